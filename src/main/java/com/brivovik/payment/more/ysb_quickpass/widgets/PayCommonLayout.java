/*
 * A payment-mode row that inflates paytype_common_layout into itself and exposes its logo, front
 * icon, title, tips, logo cover and hint views as public fields. Any constructor runs initLayout
 * before a caller can use a setter, because every setter dereferences those fields. Callers fill
 * the row with init, swap images with setFrontResid or setLogImageResourse, show a hint with
 * setPayHintText and setPayHintColor, and grey the row out with unStableMode.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.payment.R;

import unnamed.StringUtils;

public class PayCommonLayout extends LinearLayout {
    /**
     * ivLibsPaymode is bound to the ivLibsPaymodeLogo id, and ivLibsPaymodeFront is a second image
     * that unStableMode hides.
     */
    public ImageView ivLibsPaymode, ivLibsPaymodeFront;

    public TextView tvLibsPaymodeTitle;

    public TextView tv_tips;

    public View logo_cover;

    public TextView tv_pay_hint;

    public PayCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PayCommonLayout(Context context) {
        super(context);
        initLayout();
    }

    public PayCommonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Inflating with this as root attaches the children to this LinearLayout, so the returned view
     * is this and each findViewById searches the whole inflated tree.
     */
    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.paytype_common_layout, this);
        ivLibsPaymode = (ImageView) view.findViewById(R.id.ivLibsPaymodeLogo);
        logo_cover = view.findViewById(R.id.logo_cover);

        tvLibsPaymodeTitle = (TextView) view.findViewById(R.id.tvLibsPaymodeTitle);
        tv_tips = (TextView) view.findViewById(R.id.tv_payment_mode_tips);
        ivLibsPaymodeFront = (ImageView) view.findViewById(R.id.ivLibsPaymodeFront);
        tv_pay_hint = (TextView) view.findViewById(R.id.tv_pay_hint);
    }

    /**
     * payModeService must not be null, since isEmpty is called on it. An empty string only skips
     * the VISIBLE call, so the tips view keeps whatever visibility it already had rather than
     * being hidden.
     */
    public void init(int drableId, String serverResponedata, String payModeService) {
        ivLibsPaymode.setImageResource(drableId);
        tvLibsPaymodeTitle.setText(serverResponedata);
        tv_tips.setText(payModeService);
        if (!payModeService.isEmpty()) {
            tv_tips.setVisibility(VISIBLE);
        }

    }

    public void setFrontResid(int drableId) {
        ivLibsPaymodeFront.setImageResource(drableId);
    }

    public void setLogImageResourse(int drableId) {
        ivLibsPaymode.setImageResource(drableId);
    }

    /**
     * Shows the cover over the logo, switches title, tips and hint to fixed grey colour resources,
     * and uses INVISIBLE so the front icon keeps its space. No method in this class reverses these
     * changes.
     */
    public void unStableMode() {

        logo_cover.setVisibility(VISIBLE);
        tvLibsPaymodeTitle.setTextColor(getResources().getColor(R.color._7c7c7d));
        tv_tips.setTextColor(getResources().getColor(R.color._999999));

        tv_pay_hint.setTextColor(getResources().getColor(R.color._999999));

        ivLibsPaymodeFront.setVisibility(INVISIBLE);

    }

    public void setPayHintColor(int color) {
        StringUtils.setTextColor(this, color, tv_pay_hint);
    }

    /**
     * Any call makes the hint visible, including with an empty string.
     */
    public void setPayHintText(String bankMessage) {
        this.tv_pay_hint.setText(bankMessage);
        this.tv_pay_hint.setVisibility(VISIBLE);
    }

}
