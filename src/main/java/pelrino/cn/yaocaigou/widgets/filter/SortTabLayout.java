/*
 * Sort tab that opens a SortPopupWindow of sort options on click and shows the chosen key in its
 * label. A click posts showSortPopupWindow after popupWindowDelayMillions. That method rebuilds
 * the options, wires the result listener, shows the window and sets sortPopupWindowIsShow, which
 * the dismiss handler clears 200 ms later. The choice lives in _curSelectKey, where the
 * rank_default string means no sort, and getSortKey reports that as "". reset and
 * setSelectedSortKey change the key and label directly without notifying the listener.
 */
package pelrino.cn.yaocaigou.widgets.filter;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.filter.window.SortPopupWindow;

/**
 * 排序控件
 */
public class SortTabLayout extends LinearLayout {


    public OnSortFilterListener _listener;
    public TextView tv_filter_tab;
    public ImageView iv_filter_tab;
    public SortPopupWindow sortPopupWindow;
    /**
     * Holds the selected option key; it starts at the rank_default string, which getSortKey
     * reports as "".
     */
    public String _curSelectKey = getResources().getString(R.string.rank_default);

    public volatile boolean sortPopupWindowIsShow = false;//提供popupWindow真实的显示状况

    public long popupWindowDelayMillions = 0;//延迟显示的时间，默認为0毫秒


    public SortTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout(){
        tv_filter_tab = (TextView) StringUtils.attachAndFindView(this, R.layout.yaocaigou_filter_tab_layout, this, R.id.tv_filter_tab);
        iv_filter_tab = (ImageView) findViewById(R.id.iv_filter_tab);
        tv_filter_tab.setText("排序");
        sortPopupWindow = new SortPopupWindow(getContext());
        initListener();
    }

    private void initListener(){
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, SortTabLayout.class);
                // A click within 500 ms of the previous one is dropped before the listener or the
                // popup are touched.
                if(FastClickDetectUtil.isFastClick(500)) {
                    g.a.b(view, SortTabLayout.class);
                    return;
                }
                if (_listener != null)
                    _listener.onSortBefore();
                // onSortBefore fires on every accepted click, even while the window is shown. The
                // show is skipped while the flag is set, and showSortPopupWindow checks the flag
                // again when the delayed call runs.
                if(!sortPopupWindowIsShow)
                    postDelayed(()->{
                        showSortPopupWindow();
                    },popupWindowDelayMillions);
                g.a.b(view, SortTabLayout.class);
            }
        });
    }

    private void setSortContent(String content,int tv_col){
        tv_filter_tab.setText(content);
        StringUtils.setTextColorRes(this,tv_col,tv_filter_tab);
    }
    private void showSortPopupWindow(){
        iv_filter_tab.setSelected(true);
        StringUtils.setTextColorRes(this,R.color.T4,tv_filter_tab);
        sortPopupWindow.setOptionData(YaoCaiGouHomeHelper.createSortOptions(getContext()));//这是对条件的创建
        sortPopupWindow.setCurSelect(_curSelectKey);
        sortPopupWindow.setOnSelectListener(new OnFilterListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(List<FilterOptionItemModel> options) {
                // An empty result falls back to the default key and the generic rank_type label.
                // Otherwise only the first option counts, and a non-default key shows that
                // option's value in text_orange.
                if (CollectionUtil.isCollectionEmpty(options)) {
                    _curSelectKey = getResources().getString(R.string.rank_default);
                    setSortContent(getResources().getString(R.string.rank_type), R.color._333333);
                } else {
                    FilterOptionItemModel opt = options.get(0);
                    _curSelectKey = opt.key;
                    if (!opt.key.equals(getResources().getString(R.string.rank_default)))
                        setSortContent(opt.value, R.color.text_orange);
                    else
                        setSortContent(getResources().getString(R.string.rank_type), R.color._333333);
                }
                if (_listener != null) {
                    // The listener gets getSortKey, so picking the default option delivers ""
                    // rather than the rank_default string.
                    _listener.onSelect(getSortKey());
                }

            }
        });
        // 如果没有显示,使用show(),防止显示多次
        if(!sortPopupWindowIsShow){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                int[] location = new int[2];
                this.getLocationInWindow(location);
                // On API 24+ the window is placed by window coordinates. Example: a tab whose top
                // is at y=300 and whose height is 44 gives yoff=345, and on API 25+ with a 1920 px
                // screen the window height becomes 1575, filling the space below the tab.
                int yoff = location[1] + this.getHeight() + 1;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1){
                    sortPopupWindow.setHeight(ScreenUtil.getScreenHeight() - yoff);
                }
                sortPopupWindow.showAtLocation(this,Gravity.NO_GRAVITY,0,yoff);
            }else {
                //适配低版本手机
                sortPopupWindow.showAsDropDown(this, 0, 1);
            }
        }
        // This is set even when the show was skipped, and only the dismiss handler clears it.
        sortPopupWindowIsShow = true;//设置窗口显示
        sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter_tab.setSelected(false);
                // The colour is restored only when the key equals the literal "默认"; any other key
                // keeps the colour set by the result handler.
                if("默认".equals(_curSelectKey))
                    StringUtils.setTextColorRes(SortTabLayout.this,R.color._333333,tv_filter_tab);
                // The flag clears 200 ms after dismissal, so a click that lands in that gap finds
                // it still set and does not reopen the popup.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟恢复窗口显示状态
                        sortPopupWindowIsShow = false;
                    }
                },200);
            }
        });
    }

    //恢复到初始状态显示
    public void reset() {
        _curSelectKey = getResources().getString(R.string.rank_default);
        setSortContent(getResources().getString(R.string.rank_type),R.color._333333);

    }

    public String getSortKey(){
        // Example: null, "" or the rank_default string all return ""; any other key is returned
        // unchanged.
        if(CommonUtil.isStringEmpty(_curSelectKey) || _curSelectKey.equals(getResources().getString(R.string.rank_default)))
            return "";
        return _curSelectKey;
    }

    public void setOnFilterListener(final OnSortFilterListener listener){
        _listener = listener;
    }

    public void setSelectedSortKey(String key){
        // A popup pick shows the option's display value, but this labels the tab with the raw key
        // itself.
        _curSelectKey = key;
        int col;
        String sort;
        // getSortKey treats a null stored here like the default key.
        if(!CommonUtil.isStringEmpty(_curSelectKey) && !_curSelectKey.equals(getResources().getString(R.string.rank_default))){
            col = R.color.text_orange;
            sort = _curSelectKey;
        }else {
            col = R.color._333333;
            sort = getResources().getString(R.string.rank_type);
        }
        setSortContent(sort,col);

    }

    public void setPopupWindowDelayMillions(long popupWindowDelayMillions) {
        this.popupWindowDelayMillions = popupWindowDelayMillions;
    }

    public interface OnSortFilterListener {
        void onSortBefore();
        void onSelect(String sortStr);
    }
}
