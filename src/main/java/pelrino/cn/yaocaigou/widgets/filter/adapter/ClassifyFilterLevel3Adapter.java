/*
 * Lists third-level classification options with a title and a count, and colors the row whose key
 * equals the current selection. Position 0 is treated as the "all" entry: its title is replaced by
 * the classify_all string. setSelectOption stores the selection and redraws the list. Because
 * getView compares by key, any option object with an equal key counts as selected.
 */
package pelrino.cn.yaocaigou.widgets.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;

public class ClassifyFilterLevel3Adapter extends
        ArrayAdapter<FilterOptionItemModel> {
    /**
     * Null means no row gets the highlight color.
     */
    public FilterOptionItemModel mCurSelectOption;

    public ClassifyFilterLevel3Adapter(Context context) {
        super(context, R.layout.yaocaigou_filter_list_item);
    }

    public void setSelectOption(FilterOptionItemModel option) {
        mCurSelectOption = option;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_filter_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.ll_filter_item_root = (LinearLayout) mView
                    .findViewById(R.id.ll_filter_item_root);
            // The background, divider and selected icon are fixed once per inflated view. Nothing
            // later in getView changes them, so recycled views keep these settings.
            holder.ll_filter_item_root.setBackgroundResource(R.color.BG3);
            holder.iv_filter_item_selected = mView
                    .findViewById(R.id.iv_filter_item_selected);
            holder.tvTitle = (TextView) mView
                    .findViewById(R.id.tv_filter_item_title);
            holder.vLine=mView.findViewById(R.id.v_filter_item_line);
            holder.tv_filter_item_num = (TextView) mView.findViewById(R.id.tv_filter_item_num);

            holder.vLine.setVisibility(View.GONE);
            holder.iv_filter_item_selected.setVisibility(View.GONE);
            mView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) mView.getTag();
        // getItem reads ArrayAdapter's own item list, filled through its add methods; this class
        // has no separate data field.
        FilterOptionItemModel model = getItem(position);
        holder.tvTitle.setText(model.value);
        holder.tv_filter_item_num.setText(model.num + "");

        // Row 0 is always drawn in the unselected color, so a recycled view landing at
        // position 0 does not keep the color the earlier row left.
        if (position == 0) {// 按全部来处理特殊字段
            // The item's own value is ignored for row 0, whatever option sits there.
            holder.tvTitle.setText(getContext().getResources().getString(
                    R.string.classify_all));
            holder.tvTitle.setTextColor(getContext().getResources()
                    .getColor(R.color.T1));
            holder.tv_filter_item_num.setTextColor(getContext().getResources()
                    .getColor(R.color.T1));
        } else {
            // Because the match is by key, every row after position 0 whose key equals the
            // selection's key is drawn in T4, not only the clicked one.
            if (mCurSelectOption != null
                    && mCurSelectOption.key.equals(model.key)) {
                holder.tvTitle.setTextColor(getContext().getResources()
                        .getColor(R.color.T4));
                holder.tv_filter_item_num.setTextColor(getContext().getResources()
                        .getColor(R.color.T4));
            } else {
                // Resetting to T1 is needed because a recycled view may still carry T4 from a
                // previously selected row.
                holder.tvTitle.setTextColor(getContext().getResources()
                        .getColor(R.color.T1));
                holder.tv_filter_item_num.setTextColor(getContext().getResources()
                        .getColor(R.color.T1));
            }
        }

        return mView;
    }

    class ViewHolder {
        public LinearLayout ll_filter_item_root;
        public TextView tvTitle;
        public View vLine;
        public View iv_filter_item_selected;
        public TextView tv_filter_item_num;
    }
}
