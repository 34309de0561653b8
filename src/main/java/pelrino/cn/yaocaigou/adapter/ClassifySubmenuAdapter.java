/*
 * Renders a submenu grid of categories from a list given at construction. Each cell shows a name
 * and a count and is sized from the screen width. A cell whose classify_id, as text, equals
 * prompt_selectId is drawn in orange, and every other cell in deep gray. The adapter reads
 * mClassList directly, so later changes to that list show after notifyDataSetChanged.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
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

public class ClassifySubmenuAdapter extends BaseAdapter {
    public ArrayList<ClassifyWholesaleListModel> mClassList;
    public Context mContext;
    public int width;
    /**
     * Compared with "" + classify_id for every row to decide which cell is highlighted.
     */
    public String prompt_selectId = "";

    class ViewHolder {
        public RelativeLayout rlSubmenu;
        public TextView tvName;
        public TextView tvNum;
    }

    public ClassifySubmenuAdapter(
            ArrayList<ClassifyWholesaleListModel> classList, Context context, String prompt_selectId) {
        mClassList = classList;
        mContext = context;
        this.prompt_selectId = prompt_selectId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested for it.
        return mClassList == null ? 0 : mClassList.size();
    }

    @Override
    public ClassifyWholesaleListModel getItem(int position) {
        return mClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View mView = convertView;
        if (mView == null) {
            holder = new ViewHolder();
            mView = LayoutInflater.from(mContext).inflate(
                    R.layout.yaocaigou_classify_submenu, null);
            holder.rlSubmenu = (RelativeLayout) mView.findViewById(R.id.rl_submenu);
            holder.tvName = (TextView) mView.findViewById(R.id.tv_name_submenu);
            holder.tvNum = (TextView) mView.findViewById(R.id.tv_num_submenu);
            // Cell size is set only when a cell is first inflated: half the screen width wide and
            // width * 84 / 640 tall. A 1080-pixel screen gives 540 by 90720 / 640 = 141 pixels
            // after integer division. The cast requires rl_submenu's layout parameters to be
            // LinearLayout.LayoutParams.
            width = AppConfig.getScreenWidth();
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.rlSubmenu.getLayoutParams();
            params.width = width / 2;
            params.height = width * 84 / 640;
            holder.rlSubmenu.setLayoutParams(params);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        ClassifyWholesaleListModel item = mClassList.get(position);
        // The first entry's name is always blanked; only its count is shown.
        if (position == 0) {
            holder.tvName.setText("");
        } else {
            holder.tvName.setText(getItem(position).classify_name);
        }
        holder.tvNum.setText("" + this.getItem(position).count);

        // The test compares strings, so a classify_id of 12 matches a prompt_selectId of "12".
        // Both branches also colour the count, so recycled cells lose any old highlight.
        if (prompt_selectId.equals("" + this.getItem(position).classify_id)) {
            holder.tvName
                    .setTextColor(mContext.getResources().getColor(R.color.text_orange));
            StringUtils.setTextColor(mContext , R.color.text_orange, holder.tvNum);
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(
                    R.color.text_deep_gray));
            StringUtils.setTextColor(mContext , R.color.text_deep_gray, holder.tvNum);
        }

        
        return mView;
    }

}
