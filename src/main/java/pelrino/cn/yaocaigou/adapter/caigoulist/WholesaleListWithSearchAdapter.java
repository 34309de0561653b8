/*
 * Shows a list of wholesale items and lets it be narrowed by a keyword. The adapter keeps two
 * lists: data holds every item handed to it, and filterTypeList holds the items currently shown,
 * which getCount, getItem and getView all read. SearchFilter copies data under the adapter's lock
 * and keeps the items whose drug name, manufacturer or abbreviation contains the trimmed keyword.
 * On publish it replaces filterTypeList and redraws the list. Each row has two buttons whose
 * clicks pass that row's item to the registered OnBtnClickListener.
 */
package pelrino.cn.yaocaigou.adapter.caigoulist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderNormal;

public class WholesaleListWithSearchAdapter extends BaseWholesaleAdapter implements Filterable{

    /**
     * Receives both row button clicks; while it is null, taps on those buttons do nothing further.
     */
    public OnBtnClickListener onBtnClickListener;
    /**
     * Full list of items; the filter always searches this one, never the shown list.
     */
    public ArrayList<WholesalesModel> data = new ArrayList<WholesalesModel>();
    public SearchFilter filter;
    /**
     * Items currently shown; row positions index into this list, not into data, so position 3
     * means the fourth matching item.
     */
    public ArrayList<WholesalesModel> filterTypeList = new ArrayList<WholesalesModel>();

    /**
     * Appends to both lists, so new items show at once even while a keyword is applied, until the
     * next filter run rebuilds the shown list from data; synchronized with the filter's copy of
     * data.
     */
    public synchronized void addData(ArrayList<WholesalesModel> dataList)
    {
        this.data.addAll(dataList);
        this.filterTypeList.addAll(new ArrayList<WholesalesModel>(dataList)) ;
    }

    /**
     * Keeps the caller's list as data, while the shown list gets its own copy, so replacing it
     * with a filter result leaves data intact.
     */
    public synchronized void setData(ArrayList<WholesalesModel> data) {
        this.data = data;
        this.filterTypeList = new ArrayList<WholesalesModel>(data);
    }

    /**
     * Items arrive later through setData or addData.
     */
    public WholesaleListWithSearchAdapter(Context context) {
        super(context, null);
    }

    @Override
    public int getCount() {
        if (filterTypeList != null)
             return filterTypeList.size();
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if (filterTypeList != null)
        {
            return filterTypeList.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    /**
     * Reuses the row and its ViewHolder (kept as the view's tag) when convertView is given,
     * otherwise inflates a new row; then binds the item at position from the shown list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        View view = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.yaocaigou_myorder_collect_goods_cell, null);

            holder.ll_submit_search = (LinearLayout) view.findViewById(R.id.ll_submit_search);
            holder.ll_business_search = (LinearLayout) view.findViewById(R.id.ll_business_search);
            holder.wholesaleViewHolderNormal = new WholesaleViewHolderNormal(view);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.wholesaleViewHolderNormal.setNormalData(filterTypeList.get(position), onClickListener, mContext);
        // A providerType of "0" hides the business button; any other value shows it.
        if (filterTypeList.get(position).providerType.equals("0"))
        {
            holder.ll_business_search.setVisibility(View.GONE);
        }else {
            holder.ll_business_search.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind because a recycled row now stands for a new
        // position; the click reads the shown list at tap time.
        holder.ll_submit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, WholesaleListWithSearchAdapter.class);
                if (onBtnClickListener != null)
                {
                    onBtnClickListener.onSearchClick(filterTypeList.get(position));
                }
                g.a.b(view, WholesaleListWithSearchAdapter.class);
            }
        });
        
        holder.ll_business_search.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, WholesaleListWithSearchAdapter.class);
					if (onBtnClickListener != null)
					{
						onBtnClickListener.onBusinessClick(filterTypeList.get(position));
					}
					g.a.b(view, WholesaleListWithSearchAdapter.class);
				}
			});
        
        return view;
    }

    /**
     * Caches the two button layouts and the shared cell binder so a recycled row skips the view
     * lookups.
     */
    public class ViewHolder
    {
        public LinearLayout ll_submit_search;
        public LinearLayout ll_business_search;
        public WholesaleViewHolderNormal wholesaleViewHolderNormal;                //复用普通cell
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Creates the filter on first use and returns that same instance afterwards.
     */
    @Override
    public Filter getFilter() {
        if (filter == null)
        {
            filter = new SearchFilter();
        }
        return filter;
    }

    public ArrayList<WholesalesModel> getFilterData()
    {
        return filterTypeList;
    }

    public ArrayList<WholesalesModel> getData()
    {
        return data;
    }

    class SearchFilter extends Filter
    {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            String cs = constraint.toString();
            cs = cs.trim();
            //通过关键词匹配出来的list
            List<WholesalesModel> newValues = new ArrayList<WholesalesModel>();
            List<WholesalesModel> source;
            // Copying under the same lock as addData and setData keeps the loop from seeing the
            // list change halfway.
            synchronized (WholesaleListWithSearchAdapter.this)
            {
                source = new ArrayList<WholesalesModel>(data);
            }
            for (int i = 0; i < source.size(); i++)
            {
                String drugname = source.get(i).drugname;
                String maname = source.get(i).manufacturer;
                String abbreviation = source.get(i).abbreviation;

                // An empty keyword after trimming keeps every item; otherwise a case-sensitive
                // substring test, e.g. " ab " trims to "ab" and keeps an item whose abbreviation
                // is "xaby".
                if (cs.equals("") || drugname.contains(cs) || maname.contains(cs) || abbreviation.contains(cs))
                {
                    newValues.add(source.get(i));
                }
            }
            result.count = newValues.size();
            result.values = newValues;
            return result;
        }

        /**
         * Runs on the UI thread: swaps in the filtered list and redraws, leaving data unchanged.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence arg0, FilterResults result) {
            /* 过滤后重新复制 */
            filterTypeList = (ArrayList<WholesalesModel>) result.values;
            notifyDataSetChanged();

        }

    }

    /**
     * Each method receives the item of the row whose button was tapped.
     */
    public interface OnBtnClickListener
    {
        public void onBusinessClick(WholesalesModel model);
        public void onSearchClick(WholesalesModel model);
    }

}
