/*
 * A LinearLayout widget that inflates a layout holding an image button and, when that button is
 * clicked, shows a popup menu anchored below the whole widget. The popup is created once in
 * initLayout, but it gets rows only when initDataAndListener receives a non-empty list. Each row
 * is an icon followed by white text, with a 1px white divider between rows. Clicking a row
 * dismisses the popup and reports the row's index to the listener. hide only dismisses the popup
 * and keeps its rows.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.config.AppConfig;

public class ProductDetailThreePointsOneButton extends LinearLayout {
    public MenuPopupWindow menuPopupWindow;
    public ImageButton ib_threePoint;

    /**
     * Popup owned by the outer widget. Its content view and the ll_content row container are fixed
     * at construction. _listener must be set through setMenuDataAndListener before a row is
     * clicked, because the row click handler calls it directly.
     */
    class MenuPopupWindow extends PopupWindow {
        public LinearLayout ll_content;
        public OnPopItemClickListener _listener;
        public Context _ctx;

        public MenuPopupWindow(Context context) {
            super(context);
            _ctx = context;
            initMenuWindow();
        }

        private void initMenuWindow() {
            LayoutInflater inflater = LayoutInflater.from(_ctx);
            View view = inflater.inflate(R.layout.yaocaigou_three_points_one_button_popup_window, null);
            this.setContentView(view);
            ll_content = (LinearLayout) view.findViewById(R.id.ycc_three_points_content);
            this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background, together with outside-touchable and focusable, is what lets a
            // touch outside the popup dismiss it.
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
            this.setOutsideTouchable(true);
            this.setFocusable(true);
            this.setTouchable(true);
            // Returning false lets every touch continue to the popup's normal handling, so this
            // interceptor consumes nothing.
            this.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        /**
         * Rows are appended to ll_content without clearing it first. A second call therefore
         * stacks its rows after the first list's rows, and its tags start again at 0.
         */
        private void setMenuOptions(List<MenuDataItem> menuData) {
            for (int i = 0; i < menuData.size(); i++) {
                MenuDataItem dataItem = menuData.get(i);

                LinearLayout itemLayout = new LinearLayout(getContext());
                // Row height and the icon size both come from AppConfig.getLengthFromWidth, so
                // they scale together.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppConfig.getLengthFromWidth(96));
                itemLayout.setLayoutParams(lp);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The tag holds the index within menuData, not the child index in ll_content. With
                // three items, the rows sit at children 0, 2 and 4 but report positions 0, 1 and
                // 2, because dividers are skipped.
                itemLayout.setTag(i);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int postion = (int) v.getTag();
                        // The popup is closed before the listener runs.
                        dismiss();
                        _listener.onItemClick(postion);
                    }
                });

                ImageView logoView = new ImageView(getContext());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppConfig.getLengthFromWidth(35), AppConfig.getLengthFromWidth(35));
                lp2.setMargins(AppConfig.dip2px(getContext(), 15), 0, 0, 0);
                logoView.setLayoutParams(lp2);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setImageResource(dataItem.logo);

                TextView titleView = new TextView(getContext());
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp3.setMargins(AppConfig.dip2px(getContext(), 10), 0, 0, 0);
                titleView.setLayoutParams(lp3);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(14);
                titleView.setTextColor(0xFFFFFFFF);
                titleView.setText(dataItem.title);

                itemLayout.addView(logoView);
                itemLayout.addView(titleView);

                ll_content.addView(itemLayout);
                // Dividers go only between rows. For three items, lines follow items 0 and 1, and
                // none follows the last item.
                if (i != menuData.size() - 1) {
                    View line = new View(getContext());
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lp4.setMargins(AppConfig.dip2px(getContext(), 10), 0, AppConfig.dip2px(getContext(), 10), 0);
                    line.setLayoutParams(lp4);
                    line.setBackgroundColor(0xFFFFFFFF);
                    ll_content.addView(line);
                }
            }
        }

        public void setMenuDataAndListener(List<MenuDataItem> menuData, OnPopItemClickListener listener) {
            _listener = listener;
            setMenuOptions(menuData);
        }

    }

    public ProductDetailThreePointsOneButton(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout(){
        // The layout is inflated into this widget, and the image button is looked up inside the
        // returned LinearLayout.
        LinearLayout llContent=(LinearLayout) StringUtils.inflate(this,R.layout.yaocaigou_three_points_one_button,this);
        ib_threePoint=(ImageButton)llContent.findViewById(R.id.ycc_three_points);
        // The popup is built eagerly so that hide and initDataAndListener can use it without null
        // checks of their own.
        menuPopupWindow=new MenuPopupWindow(getContext());
        ib_threePoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor is the whole widget, so the popup's left edge lines up with the
                // widget rather than with the button alone.
                menuPopupWindow.showAsDropDown(ProductDetailThreePointsOneButton.this);

            }
        });
    }

    public ImageButton getThreePoint(){
        return ib_threePoint;
    }

    public void hide(){
        if(null!=menuPopupWindow){
            menuPopupWindow.dismiss();
        }
    }

    /**
     * When CollectionUtil reports the list empty, neither rows nor a listener are set. Clicking
     * the button then shows an empty popup.
     */
    public void initDataAndListener(List<MenuDataItem> menuData,OnPopItemClickListener listener){
        if(CollectionUtil.isCollectionEmpty(menuData)){
            return;
        }
        menuPopupWindow.setMenuDataAndListener(menuData,listener);
    }

    public static interface OnPopItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * logo is a drawable resource id passed to setImageResource, and title is the row's text.
     */
    public static class MenuDataItem {
        public int logo;
        public String title;
    }
}
