/*
 * Shows first-level classification options. Each row holds a title and a nested, non-scrolling
 * list of that option's second-level options, run by its own ClassifyFilterLevel2Adapter. One
 * selection, mCurSelectOption, is shared across both levels. Clicking a title or a nested row
 * reports the item to the optional OnCallBackListener, stores it as the selection and redraws this
 * list, and each getView then re-applies the selection to its nested adapter. Every getView also
 * refills the nested adapter from the item's subOptions, so a recycled row shows the children of
 * the option it is now bound to.
 */
package pelrino.cn.yaocaigou.widgets.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.widgets.filter.util.FilterHelper;

public class ClassifyFilterLevel12Adapter extends
        ArrayAdapter<FilterOptionItemModel> {
    /**
     * Null until something is selected. Each row's key is checked against it, and it is passed
     * down to the nested lists.
     */
    public FilterOptionItemModel mCurSelectOption = null;

    public ClassifyFilterLevel12Adapter(Context context) {
        super(context, R.layout.yaocaigou_filter_classify_level1_item);
    }

    public void setSelectOption(FilterOptionItemModel option) {
        mCurSelectOption = option;
        // Redraws every row, so each nested level-2 list picks up the new selection in getView.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_filter_classify_level1_item,
                    null);
            ViewHolder holder = new ViewHolder();
            holder.rl_filter_classify_level1_item = mView.findViewById(R.id.rl_filter_classify_level1_item);
            holder.tv_filter_classify_level1_item_title = (TextView) mView.findViewById(R.id.tv_filter_classify_level1_item_title);
            holder.lv_filter_classify2 = (NoScrollListView) mView.findViewById(R.id.lv_filter_classify_level1_item);
            // Each inflated row view owns one nested adapter, created once and reused whenever the
            // view is recycled.
            holder.classifyLevel2Adapter = new ClassifyFilterLevel2Adapter(getContext());
            holder.lv_filter_classify2.setAdapter(holder.classifyLevel2Adapter);
            mView.setTag(holder);
        }

        final ViewHolder viewHolder = (ViewHolder) mView.getTag();
        final FilterOptionItemModel itemModel =  getItem(position);

        // An option with an empty key gets no visible title row. Otherwise the row is made visible
        // again, because a recycled view may have been hidden.
        if (itemModel.key.isEmpty()) {
            viewHolder.rl_filter_classify_level1_item.setVisibility(View.GONE);
        } else {
            viewHolder.rl_filter_classify_level1_item.setVisibility(View.VISIBLE);
            viewHolder.tv_filter_classify_level1_item_title.setText(itemModel.value);
        }

        // The title is marked selected when FilterHelper.isCurSelect matches the selection against
        // this key. This is set on every bind so recycled views do not carry an old state.
        viewHolder.tv_filter_classify_level1_item_title.setSelected(FilterHelper.isCurSelect(mCurSelectOption, itemModel.key));
        // A new listener is attached on each bind so it captures this position's item and holder.
        viewHolder.rl_filter_classify_level1_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ClassifyFilterLevel12Adapter.class);
                if(itemListener != null){
                     itemListener.onlevel1ItemClick(itemModel);
                }
                // The listener sees the item before the selection changes. Then the whole list and
                // this row's nested list redraw with the new selection.
                setSelectOption(itemModel); //修改筛选项标题
                viewHolder.classifyLevel2Adapter.setSelectOption(itemModel); //更新二级菜单
                g.a.b(v, ClassifyFilterLevel12Adapter.class);
            }
        });

        // The nested list is emptied and refilled on every bind so it holds only this option's
        // subOptions.
        viewHolder.classifyLevel2Adapter.getDataItems().clear();
        viewHolder.classifyLevel2Adapter.addDataItems(itemModel.subOptions);
        // Passing the shared selection lets a second-level match under any parent be highlighted
        // after a redraw.
        viewHolder.classifyLevel2Adapter.setSelectOption(mCurSelectOption); //更新二级菜单样式
        viewHolder.lv_filter_classify2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, ClassifyFilterLevel12Adapter.class);
                // position counts rows within the nested list, so the item comes from the nested
                // adapter, not from this one.
                FilterOptionItemModel itemModel = viewHolder.classifyLevel2Adapter.getDataItem(position);
                if(itemListener != null){
                    itemListener.onlevel2ItemClick(itemModel);
                }
                setSelectOption(itemModel); //修改筛选项标题
                viewHolder.classifyLevel2Adapter.setSelectOption(itemModel); //修改二级菜单标题
                g.a.d(view, ClassifyFilterLevel12Adapter.class);
            }
        });
        return mView;
    }

    class ViewHolder {
        public View rl_filter_classify_level1_item;
        public TextView tv_filter_classify_level1_item_title;
        public NoScrollListView lv_filter_classify2;
        public ClassifyFilterLevel2Adapter classifyLevel2Adapter;
    }

     //一级菜单、二级菜单点击 item 的回调接口
    public static interface OnCallBackListener{
        void onlevel1ItemClick(FilterOptionItemModel itemModel);
        void onlevel2ItemClick(FilterOptionItemModel itemModel);
    }

    /**
     * Optional. Both click paths check it for null and still update the selection when it is
     * unset.
     */
    public OnCallBackListener itemListener;

    /**
     * Clicks read the field when they happen, so rows already bound use whatever listener was set
     * last.
     */
    public void setItemClickListener(OnCallBackListener listener)
    {
        this.itemListener = listener;
    }
}
