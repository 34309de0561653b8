/*
 * Composite filter bar that inflates one layout holding a classify tab, a sort tab, a business tab
 * and a right-hand container, and keeps them in a private holder. Callers configure each tab
 * through pass-through setters and initializers, then read back the chosen classify id, classify
 * type and sort key. The right container can take an extra view, such as a FilterTabLayout.
 * Keyboard events are relayed to the business tab. initView runs from both constructors, so every
 * other method can rely on the holder fields being set.
 */
package pelrino.cn.yaocaigou.widgets.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * 筛选控件布局。
 */
public class FilterLinearLayout extends LinearLayout  implements KeyboardRelativeLayout.OnKeyboardListener {
    public ViewHolder viewHolder;
    public FilterLinearLayout(Context context) {
        super(context);
        initView();
    }

    public FilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout root = (LinearLayout) StringUtils.attachView(this, R.layout.yaocaigou_filter_layout, this);
        viewHolder = new ViewHolder();
        viewHolder.tab_filter_classify = (ClassifyTabLayout) root.findViewById(R.id.tab_filter_classify);
        viewHolder.tab_filter_sort = (SortTabLayout) root.findViewById(R.id.tab_filter_sort);
        viewHolder.tab_filter_business = (BusinessTabLayout) root.findViewById(R.id.tab_filter_business);
        viewHolder.llRightContent = (LinearLayout) root.findViewById(R.id.ll_filter_right_content);
    }

    public void setClassifyFilterListener(final ClassifyTabLayout.OnClassifyFilterListener listener){
        viewHolder.tab_filter_classify.setOnFilterListener(listener);
    }

    public void setSortFilterListener(final SortTabLayout.OnSortFilterListener listener){
        viewHolder.tab_filter_sort.setOnFilterListener(listener);
    }

    public FilterTabLayout getFilterTablayout(){
        // Only the first child of the right container is checked, so this returns null when the
        // container is empty or its first child is some other view.
        if(viewHolder.llRightContent.getChildAt(0) instanceof  FilterTabLayout){
            return (FilterTabLayout) viewHolder.llRightContent.getChildAt(0);
        }
        return null;
    }

    public LinearLayout getRightContentView() {
        return viewHolder.llRightContent;
    }

    public void setRightContentView(View rightView) {
        // A null view, or one already attached to a parent, is ignored and the current content
        // stays. Otherwise the existing children are removed, so the container ends up holding
        // exactly this one view.
        if (rightView == null || rightView.getParent()!= null) return;
        viewHolder.llRightContent.removeAllViews();
        viewHolder.llRightContent.addView(rightView);
        viewHolder.llRightContent.setVisibility(VISIBLE);
    }

    public void setPopupWindowDelayMillions(long millions){
        // The same delay goes to the classify and sort tabs only; the business tab is not given
        // one.
        viewHolder.tab_filter_classify.setPopupWindowDelayMillions(millions);
        viewHolder.tab_filter_sort.setPopupWindowDelayMillions(millions);
    }

    //可为空
    public void initClassifyFilter(int classifyType, String classifyId, String classifyName, @Nullable Label label) {
        viewHolder.tab_filter_classify.initClassifyFilter(classifyType,classifyId,classifyName,label);
    }

    public void initClassifyFilter(String classifyId, int classifyType, String catName, String catAdj, @Nullable Label label,int impBusinePrageId) {
        viewHolder.tab_filter_classify.initClassifyFilter(classifyId,classifyType,catName,catAdj,label,impBusinePrageId);
    }

    public void initSortFilter(String sort){
        viewHolder.tab_filter_sort.setSelectedSortKey(sort);
    }

    public void initBusinessFilter(YCGSearchParamModel paramModel){
        viewHolder.tab_filter_business.initBusinessTab(paramModel);
    }

    public void setBusinessFilterListener(final BusinessTabLayout.OnBusinessFilterListener listener){
        viewHolder.tab_filter_business.setOnFilterListener(listener);
    }

    public void setBusinessFilterVisibility(int visibity){
        viewHolder.tab_filter_business.setVisibility(visibity);
    }

    private class ViewHolder {
        public ClassifyTabLayout tab_filter_classify;//分类
        public SortTabLayout tab_filter_sort;//排序
        public BusinessTabLayout tab_filter_business;//营销
        public LinearLayout llRightContent;//右侧内容
        public TextView tvHasPromotion;//含促销
    }



    private void initLayout(){
        initView();
    }

    @Override
    public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
        // Only the business tab reacts to the keyboard. The null check matters only if the
        // inflated layout lacks the business tab id, since findViewById then returns null.
        if (viewHolder.tab_filter_business != null){
            viewHolder.tab_filter_business.onKeyboardChanged(status);
        }
    }

    public void reset() {
        // Only the classify and sort tabs return to their defaults; selections in the business tab
        // are left as they are.
        viewHolder.tab_filter_classify.reset();
        viewHolder.tab_filter_sort.reset();
    }

    public String getClassifyId(){
        return viewHolder.tab_filter_classify.getClassifyId();
    }

    public String getClassifyType(){
        return viewHolder.tab_filter_classify.getmSelectClassifyType();
    }

    public String getSortKey(){
        return viewHolder.tab_filter_sort.getSortKey();
    }

    public int getHeightWithoutLayout(){
        // Both specs are UNSPECIFIED with size 0, so measure reports the layout's natural size
        // without parent limits, even before it has been laid out; only the height is returned.
        int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int[] dimens = new int[2];
        this.measure(w, h);
        dimens[0] = this.getMeasuredWidth();
        dimens[1] = this.getMeasuredHeight();
        return dimens[1];
    }

    public void initFilterTab(final FilterTabLayout filterTabLayout) {
        if (filterTabLayout == null)
            return;
        // The view is appended without clearing the container, so getFilterTablayout finds it only
        // if the container was empty beforehand.
        viewHolder.llRightContent.setVisibility(VISIBLE);
        viewHolder.llRightContent.addView(filterTabLayout);
    }

}
