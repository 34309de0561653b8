/*
 * Inflates a footer layout into itself and switches between three states: hidden, a progress bar,
 * or a container of "no more" tips. showProgressbar and showNomoreTips each make one of the two
 * children visible and hide the other, while hide and the initial state hide both. setFooterTips
 * replaces the tips container's content with either a caller's view or a gray text label.
 */
package com.eltetor.baseview.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import eltetor.eltetor.R;

public class FooterLoadingView extends LinearLayout {
    public LinearLayout ll_listview_footer_nomore;

    public ProgressBar pbLoading;

    public FooterLoadingView(Context context) {
        super(context);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        // Attaches the layout as children of this view, so both lookups below search the inflated
        // content.
        inflate(getContext(), R.layout.listview_footer_view, this);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        ll_listview_footer_nomore = (LinearLayout) findViewById(R.id.ll_listview_footer_nomore);
        setDefault();
    }

    private void setDefault() {
        pbLoading.setVisibility(GONE);
        ll_listview_footer_nomore.setVisibility(GONE);
    }

    public LinearLayout getFooterView() {
        return ll_listview_footer_nomore;
    }

    public ProgressBar getPbLoading() {
        return pbLoading;
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        pbLoading.setVisibility(GONE);
        ll_listview_footer_nomore.setVisibility(GONE);
    }

    public LinearLayout setFooterTips(View view) {
        // Clears earlier tips so the container holds exactly one child.
        ll_listview_footer_nomore.removeAllViews();
        ll_listview_footer_nomore.addView(view);
        return ll_listview_footer_nomore;
    }


    public LinearLayout setFooterTips(String tips) {
        ll_listview_footer_nomore.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(tips);
        textView.setTextColor(Color.parseColor("#666666"));
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        int width = dm.widthPixels;
        // Padding scales with screen width against a 750-pixel base; on a 1080-pixel-wide screen
        // 30 * 1080 / 750 gives 43 in integer math, applied top and bottom.
        textView.setPadding(0, 30 * width / 750, 0, 30 * width / 750);
        ll_listview_footer_nomore.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Returns the container without making it visible; showNomoreTips does that.
        return ll_listview_footer_nomore;
    }

    public void showNomoreTips() {
        pbLoading.setVisibility(GONE);
        ll_listview_footer_nomore.setVisibility(VISIBLE);
    }


    public void showProgressbar() {
        pbLoading.setVisibility(VISIBLE);
        ll_listview_footer_nomore.setVisibility(GONE);
    }
}
