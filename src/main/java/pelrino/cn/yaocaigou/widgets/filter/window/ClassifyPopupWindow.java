/*
 * Shows a two-pane category filter in a popup: a combined level 1/2 list on one side and a level 3
 * list that opens only for a level 2 item that has children. setOptionData loads the option tree,
 * and setCurSelect stores the key to highlight; updateSelectKey turns that key into
 * curSelectOption, and setThirdLevelLayoutVisibility opens and fills the level 3 list from it. A
 * click at any level hands a one-item list to the OnFilterListener, makes that item current and
 * dismisses. The level 3 list is hidden again on each dismiss and rebuilt from curSelectOption
 * after each show call, so it reopens where the last choice was.
 */
package pelrino.cn.yaocaigou.widgets.filter.window;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.PullFrameLayout;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.widgets.YaoCaiGouLabel;
import pelrino.cn.yaocaigou.widgets.filter.adapter.ClassifyFilterLevel12Adapter;
import pelrino.cn.yaocaigou.widgets.filter.adapter.ClassifyFilterLevel3Adapter;

public class ClassifyPopupWindow extends PopupWindow {
    public Context _ctx;
    public OnFilterListener _listener;
    /**
     * Set to true by a level 3 click and to false by a level 2 click; a level 1 click leaves it
     * unchanged.
     */
    public boolean isSelectedThridLevel;//是否选择了三级菜单
    public List<FilterOptionItemModel> mOptions;
    public ClassifyFilterLevel12Adapter level12Adapter;
    public ClassifyFilterLevel3Adapter level3Adapter;
    /**
     * Current option. Null only between setCurSelect and updateSelectKey; after updateSelectKey
     * runs with data loaded, it is at worst an empty model.
     */
    public FilterOptionItemModel curSelectOption =  null;
    /**
     * Used only while curSelectOption is null, as the key that findSelectOption looks up in
     * mOptions.
     */
    public String curSelectKey = "";
    public ViewHolder viewHolder;



