/*
 * A row of four share tiles (WeChat, QQ, email, SMS) with a tips line above or below, depending on
 * the layout file. initLayout binds the tiles, attaches click handlers and then fills each tile's
 * icon and label. Each tile click is reported to one listener as the matching ShareType. That
 * listener comes later through setOnClickListener, and clicks before it is set do nothing.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.model.ShareType;

/**
 * 分享支付方式
 */
public class SharePayLayout extends LinearLayout {
    public SharePayLayout(Context context) {
        super(context);
        initLayout();
    }

    public SharePayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SharePayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Bound to the view whose id is smilWeixin in the layout.
     */
    public ShareModeItemLayout smilWechat;
    public ShareModeItemLayout smilQQ;
    public ShareModeItemLayout smilEmail;
    public ShareModeItemLayout smilSMS;
    public TextView tv_payment_share_tips;
    public OnClickListener listener;

    /**
     * Gives each tile its drawable and its Chinese label; the tiles take no other data.
     */
    private void fillData() {
        smilWechat.init(R.drawable.share_wechat, "微信");
        smilQQ.init(R.drawable.share_qq, "QQ");
        smilEmail.init(R.drawable.share_email, "邮件");
        smilSMS.init(R.drawable.share_sms, "短信");

    }

    private void initLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.quicpass_payment_share_layout, this);
        smilWechat = (ShareModeItemLayout) layout.findViewById(R.id.smilWeixin);
        smilQQ = (ShareModeItemLayout) layout.findViewById(R.id.smilQQ);
        smilEmail = (ShareModeItemLayout) layout.findViewById(R.id.smilEmail);
        smilSMS = (ShareModeItemLayout) layout.findViewById(R.id.smilSMS);
        tv_payment_share_tips = (TextView) layout.findViewById(R.id.tv_payment_share_tips);

        setListener();
        fillData();
    }

    /**
     * The parameter type is the nested OnClickListener, so this overloads View's
     * setOnClickListener and does not replace it; it stores a listener for the tiles and does not
     * make the whole layout clickable, while passing null silences all four tiles.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inside this class the name hides View.OnClickListener, which is why setListener spells out
     * View.OnClickListener for the tile handlers.
     */
    public static interface OnClickListener{
        void onClick(ShareType st);
    }

    /**
     * Each handler reads listener at click time, so a listener set after construction takes effect
     * for every tile.
     */
    private void setListener() {
        smilWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(ShareType.SHARE_TYPE_WECHAT);
                }
            }
        });
        smilQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(ShareType.SHARE_TYPE_QQ);
                }
            }
        });
        smilEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(ShareType.SHARE_TYPE_EMAIL);
                }
            }
        });
        smilSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(ShareType.SHARE_TYPE_SMS);
                }
            }
        });
    }
    /**
     * Only replaces the text; the tips view's visibility is not changed.
     */
    public void setTips(String tips){
        tv_payment_share_tips.setText(tips);
    }
}
