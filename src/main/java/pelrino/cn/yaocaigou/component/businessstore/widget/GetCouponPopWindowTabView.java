/*
 * Two-tab switcher for a coupon popup, choosing between store and platform coupons. Each tab's
 * click handler swaps the background drawables and text colours of both tabs, then notifies the
 * OnTabSelectionListener. No tab is restyled at construction, so the starting look comes from the
 * inflated layout.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class GetCouponPopWindowTabView extends RelativeLayout {
    public TextView storeDiunee, platformDiunee;
    public OnTabSelectionListener listener;

    public GetCouponPopWindowTabView(Context context) {
        super(context);
        // initViews must run before setViews, since the click handlers are attached to the views
        // it looks up.
        initViews();
        setViews();
    }

    public GetCouponPopWindowTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_getcoupon_popupwindow_tab_view, this);
        storeDiunee = findViewById(R.id.ycg_getcoupon_popupwindow_tab_view_store_coupon);
        platformDiunee = findViewById(R.id.ycg_getcoupon_popupwindow_tab_view_platform_coupon);
    }

    private void setViews() {
        storeDiunee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs are restyled on each click, even when the clicked tab is already
                // selected, and the listener is notified again.
                storeDiunee.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_fe5c02_left));
                storeDiunee.setTextColor(getResources().getColor(R.color.BG3));
                platformDiunee.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_fe5c02_stroke_white_right));
                platformDiunee.setTextColor(getResources().getColor(R.color._fe5c02));

                // Clicks that happen before a listener is set only change the styling.
                if (listener != null) {
                    listener.onStore();
                }
            }
        });

        platformDiunee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                storeDiunee.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_fe5c02_stroke_white_left));
                storeDiunee.setTextColor(getResources().getColor(R.color._FF7A33));
                platformDiunee.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_fe5c02_right));
                platformDiunee.setTextColor(getResources().getColor(R.color.BG3));

                if (listener != null) {
                    listener.onPlatform();
                }
            }
        });
    }

    public void setOnTabSelectionListener(OnTabSelectionListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectionListener {
        void onStore();

        void onPlatform();
    }
}
