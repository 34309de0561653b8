/*
 * A product-detail row that shows rebate labels as small tags and, when tapped, opens a bottom
 * popup with the same labels plus an explanation. setData fills the tags and builds a fresh
 * BusinessRebatePopupWindow. The click handler shows that popup and hooks its show/dismiss
 * callback, so the registered OnShowAndDismissListener hears about popup state. setData must have
 * run before the row is tapped, because the popup is created only there.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.productdetail.imp.OnShowAndDismissListener;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;

/**
 * 生意返点
 */
public class BusinessRebateLayout extends LinearLayout {

    /**
     * Tappable container; a click on it opens the popup.
     */
    public LinearLayout ll_ycg_detail_business_rebate;
    /**
     * Holds one TextView tag per label string passed to setData.
     */
    public AutoCutLayout ll_ycg_detail_business_rebate_content;
    /** 生意返点弹窗 */
    public BusinessRebatePopupWindow businessRebatePopupWindow;
    
    /**
     * Set through setOnChangePopupWindowState and may be null; every use checks for that.
     */
    public OnShowAndDismissListener onShowAndDismissListener;

    public BusinessRebateLayout(Context context) {
        super(context);
        init();
    }

    public BusinessRebateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusinessRebateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.yaocaigou_product_detail_business_rebate_layout, this);
        ll_ycg_detail_business_rebate = (LinearLayout) findViewById(R.id.ll_ycg_detail_business_rebate);
        ll_ycg_detail_business_rebate_content = (AutoCutLayout) findViewById(R.id.ll_ycg_detail_business_rebate_content);
        set();
    }

    private void set() {
        ll_ycg_detail_business_rebate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessRebateLayout.class);
                // Shows the popup built by the latest setData call.
                businessRebatePopupWindow.show();
                watchPopupWindowState(businessRebatePopupWindow);
                g.a.b(v, BusinessRebateLayout.class);
            }
        });
    }

    /**
     * 监听 popupwindow 的显示/隐藏状态，并转发给 onShowAndDismissListener
     */
    private void watchPopupWindowState(NeedBgPopupWindow pop){
        if(onShowAndDismissListener != null){
            // Reports false at once, before the popup's own callback is attached; later states
            // come from the popup.
            onShowAndDismissListener.onPopupWindowState(false);
        }
        // Registered again on each tap; each flag the popup reports is forwarded unchanged.
        pop.setOnShowDismissPopupWindow(new pelrino.cn.base.widget.NeedBgPopupWindow.OnShowAndDismissListener() {

            @Override
            public void onShowAndDismiss(boolean flag) {
                if (onShowAndDismissListener != null) {
                    onShowAndDismissListener.onPopupWindowState(flag);
                }
            }
        });
    }
    
    
    /**
     * 设置布局数据
     * 
     * @param content_data
     *            标签数据
     * @param tv_detail_data
     *            说明文字
     */
    public void setData(List<String> content_data, String tv_detail_data) {

        ll_ycg_detail_business_rebate_content.setChildGapWidth(5);
        // 设置标签是否可以显示一半
        ll_ycg_detail_business_rebate_content.setIsLastCellCut(false);
        // Old tags are cleared, so repeated calls replace the tags rather than append to them.
        ll_ycg_detail_business_rebate_content.removeAllViews();

        for (String text : content_data) {
            TextView tv = new TextView(getContext());
            tv.setBackgroundResource(R.drawable.img_ycg_business_rebate_label);
            tv.setText(text);
            tv.setTextSize(10);
            tv.setTextColor(getResources().getColor(R.color.white));
            // Horizontal padding is 10/640 of the screen width; on a 720 px wide screen that is
            // 7200/640, truncated to 11 px per side.
            tv.setPadding(AppConfig.getScreenWidth() * 10 / 640, 0, AppConfig.getScreenWidth() * 10 / 640, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setLines(1);
            ll_ycg_detail_business_rebate_content.addView(tv);
        }

        // A new popup is built on each call, so a popup shown earlier is not updated and the next
        // tap uses this one.
        businessRebatePopupWindow = new BusinessRebatePopupWindow(getContext());
        businessRebatePopupWindow.setData(content_data, tv_detail_data);
    }
    
    /**
     * 设置监听，用于通知当前是否有 popupwindow 正在弹出
     * 
     * @param listener 状态监听
     */
    public void setOnChangePopupWindowState(OnShowAndDismissListener listener){
        this.onShowAndDismissListener = listener;
    }
}
