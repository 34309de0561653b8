/*
 * A full-width popup that appears at the bottom of the activity window, listing rebate labels as
 * tags above an optional explanation text. The constructor inflates the layout and wires the close
 * icon to dismiss. setData fills in the labels and the text. show anchors the window to the
 * activity's decor view and then hands on to the base class.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;

/**
 * 生意返点 中的 PopupWindow，从底部弹出
 */
public class BusinessRebatePopupWindow extends NeedBgPopupWindow {

    /**
     * Must be an Activity for show() to work, because show casts it.
     */
    public Context mContext;

    public ImageView iv_delete;
    public TextView tv_detail;
    public AutoCutLayout ll_label;

    public BusinessRebatePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {

        View popupwindow_view = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_product_detail_business_rebate_popupwindow, null);
        setContentView(popupwindow_view);

        // The width matches the parent and the height follows the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_animation_style);
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置可触摸弹出框
        setTouchable(true);
        this.setFocusable(true);
        // A background drawable with no bitmap keeps the window visually transparent while giving
        // PopupWindow the non-null background that older Android releases need before outside
        // touches dismiss it.
        setBackgroundDrawable(new BitmapDrawable(this.getContentView().getContext().getResources(), (Bitmap) null));

        setIsNeedSetBackgroundAlpha(false);

        iv_delete = (ImageView) popupwindow_view.findViewById(R.id.iv_ycg_detail_business_rebate_popup_delete);
        tv_detail = (TextView) popupwindow_view.findViewById(R.id.tv_ycg_detail_business_rebate_popup_detail);
        ll_label = (AutoCutLayout) popupwindow_view.findViewById(R.id.ll_ycg_detail_business_rebate_popup_label);

        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BusinessRebatePopupWindow.class);
                dismiss();
                g.a.b(v, BusinessRebatePopupWindow.class);
            }
        });

    }

    /**
     * 设置数据
     * 
     * @param content_data
     *            标签数据
     * @param tv_detail_data
     *            说明文字
     */
    public void setData(List<String> content_data, String tv_detail_data) {

        ll_label.setChildGapWidth(5);
        // 设置标签是否可以显示一半
        ll_label.setIsLastCellCut(false);

        // Tags are appended without clearing, so this is meant to run once per popup;
        // BusinessRebateLayout builds a new popup for each setData.
        for (String text : content_data) {
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.img_ycg_business_rebate_label);
            tv.setText(text);
            tv.setTextSize(10);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            // Padding is 8/640 of the screen width, for example 9 px per side on a 720 px screen.
            tv.setPadding(AppConfig.getScreenWidth() * 8 / 640, 0, AppConfig.getScreenWidth() * 8 / 640, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setLines(1);
            ll_label.addView(tv);
        }

        // When CommonUtil.isStringNotEmpty rejects the text, the view is hidden rather than left
        // blank.
        if (CommonUtil.isStringNotEmpty(tv_detail_data)) {
            tv_detail.setVisibility(View.VISIBLE);
            tv_detail.setText(tv_detail_data);
        } else {
            tv_detail.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        // Anchored to the decor view at Gravity.BOTTOM with no offset, so it sits on the window's
        // bottom edge.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        super.show();
    }
}
