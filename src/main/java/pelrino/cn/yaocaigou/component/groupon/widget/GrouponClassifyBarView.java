/*
 * Shows group-buy categories as a horizontally scrolling bar with an arrow at its right end, and
 * the arrow opens a drop-down grid of the same categories. Both lists read one shared dataList and
 * one shared currentIndex. A tap in either list updates the index, scrolls the bar so the chosen
 * item is visible, redraws both adapters and reports the chosen model to the listener. setData
 * must run before the arrow does anything, because it builds the bar adapter and the popup, whose
 * init builds the grid adapter. The listener also hears when the popup opens and closes.
 */
package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponClassifyModel;

/**
 * 拼团的分类栏
 */
public class GrouponClassifyBarView extends FrameLayout {
    public Context mContext;
    /**
     * Horizontal category bar. Its 36dp right margin leaves room for iv_more, which is pinned to
     * the end at the same 50dp height.
     */
    public RecyclerView rv_items;
    public ImageView iv_more;
    public List<GrouponClassifyModel> dataList;
    /**
     * Adapter for the bar, which shows icons. It stays null until setData, so init attaches a null
     * adapter at first.
     */
    public ItemAdapter adapter;
    /**
     * Index into dataList; setData resets it to 0 when the new list is too short to hold it.
     */
    public int currentIndex = 0;
    /**
     * Adapter for the popup grid. ClassifyPopupWindow.init creates it, so it is replaced each time
     * setData builds a new popup.
     */
    public ItemAdapter adapter2;
    public ClassifyPopupWindow popupWindow;

    /**
     * Optional listener. Every place that calls it checks it for null first.
     */
    public OnClassificationSelectListener _listener;

