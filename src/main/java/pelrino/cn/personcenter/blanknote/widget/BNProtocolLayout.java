/*
 * A consent row made of a checkbox and a tappable protocol link. Callers supply the link's address
 * through setBNProtocolUrl, read consent with isChecked, or listen for changes through
 * setOnCheckedChangeListener. setRepayConfirmStyle switches the row to the repayment-confirmation
 * look.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.webview.WebViewManager;

public class BNProtocolLayout extends LinearLayout {
    public CheckBox cbProtocol;
    public TextView tvProtocol;
    public String _protocolUrl;
    public TextView tvLabel;

    public BNProtocolLayout(Context context) {
        super(context);
        initLayout();
    }

    public BNProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BNProtocolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout(){

        cbProtocol = (CheckBox) StringUtils.inflateAndFind(this, R.layout.blank_note_protocol_layout, this, R.id.cbProtocol);
        tvProtocol = (TextView)findViewById(R.id.tvProtocol);
        tvLabel = (TextView)findViewById(R.id.label);

        // The link reads _protocolUrl at tap time, so setBNProtocolUrl must run before the user
        // taps. Until then, null is what gets passed to WebViewManager.enterWebView.
        tvProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                g.a.a(view, BNProtocolLayout.class);
                WebViewManager.enterWebView(getContext(),_protocolUrl,false);
                g.a.b(view, BNProtocolLayout.class);
            }
        });
    }

    public boolean isChecked() {
        return  cbProtocol.isChecked();
    }

    public void setBNProtocolUrl(String url) {
        _protocolUrl = url;
    }

    /**
     * A CompoundButton holds one change listener at a time, so this replaces any listener set
     * earlier.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        cbProtocol.setOnCheckedChangeListener(listener);
    }

    public void setRepayConfirmStyle() {
        cbProtocol.setButtonDrawable(R.drawable.checkbox_style_rectangle);
        StringUtils.setTextColorRes(this, R.color._fe5c02, tvProtocol);
        // TextView.setTextSize with a bare number uses sp units, so both texts become 13sp.
        tvProtocol.setTextSize(13);
        StringUtils.setTextColorRes(this, R.color._666666, tvLabel);
        tvLabel.setTextSize(13);
    }
}