    public ClassifyPopupWindow(Context context) {
        super(context);

        this._ctx = context;
        initPopupWindow();
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Above SDK 24 the popup height wraps its content; on 24 and lower it fills the parent.
        this.setHeight(Build.VERSION.SDK_INT > 24 ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with setOutsideTouchable(true) so that touches
        // outside the popup close it.
        this.setBackgroundDrawable(_ctx.getResources().getDrawable(R.color.transparent));
        this.setOutsideTouchable(true);
    }

    //找到当前item所在的级别
    private int findLocationLevel() {
        // Checks run in order: no parent means level 1; a parent plus at least one child means
        // level 2; anything else, such as a childless item under a parent, counts as level 3.
        if(curSelectOption.parentOptions == null) {
            return 1;
        }else if(curSelectOption.parentOptions != null && curSelectOption.subOptions != null && curSelectOption.subOptions.size() > 0){
            return 2;
        }else {
            return 3;
        }
    }

    //查找当前请求key所在的列表(三级的时候，需要此方法)
    public List<FilterOptionItemModel> findNextLevelListByClassfyKey(String key) {
        // Returned when nothing matches, so a miss gives an empty list instead of null.
        List<FilterOptionItemModel> nextList = new ArrayList<FilterOptionItemModel>();
        for(int i = 0 ; i < mOptions.size() ; ++i) {
            FilterOptionItemModel item = mOptions.get(i);
            // A top-level item is matched against curSelectOption's key, while its children are
            // matched against the key argument. The subOptions of the first match are returned and
            // may be null.
            if(item.key.equals(curSelectOption.key)) {
                return item.subOptions;
            }
            if(item.subOptions != null && item.subOptions.size() > 0){
                List<FilterOptionItemModel> sub = item.subOptions;
                for(int j = 0 ; j < sub.size(); ++j) {
                    FilterOptionItemModel sunItem = sub.get(j);
                    if(sunItem.key.equals(key)) {
                        return sunItem.subOptions;
                    }
                }

            }

        }
        return nextList;
    }

    //查找当前列表的选择项
    @Nullable
    private FilterOptionItemModel findSelectOption(String key, List<FilterOptionItemModel> list){
        // Depth-first search in list order: each item is checked before its descendants, so the
        // first match in that order wins. key must not be null, because equals is called on it.
        if(list == null){
            return null;
        }
        for(FilterOptionItemModel item: list) {
            if(key.equals(item.key)){
                return item;
            }
            FilterOptionItemModel selectOptions = findSelectOption(key, item.subOptions);
            if(selectOptions != null){
                return selectOptions;
            }
        }
        return null;
    }

    private void initListener(){
        level12Adapter.setItemClickListener(new ClassifyFilterLevel12Adapter.OnCallBackListener() {
            @Override
            public void onlevel1ItemClick(FilterOptionItemModel item) {
                // Listeners always receive a list that holds only the clicked item.
                if (null != _listener) {
                    List<FilterOptionItemModel> selectOptions = new ArrayList<FilterOptionItemModel>();
                    selectOptions.add(item);
                    _listener.onResult(selectOptions);
                }
                curSelectOption = item;
                updateSelectKey();
                dismiss();
            }

            @Override
            public void onlevel2ItemClick(FilterOptionItemModel item) {
                // A level 2 item with no children is final and closes the popup. One with children
                // instead opens the level 3 list, which shows the item itself at position 0
                // followed by its children, and the popup stays open.
                setSelectedThridLevel(false);
                if(CollectionUtil.isCollectionEmpty(item.subOptions)){
                    if (null != _listener) {
                        List<FilterOptionItemModel> selectOptions = new ArrayList<FilterOptionItemModel>();
                        selectOptions.add(item);
                        _listener.onResult(selectOptions);
                    }
                    curSelectOption = item;
                    updateSelectKey();
                    dismiss();
                }else {
                    viewHolder.lv_classify_level3.setVisibility(View.VISIBLE);
                    level3Adapter.clear();
                    level3Adapter.add(item);
                    level3Adapter.addAll(item.subOptions);
                }
            }
        });

        viewHolder.lv_classify_level3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, ClassifyPopupWindow.class);
                //点击三级菜单时,标记已选择三级菜单
                setSelectedThridLevel(true);
                // Position 0 is the parent row that onlevel2ItemClick or
                // setThirdLevelLayoutVisibility put at the front of level3Adapter, so picking it
                // selects the whole parent. Any other position selects one child.
                FilterOptionItemModel item = level3Adapter.getItem(position);
                if(position == 0) {
                    if (null != _listener) {
                        List<FilterOptionItemModel> selectOptions = new ArrayList<FilterOptionItemModel>();
                        selectOptions.add(item);
                        _listener.onResult(selectOptions);
                    }
                    curSelectOption = item;
                    updateSelectKey();
                    dismiss();
                }else {
                    viewHolder.lv_classify_level3.setVisibility(View.GONE);
                    if (null != _listener) {
                        List<FilterOptionItemModel> selectOptions = new ArrayList<FilterOptionItemModel>();
                        selectOptions.add(item);
                        _listener.onResult(selectOptions);
                    }
                    curSelectOption = item;
                    updateSelectKey();
                    dismiss();
                }
                g.a.d(view, ClassifyPopupWindow.class);
            }
        });
    }

    private void initPopupWindow(){
        final LayoutInflater inflater = LayoutInflater.from(_ctx);
        // The inflated layout must contain every id that ViewHolder looks up, or that field ends
        // up null.
        final View view = inflater.inflate(R.layout.yaocaogou_filter_classify_popup_window, null);
        setContentView(view);
        //View类
        viewHolder = new ViewHolder(view);
        //适配器
        level12Adapter = new ClassifyFilterLevel12Adapter(_ctx);
        level3Adapter = new ClassifyFilterLevel3Adapter(_ctx);
        viewHolder.lv_classify_level12.setAdapter(level12Adapter);
        viewHolder.lv_classify_level3.setAdapter(level3Adapter);
        // Both the level 3 list and the label bar start hidden. setThirdLevelLayoutVisibility and
        // setLabels show them later.
        viewHolder.lv_classify_level3.setVisibility(View.GONE);
        viewHolder.lb_label.setVisibility(View.GONE);
        //监听
        initListener();
    }

    private boolean isAtSecondLevel() {
        return curSelectOption.parentOptions != null && curSelectOption.subOptions != null && curSelectOption.subOptions.size() > 0;
    }

    private void updateSelectKey() {
        // Before setOptionData there is nothing to look up, so setCurSelect only stores the key.
        // The next setOptionData calls this method again and resolves that key.
        if (null == mOptions) {
            return;
        }
        if (null == curSelectOption) {
            curSelectOption = findSelectOption(curSelectKey, mOptions);
        }
        // An unmatched key leaves an empty model in place, so setThirdLevelLayoutVisibility and
        // the adapters always get a non-null option.
        if (null == curSelectOption) {
            curSelectOption = new FilterOptionItemModel();
        }
        setThirdLevelLayoutVisibility();
    }


    @Override
    public void dismiss() {
        // The window is closed first and the selection then refreshed. The level 3 list is hidden
        // last, so on the next show it stays collapsed until isShowThirdLevel opens it again.
        super.dismiss();
        updateSelectKey();
        viewHolder.lv_classify_level3.setVisibility(View.GONE);
    }

    public boolean isSelectedThridLevel() {
        return isSelectedThridLevel;
    }

    //重新显示，需要根据curSelectOption来判断级别显示
    public void isShowThirdLevel() {
        setThirdLevelLayoutVisibility();
    }

    /**
     * Dropping curSelectOption makes updateSelectKey look the new key up in mOptions instead of
     * keeping the old selection.
     */
    public void setCurSelect(String key) {
        curSelectKey = key;
        curSelectOption = null;
        updateSelectKey();
    }



    public void setLabels(List<Label> lableList){
        // Null or empty lists hide the label bar. Call this before setOptionData, because that
        // method only sets up pull-down when the bar is visible.
        if (CollectionUtil.isCollectionEmpty(lableList)) {
            viewHolder.lb_label.setVisibility(View.GONE);
        } else {
            viewHolder.lb_label.setLabels(lableList);
            viewHolder.lb_label.setVisibility(View.VISIBLE);
        }
    }

    public void setOnLabelSelectListener(YaoCaiGouLabel.OnLabelClickListener _labelListener){
        viewHolder.lb_label.setOnLabelClickListener(_labelListener);
    }

    public void setOnSelectListener(OnFilterListener onFilterListener) {
        _listener = onFilterListener;
    }

    public void setOptionData(List<FilterOptionItemModel> options) {
        // Null or empty input becomes an empty list, so mOptions is never null after this call.
        if (CollectionUtil.isCollectionEmpty(options)) {
            options = new ArrayList<FilterOptionItemModel>();
        }
        mOptions = options;
        int sumNum =0;
        for(FilterOptionItemModel item: options){
            // The synthetic all entry shows the sum of the top-level counts, so options with num 3
            // and 5 give it num 8.
            sumNum += item.num;
        }
        FilterOptionItemModel all = new FilterOptionItemModel();
        all.key = "";
        all.value = _ctx.getResources().getString(R.string.classify_type);
        all.num = sumNum;
        // The first row of the level 1/2 adapter is a blank model whose only child is the all
        // entry with key "". It depends on a new model having a non-null subOptions list.
        FilterOptionItemModel fuckItem = new FilterOptionItemModel();
        fuckItem.subOptions.add(all);
        level12Adapter.clear();
        level12Adapter.add(fuckItem);
        level12Adapter.addAll(options);
        updateSelectKey();
        if(viewHolder.lb_label.getVisibility() == View.VISIBLE) {
            viewHolder.ffl_classify.setPullDownEnable(true);
            viewHolder.ffl_classify.showExtraView(1);
            viewHolder.ffl_classify.setVerticalNestScrollView(viewHolder.sv_level1);
            viewHolder.ffl_classify.setExtraViewSizeChangeListener(new PullFrameLayout.ExtraViewSizeChangeListener() {
                @Override
                public int onSizeChanged(int w, int h, int oldw, int oldh) {
                    // Returns the previous height.
                    return oldh;
                }
            });
            viewHolder.sv_level1.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v,int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
                    // Pulling down is allowed only while the level 1 scroll view sits at the top
                    // (scrollY 0).
                    viewHolder.ffl_classify.setPullDownEnable(scrollY == 0 ? true : false);
                }
            });
        }

        // With no options, the empty hint replaces the selection panel.
        if(mOptions.size()<=0){
            viewHolder.tv_empty_classhint.setVisibility(View.VISIBLE);
            viewHolder.ll_choosepanel.setVisibility(View.GONE);
        }else {
            viewHolder.tv_empty_classhint.setVisibility(View.GONE);
            viewHolder.ll_choosepanel.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectedThridLevel(boolean selectedThridLevel) {
        isSelectedThridLevel = selectedThridLevel;
    }

    /**
     * Finds where curSelectOption sits by matching its key. A level 2 match with children shows
     * that item and its children in the level 3 list. A level 3 match shows its parent and the parent's
     * siblings-list children. A level 1 match, or no match, leaves the level 3 list as it is.
     * curSelectOption must be non-null.
     */
    public void setThirdLevelLayoutVisibility(){
        if (null == mOptions) {
            return;
        }
        boolean isParentSelected = false;
        boolean isSubSelected = false;
        int location = 1;
        for(int i = 0; i < mOptions.size(); ++i) {
            FilterOptionItemModel item = mOptions.get(i);
            // 检索子选项
            if(item.subOptions != null && item.subOptions.size() > 0){
                List<FilterOptionItemModel> sub = item.subOptions;
                // The inner condition stops the scan of a level 2 list once a level 2 match has
                // been found. The break after a level 3 match and the break at the bottom of this
                // loop end the outer loops.
                for(int j = 0 ; j < sub.size() && !isParentSelected; ++j) {
                    // 一级菜单的子项
                    FilterOptionItemModel sunItem = sub.get(j);
                    if (sunItem.key.equals(curSelectOption.key)) {
                        isParentSelected = true;
                        location = 2;
                        break;
                    }
                    // 二级菜单的子项
                    if (sunItem.subOptions != null && sunItem.subOptions.size() > 0) {
                        for(int k = 0; k < sunItem.subOptions.size(); ++k) {
                            FilterOptionItemModel sunWhole = sunItem.subOptions.get(k);
                            if (sunWhole.key.equals(curSelectOption.key)) {
                                isSubSelected = true;
                                location = 3;
                                break;
                            }
                        }
                    }

                    if (isSubSelected) break;
                }

                if (isParentSelected || isSubSelected)
                    break;
            }
        }

        // Level 2 is expanded only when the current option itself has children. Its own row goes
        // first so that position 0 of the level 3 list selects it.
        if (location == 2 && !CollectionUtil.isCollectionEmpty(curSelectOption.subOptions)) {
            viewHolder.lv_classify_level3.setVisibility(View.VISIBLE);
            level3Adapter.clear();
            level3Adapter.add(curSelectOption);
            level3Adapter.addAll(curSelectOption.subOptions);
            level3Adapter.notifyDataSetChanged();
        } else if (location == 3) {
            viewHolder.lv_classify_level3.setVisibility(View.VISIBLE);
            // A level 3 match needs a non-null parentOptions. The list is filled with that parent,
            // then the children found by its key.
            List<FilterOptionItemModel> nextList = findNextLevelListByClassfyKey(curSelectOption.parentOptions.key);
            level3Adapter.clear();
            level3Adapter.add(curSelectOption.parentOptions);
            level3Adapter.addAll(nextList);
            level3Adapter.notifyDataSetChanged();
        }

        // Both adapters always get the current option for highlighting, even when the level 3 list
        // stays hidden.
        level12Adapter.setSelectOption(curSelectOption);
        level3Adapter.setSelectOption(curSelectOption);

        return ;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The level 3 list is rebuilt after the window is shown, because dismiss hid it.
        isShowThirdLevel();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        isShowThirdLevel();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        isShowThirdLevel();
    }

    class ViewHolder {
        /**
         * Scroll container that PullFrameLayout watches for nested scrolling. Its scroll position
         * decides whether pull-down works.
         */
        public NestedScrollView sv_level1;
        public ListView lv_classify_level3;
        public NoScrollListView lv_classify_level12; // 二级，分类使用
        public YaoCaiGouLabel lb_label; // 商品标签
        public PullFrameLayout ffl_classify;
        public LinearLayout ll_choosepanel;
        public TextView tv_empty_classhint;

        public ViewHolder(View root) {
            ffl_classify = (PullFrameLayout)root.findViewById(R.id.ffl_filter_classify);
            lb_label = (YaoCaiGouLabel)root.findViewById(R.id.lb_filter_classify_label);
            sv_level1 = (NestedScrollView)root.findViewById(R.id.sv_level1);
            lv_classify_level12 = (NoScrollListView)root.findViewById(R.id.lv_filter_classify);
            lv_classify_level3 = (ListView) root.findViewById(R.id.lv_filter_classify_sub);
            tv_empty_classhint = (TextView)root.findViewById(R.id.tv_empty_classhint);
            ll_choosepanel = (LinearLayout)root.findViewById(R.id.ll_choosepanel);
        }
    }

};
