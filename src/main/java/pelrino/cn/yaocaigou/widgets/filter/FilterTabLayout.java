/*
 * Single tab view labelled "筛选": it inflates its own layout, keeps references to the label and the
 * icon, and shows selection only by switching the label between two text colours.
 */
package pelrino.cn.yaocaigou.widgets.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.widget.CheckableLinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;

public class FilterTabLayout extends CheckableLinearLayout {


    public OnSortFilterListener _listener;
    public TextView tv_filter_tab;
    public ImageView iv_filter_tab;

    public FilterTabLayout(Context context) {
        super(context);
        initLayout();
    }

    public FilterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout(){
        tv_filter_tab = (TextView) StringUtils.attachAndFindView(this, R.layout.yaocaigou_filter_tab_view, this, R.id.tv_filter_tab);
        iv_filter_tab = (ImageView) findViewById(R.id.iv_filter_tab);
        tv_filter_tab.setText("筛选");
    }

    private void setSortContent(String content,int tv_col){
        tv_filter_tab.setText(content);
        StringUtils.setTextColorRes(this,tv_col,tv_filter_tab);
    }

    @Override
    public void setSelected(boolean selected) {
        if(selected){
            tv_filter_tab.setTextColor(getResources().getColor(R.color._fd5c02));
        }
        else
            tv_filter_tab.setTextColor(getResources().getColor(R.color._333333));
    }


    public interface OnSortFilterListener {
        void onSelect(String selectKey);
    }
}
