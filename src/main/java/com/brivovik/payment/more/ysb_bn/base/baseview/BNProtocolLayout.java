/*
 * Shows an agreement checkbox beside a flow layout that holds a fixed lead-in text followed by
 * clickable agreement titles. Each title opens its URL through BlankNotePaymentHelper after a user
 * token is added. The first title comes from initLayout and reads _protocolUrl at click time, so
 * setBNProtocolUrl only has to run before the tap. addProtocol appends further titles and uses the
 * flow layout's child count to place "、" separators between them. isChecked exposes the checkbox
 * state to the screen that owns this layout.
 */
package com.brivovik.payment.more.ysb_bn.base.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.TITHotWordsFlowLayout;
import com.eltetor.common.DensityUtil;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;

import unnamed.StringUtils;

public class BNProtocolLayout extends LinearLayout {
    public CheckBox cbProtocol;
    public TITHotWordsFlowLayout protocols_vg ;
    public TextView ysbProtocolTv;
    public BNProtocolLayout(Context context) {
        super(context);
        initLayout();
    }
    public BNProtocolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    public BNProtocolLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {

        LayoutInflater.from(getContext()).inflate(R.layout.blank_note_protocols_layout, this);

        cbProtocol = (CheckBox)findViewById(R.id.cbProtocol);
        protocols_vg = (TITHotWordsFlowLayout)findViewById(R.id.protocols_vg);
        protocols_vg.setIsAddNeedlessWidthToChildView(false);
        // The lead-in text becomes child 0 and the first agreement title child 1, so the child
        // count is 2 once initialization finishes.
        TextView hadReadProtocolTv = new TextView(getContext());
        hadReadProtocolTv.setText("已阅读并同意");
        hadReadProtocolTv.setTextSize(14);
        hadReadProtocolTv.setTextColor(getResources().getColor(R.color._787878));
        hadReadProtocolTv.setGravity(Gravity.LEFT);
        // Adds a 5dp left gap between the checkbox and the lead-in text.
        hadReadProtocolTv.setPadding(DensityUtil.dip2px(getContext(),5),0,0,0);
        protocols_vg.addView(hadReadProtocolTv);
        ysbProtocolTv = new TextView(getContext());
        ysbProtocolTv.setText("《优康信用付款服务协议》");
        ysbProtocolTv.setTextSize(14);
        ysbProtocolTv.setTextColor(getResources().getColor(R.color._fd5c02));
        ysbProtocolTv.setGravity(Gravity.LEFT);
        ysbProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BNProtocolLayout.class);
                // Reads _protocolUrl when clicked rather than when built, so a URL set after
                // construction is still used.
                BlankNotePaymentHelper.enterBlankNoteWebViewActivity(getContext(), BlankNotePaymentHelper.urlAddUserToken(_protocolUrl));
                g.a.b(v, BNProtocolLayout.class);
            }
        });
        protocols_vg.addView(ysbProtocolTv);
    }

    /**
     * 添加协议到协议布局。
     * @param protocol
     */
    public void addProtocol(final Protocol protocol) {
        String link = "";
        // A count of 2 means this is the first added protocol, so the first title gets a trailing
        // "、" to separate it from the new one.
        if (protocols_vg.getChildCount()==2){
            ysbProtocolTv.setText(ysbProtocolTv.getText().toString()+"、");
        }
        // The first added title has no prefix because the first title already ends in "、"; later
        // ones start with "、". For example, adding A and then B gives the texts "first、", "A" and
        // "、B".
        if(protocols_vg.getChildCount() < 3)
            link = "";
        else
            link = "、";
        TextView textView = new TextView(getContext());
        textView.setText(StringUtils.newBuilder(link).append(protocol.title).toString());
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color._fd5c02));
        textView.setGravity(Gravity.LEFT);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BNProtocolLayout.class);
                // Uses the protocol captured when the view was created, so each title opens its
                // own URL.
                BlankNotePaymentHelper.enterBlankNoteWebViewActivity(getContext(), BlankNotePaymentHelper.urlAddUserToken(protocol.url));
                g.a.b(v, BNProtocolLayout.class);
            }
        });
        protocols_vg.addView(textView);
    }

    public boolean isChecked() {
        return cbProtocol.isChecked();
    }

    /**
     * Both fields default to empty strings, so title and url are non-null unless the caller
     * assigns null.
     */
    public static class Protocol {
        public String title = "";
        public String url = "";
    }

    public String _protocolUrl;

    public void setBNProtocolUrl(String url) {
        this._protocolUrl = url;
    }

}
