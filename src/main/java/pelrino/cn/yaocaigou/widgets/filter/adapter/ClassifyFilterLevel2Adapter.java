/*
 * Renders second-level options inside a first-level row, each with a title, a count and a divider
 * line, and highlights the row that matches the current selection. The parent adapter refills its
 * items and calls setSelectOption on every bind and click, and each call redraws the list. A row
 * with an empty key stands for the whole category: it is titled 全部分类 ("all categories") and is
 * also highlighted when nothing is selected.
 */
package pelrino.cn.yaocaigou.widgets.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;
import pelrino.cn.yaocaigou.widgets.filter.util.FilterHelper;

public class ClassifyFilterLevel2Adapter extends
        YSBBaseAdapter<FilterOptionItemModel> {
    /**
     * Null means no selection.
     */
    public FilterOptionItemModel mCurSelectOption;

    public ClassifyFilterLevel2Adapter(Context context) {
        super(context);
    }

    public void setSelectOption(FilterOptionItemModel option) {
        mCurSelectOption = option;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(
                    R.layout.yaocaigou_filter_classify_level2_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) mView
                    .findViewById(R.id.tv_filter_classify_item_title);
            holder.tv_filter_item_num = (TextView) mView
                    .findViewById(R.id.tv_filter_classify_item_num);
            holder.v_filter_classify_item_line = mView
                    .findViewById(R.id.v_filter_classify_item_line);
            mView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) mView.getTag();
        FilterOptionItemModel model = getDataItem(position);
        holder.tvTitle.setText(model.value);
        holder.tv_filter_item_num.setText(model.num + "");

        if (model.key.isEmpty()) {
            // Overrides the value set just above, so an empty-key row always reads 全部分类.
            holder.tvTitle.setText("全部分类");
        }

        // && binds tighter than ||, so a row is highlighted if FilterHelper matches it, or if
        // there is no selection and its key is empty. For example, with mCurSelectOption null, the
        // empty-key row is highlighted by the second clause whatever FilterHelper returns.
        if ((FilterHelper.isCurSelect(mCurSelectOption, model.key))
                || mCurSelectOption == null && model.key.isEmpty()) {
            holder.tvTitle.setTextColor(getContext().getResources().getColor(
                    R.color.T4));
            // The count's selected state is set in both branches, so recycled views never keep a
            // stale value.
            holder.tv_filter_item_num.setSelected(true);
            // Highlighted rows hide their divider but keep its space; other rows show it.
            holder.v_filter_classify_item_line.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTitle.setTextColor(getContext().getResources().getColor(
                    R.color.T1));
            holder.tv_filter_item_num.setSelected(false);
            holder.v_filter_classify_item_line.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    class ViewHolder {
        public TextView tvTitle;
        public TextView tv_filter_item_num;
        public View v_filter_classify_item_line;
    }
}
