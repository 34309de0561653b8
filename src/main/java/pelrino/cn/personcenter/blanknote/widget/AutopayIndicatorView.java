/*
 * Shows whether password-free auto-pay is usable. It switches between an on state, which shows the
 * bound card's tail number, and an off state, which shows a grey hint message. init inflates the
 * layout and finds the children, and setAutpPayData then rewrites the icon, texts, colours and
 * click handling for the chosen state.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class AutopayIndicatorView extends LinearLayout {

    public TextView bindCard;
    public TextView tv_autopay_tag;
    public TextView tvAutoPayHint;
    public ImageView arrow;
    public ImageView ivPic;
    public boolean is_auto_pay_usable = false;
    public String bankcardendnum = "****";
    public String hintMSG ="";

    public AutopayIndicatorView(Context context) {
        super(context);
        init();

    }

    public AutopayIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutopayIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The image view comes from the helper that is handed the layout resource. The
        // findViewById lookups after it search the children that layout provides.
        ivPic = (ImageView) StringUtils.inflateAndFind(this, R.layout.sample_autopay_indicator_view, this, R.id.iv_pic);
        tv_autopay_tag = (TextView) findViewById(R.id.tv_autopay_tag);
        tvAutoPayHint = (TextView) findViewById(R.id.tv_auto_pay_hint);
        arrow = (ImageView) findViewById(R.id.arrow);
        bindCard = (TextView) findViewById(R.id.bindCard);


    }

    public void setAutpPayData(boolean is_auto_pay_usable, String bankcardendnum, String hintMSG, OnClickListener OnClickListener) {

        // Only the usable state installs the caller's listener. The other branch sets null, which
        // removes any listener installed earlier.
        if (is_auto_pay_usable) {
            setOnClickListener(OnClickListener);
            ivPic.setImageResource(R.drawable.blanknote_autopay_on);
            tvAutoPayHint.setVisibility(View.GONE);
            bindCard.setVisibility(View.VISIBLE);
            // The resource label is followed by the card tail inside a font tag, so Html.fromHtml
            // renders only the tail, for example "1234", in orange.
            bindCard.setText(Html.fromHtml(getResources().getString(R.string.blanknote_auto_bankcard_endnum) + "<font color='#fe5c03'>" + bankcardendnum + "</font>"));
            tv_autopay_tag.setTextColor(getResources().getColor(R.color._565a5c));

        } else {
            setOnClickListener(null);
            ivPic.setImageResource(R.drawable.blanknote_autopay_off);
            tvAutoPayHint.setVisibility(View.VISIBLE);
            tvAutoPayHint.setText(hintMSG);
            bindCard.setVisibility(View.GONE);
            // In this state both the tag and the hint turn grey. The usable branch sets the tag
            // back to a darker colour through getColor.
            StringUtils.setTextColorRes(this, R.color._a7a7a7, tv_autopay_tag);
            tvAutoPayHint.setTextColor(getResources().getColor(R.color._a7a7a7));
        }
    }
}