    public GrouponClassifyBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public GrouponClassifyBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GrouponClassifyBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GrouponClassifyBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. It builds the children in code: the bar fills the width except
     * a 36dp right margin, and the 36dp-wide arrow sits at the end inside that margin.
     */
    private void init()
    {
        mContext = getContext();
        setBackgroundColor(mContext.getResources().getColor(R.color._f5f5f5));
        rv_items = new RecyclerView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(50));
        params.rightMargin = dp(36);
        rv_items.setLayoutParams(params);
        addView(rv_items);
        iv_more = new ImageView(mContext);
        LayoutParams params1 = new LayoutParams(dp(36), dp(50));
        params1.gravity = Gravity.END;
        iv_more.setLayoutParams(params1);
        addView(iv_more);
        iv_more.setImageResource(R.drawable.groupon_classify_bar_arrow_right);
        set();
    }

    private void set(){
        rv_items.setAdapter(adapter);
        rv_items.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        // The arrow opens the popup directly below this bar and switches to the up icon. It then
        // disables itself until the dismiss listener set in setData enables it again, so repeated
        // taps cannot show the popup twice.
        iv_more.setOnClickListener(view -> {
            if(popupWindow != null) {
                popupWindow.showAsDropDown(this);
                iv_more.setImageResource(R.drawable.groupon_classify_bar_arrow_up);
                iv_more.setEnabled(false);
                if(_listener != null){
                    _listener.onClassifyWindowShow();
                }
            }
        });
    }

    /**
     * Scrolls the bar so the item at currentIndex is fully in view; the popup grid is never
     * scrolled. If the item's view is laid out and its left edge is past 0, the bar scrolls right
     * only as far as the item's right edge overflows.
     */
    private void checkItemVisible()
    {
        int rvWidth = rv_items.getWidth();
        RecyclerView.LayoutManager layoutManager = rv_items.getLayoutManager();
        View targetView = layoutManager.findViewByPosition(currentIndex);
        if(targetView != null){
            int w = targetView.getWidth();
            int l = targetView.getLeft();
            if(l > 0){
                // Example: bar width 300 and an item 80 wide at left 260 give d = 260 - 220 = 40.
                // Scrolling by 40 puts the item's right edge at 300. A left edge at or before 0
                // instead scrolls by that negative offset, which aligns the item with the start.
                int d = l - (rvWidth - w);
                if(d > 0){
                    rv_items.smoothScrollBy(d ,0);
                }
            }
            else {
                rv_items.smoothScrollBy(l, 0);
            }
        }
        else{
            // No view exists for a position that is not laid out yet, so the bar scrolls to the
            // position instead.
            rv_items.smoothScrollToPosition(currentIndex);
        }
    }

    private int dp(int dpValue){
        return ScreenUtil.dp2px(mContext, dpValue);
    }

    public GrouponClassifyModel getSelectItem()
    {
        // Returns null when the list is missing or empty.
        if(dataList == null || dataList.size() == 0){
            return null;
        }
        return dataList.get(currentIndex);
    }

    /**
     * Joins the selected model's ids with commas and returns null when the list is empty or the
     * model has no ids.
     */
    public String getSelectItemIds()
    {
        if(dataList == null || dataList.size() == 0){
            return null;
        }
        GrouponClassifyModel selectModel = dataList.get(currentIndex);
        if(selectModel.ids != null && selectModel.ids.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int id:selectModel.ids){
                sb.append(",");
                sb.append(id);
            }
            // Each id is written with a leading comma, so substring(1) drops only the first one.
            // Example: ids [3, 7] build ",3,7" and return "3,7".
            return sb.substring(1);
        }
        return null;
    }

    /**
     * Each call replaces the bar adapter and the popup, and the grid adapter is rebuilt with the
     * popup. The new popup gets the dismiss listener that restores the arrow.
     */
    public void setData(List<GrouponClassifyModel> dataList)
    {
        this.dataList = dataList;
        if(dataList == null || currentIndex >= dataList.size()){
            currentIndex = 0;
        }

        adapter = new ItemAdapter(true);
        rv_items.setAdapter(adapter);
        popupWindow = new ClassifyPopupWindow();
        popupWindow.setOnDismissListener(() -> {
            iv_more.setImageResource(R.drawable.groupon_classify_bar_arrow_right);
            // Re-enabling waits 200 ms, so the arrow ignores taps for that short time after the
            // popup closes.
            iv_more.postDelayed(() -> {
                iv_more.setEnabled(true);
            }, 200);
            if(_listener != null){
                _listener.onClassifyWindowDismiss();
            }
        });
    }

    public void setOnClassificationSelectListener(OnClassificationSelectListener listener)
    {
        this._listener = listener;
    }

    /**
     * Drop-down with an "all categories" label above a 3-column grid of the categories. It uses
     * the outer view's context and assigns adapter2.
     */
    class ClassifyPopupWindow extends PopupWindow{

        public LinearLayout ll_content;
        public TextView tv_all;
        public RecyclerView rv_classify;

        public ClassifyPopupWindow()
        {
            super();
            init();
            setContentView(ll_content);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the popup is full width and as tall as
            // its content.
            setWidth(-1);
            setHeight(-2);
            setTouchable(true);
            // Touches outside the window dismiss it. The empty BitmapDrawable background is what
            // lets outside touches dismiss it on older platform versions.
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }

        public void init()
        {
            ll_content = new LinearLayout(mContext);
            ll_content.setOrientation(LinearLayout.VERTICAL);
            ll_content.setPadding(0, ScreenUtil.dp2px(mContext, 15), 0, ScreenUtil.dp2px(mContext, 15));
            ll_content.setBackgroundColor(0xffffffff);

            tv_all = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtil.dp2px(mContext, 10);
            tv_all.setLayoutParams(params);
            tv_all.setPadding(ScreenUtil.dp2px(mContext, 5), ScreenUtil.dp2px(mContext, 5), ScreenUtil.dp2px(mContext, 5), ScreenUtil.dp2px(mContext, 5));
            tv_all.setTextSize(14);
            tv_all.setTypeface(Typeface.DEFAULT_BOLD);
            tv_all.setTextColor(getResources().getColor(R.color._333333));
            tv_all.setText("全部分类");
            tv_all.setBackgroundResource(R.drawable.bg_solid_f5f5f5_corner_30dp);
            ll_content.addView(tv_all);

            rv_classify = new RecyclerView(mContext);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.topMargin = ScreenUtil.dp2px(mContext, 3);
            rv_classify.setLayoutParams(params1);
            ll_content.addView(rv_classify);

            // Grid cells have no icon. Each is a third of the screen wide, so three fill a row.
            adapter2 = new ItemAdapter(false);
            rv_classify.setAdapter(adapter2);
            rv_classify.setLayoutManager(new GridLayoutManager(mContext, 3));

        }

    }

    /**
     * Serves both lists from the shared dataList. hasIcon picks the bar style (icon plus text,
     * width wraps, 50dp tall) or the grid style (text only, a third of the screen wide, 38dp
     * tall).
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder>
    {
        public boolean hasIcon = true;

        public ItemAdapter(boolean hasIcon)
        {
            this.hasIcon = hasIcon;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LinearLayout ll_item = new LinearLayout(mContext);
            ll_item.setOrientation(LinearLayout.HORIZONTAL);
            ll_item.setGravity(Gravity.CENTER_VERTICAL);
            if(hasIcon){
                ll_item.setPadding(ScreenUtil.dp2px(mContext, 10), 0, ScreenUtil.dp2px(mContext, 4), 0);
            }
            ViewHolder holder = new ViewHolder(ll_item);
            if(hasIcon){
                holder.iv_icon = new ImageView(mContext);
                holder.iv_icon.setImageResource(R.drawable.ic_location_orange);
                ll_item.addView(holder.iv_icon);
            }

            holder.tv_item = new TextView(mContext);
            holder.tv_item.setTextSize(14);
            holder.tv_item.setTextColor(hasIcon?getResources().getColor(R.color._333333):getResources().getColor(R.color._2f3132));
            if(hasIcon) holder.tv_item.setPadding(ScreenUtil.dp2px(mContext, 5), 0, 0, 0);
            int w = hasIcon?-2:ScreenUtil.getScreenWidth() / 3;
            int h = ScreenUtil.dp2px(mContext, hasIcon?50:38);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            holder.tv_item.setLayoutParams(params);
            holder.tv_item.setGravity(Gravity.CENTER);
            ll_item.addView(holder.tv_item);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            GrouponClassifyModel model = dataList.get(i);
            viewHolder.tv_item.setText(model.name);
            // Both branches set every style a recycled holder may still carry from another
            // position, so a row that was selected is reset when it is bound as unselected.
            if(currentIndex == i){
                if(!hasIcon){
                    viewHolder.tv_item.setTextColor(getResources().getColor(R.color._fd5c02));
                }
                else {
                    viewHolder.iv_icon.setVisibility(VISIBLE);
                    viewHolder.tv_item.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
            else {
                if(!hasIcon){
                    viewHolder.tv_item.setTextColor(getResources().getColor(R.color._2f3132));
                }
                else {
                    // INVISIBLE keeps the icon's space, unlike GONE, so bar items keep their width
                    // when the selection moves.
                    viewHolder.iv_icon.setVisibility(INVISIBLE);
                    viewHolder.tv_item.setTypeface(Typeface.DEFAULT);
                }
            }

            viewHolder.itemView.setOnClickListener(view -> {
                // Tapping the item that is already selected only closes the popup if it is open.
                // No selection is reported.
                if(currentIndex == i){
                    if(popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                // currentIndex must change before the adapters refresh, because onBindViewHolder
                // reads it to style each row.
                currentIndex = i;

                checkItemVisible();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                if(_listener != null){
                    _listener.onClassificationSelected(model);
                }
                if(popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList != null?dataList.size():0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_icon;
            public TextView tv_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * onClassificationSelected fires only when the index changes. The two window callbacks mark
     * each time the popup is shown and dismissed.
     */
    public interface OnClassificationSelectListener
    {
        void onClassificationSelected(GrouponClassifyModel model);

        void onClassifyWindowShow();
        void onClassifyWindowDismiss();
    }

}
