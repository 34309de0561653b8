/*
 * Adapter for a grid of classification cells, each showing a name and a count, with one cell
 * marked as selected. changeSelectState updates the selectState flags on the model objects, and
 * getView styles each cell from those flags.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;

@Deprecated
public class ClassifyAdapter extends BaseAdapter {

    public Context mContext;
    public int width;
    /**
     * This is the caller's list itself, so changes made by changeSelectState are visible to
     * whoever holds it.
     */
    public ArrayList<ClassifyWholesaleListModel> mClassList;

    public ClassifyAdapter(ArrayList<ClassifyWholesaleListModel> result, Context context) {
        mClassList = result;
        mContext = context;
    }

    //点击后分类选中状态的切换
    public void changeSelectState(int index) {
        for (int i = 0; i < mClassList.size(); i++) {
            if (i == index) {
                mClassList.get(i).selectState = true;
            } else {
                mClassList.get(i).selectState = false;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if (mClassList == null)
            return 0;
        return mClassList.size();
    }

    @Override
    public ClassifyWholesaleListModel getItem(int position) {
        // No null check, so this is only valid while getCount is above zero.
        return mClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.yaocaigou_home_classify_gridview_cell, null);
            holder.ll_layout_classfy = (LinearLayout) convertView.findViewById(R.id.ll_layout_classfy);
            holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            holder.tv_classify_name = (TextView) convertView.findViewById(R.id.tv_classify_name);
            holder.tv_classify_num = (TextView) convertView.findViewById(R.id.tv_classify_num);

            //获取对应的布局参数
            width = AppConfig.getScreenWidth();//屏幕宽度
            // The cast assumes rl_all's parent in the cell layout is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) holder.rl_all.getLayoutParams();
            //设置高度
            layoutParams.height = StringUtils.scaleToScreen(84, 640);
            holder.rl_all.setLayoutParams(layoutParams);
            // The holder is stored only after the height is fixed, so a recycled cell keeps its
            // height.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //分类的显示名
        StringUtils.appendAndSetText(new StringBuilder(), mClassList.get(position).classify_name, "", holder.tv_classify_name);
        // 个数
        StringUtils.appendAndSetText(new StringBuilder(), mClassList.get(position).count, "", holder.tv_classify_num);
        // Both branches set the background, the name color and the count background, so a recycled
        // cell never keeps the previous item's selection style.
        if (mClassList.get(position).selectState) {
            holder.ll_layout_classfy.setBackgroundResource(R.drawable.bg_gray);
            StringUtils.setTextColorRes(mContext, R.color.text_orange, holder.tv_classify_name);
            holder.tv_classify_num.setBackgroundResource(R.drawable.yaocaigou_bg_orange_corner);
        } else {
            holder.ll_layout_classfy.setBackgroundResource(R.drawable.bg_white);
            holder.tv_classify_name.setTextColor(Color.parseColor("#1d1d1d"));
            holder.tv_classify_num.setBackgroundResource(R.drawable.yaocaigou_bg_gray_corner);
        }
        return convertView;

    }

    class ViewHolder {
        public RelativeLayout rl_all;
        public TextView tv_classify_name;
        public TextView tv_classify_num;
        public LinearLayout ll_layout_classfy;
        public View viewLine;

        public ViewHolder() {}
    }
}
