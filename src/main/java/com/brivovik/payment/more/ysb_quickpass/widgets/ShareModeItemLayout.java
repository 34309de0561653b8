/*
 * A single share-option tile holding a logo and a label, inflated from quickpass_share_mode_item.
 * Views are bound at construction, and init then sets the picture and the text.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.payment.R;

/**
 * 快捷支付界面的分享模块
 */
public class ShareModeItemLayout extends LinearLayout {
    public ShareModeItemLayout(Context context) {
        super(context);
        initLayout();
    }

    public ShareModeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ShareModeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public ImageView ivShareLogo;
    public TextView tvShareLabel;



    /**
     * Sizes the logo as a square of 80/640 of the screen width; for example a 1080-pixel screen
     * gives 1080 * 80 / 640 = 135 pixels a side. Multiplying first keeps integer division from
     * truncating 80/640 to zero.
     */
    private void drawView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams lp = ivShareLogo.getLayoutParams();
        int logoWidth = screenWidth * 80 / 640;
        lp.width = logoWidth;
        lp.height = logoWidth;
        ivShareLogo.setLayoutParams(lp);
    }

    private void initLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.quickpass_share_mode_item, this);
        ivShareLogo = (ImageView) layout.findViewById(R.id.ivShareLogo);
        tvShareLabel = (TextView) layout.findViewById(R.id.tvShareLabel);
    }

    /**
     * logoResId must be a drawable resource id; the label is shown exactly as given.
     */
    public void init(int logoResId, String shareLabel) {
        ivShareLogo.setImageResource(logoResId);
        tvShareLabel.setText(shareLabel);
    }
}
