/*
 * Lists stores flattened from letter groups, with text search, letter jumps and an optional
 * trailing placeholder row. setData copies every group's stores into originStoreList and points
 * filterStoreList at that same list. StoreListFilter matches a query against title, address,
 * street name and full name, then swaps filterStoreList for the matches. When isShowGroup is true,
 * getCount reports one extra row, and getItem builds a placeholder store with id 0 for that last
 * index. notifyDataSetChanged rebuilds from dataList unless isNeedResetData was cleared just
 * before. Filtering and setGroupVisibility both clear it, so their results are not overwritten by
 * a rebuild.
 */
package pelrino.cn.joinstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.model.StoreList;

public class StoreListAdapter extends BaseAdapter implements SectionIndexer, Filterable
{
    public Context mContext;
    public StoreList dataList;
    public final String keys = "";
    public StoreListFilter filter;
    /**
     * Every store of dataList, in group order. The filter always searches this full list, never
     * the current matches.
     */
    public List<StoreList.Store> originStoreList;
    /**
     * The rows currently shown. This is either the same object as originStoreList or the latest
     * filter result.
     */
    public List<StoreList.Store> filterStoreList;
    public OnItemClickListener onItemClickListener;
    /**
     * One-shot flag: when false, the next notifyDataSetChanged skips setData and then sets the
     * flag back to true.
     */
    public boolean isNeedResetData = true;
    /**
     * When true, one placeholder row is added at index filterStoreList.size().
     */
    public boolean isShowGroup = true;
    /**
     * 0 selects the pharmacy wording for the placeholder row; any other value selects the company
     * wording.
     */
    public int type;

    public StoreListAdapter(Context context, int type, StoreList dataList)
    {
        this.mContext = context;
        this.dataList = dataList;
        this.type = type;
        originStoreList = new ArrayList<StoreList.Store>();
        filterStoreList = new ArrayList<StoreList.Store>();
        setData();
    }

    private void setData()
    {
        if(dataList == null)
            return;
        if(dataList.stores == null)
            return;

        // filterStoreList may be this same object, after setData or a blank query, so clearing
        // empties it too until the loop refills it.
        originStoreList.clear();
        for(StoreList.StoreGroup storeGroup : dataList.stores)
        {
            List<StoreList.Store> storeGroupList = storeGroup.storeList;
            if(storeGroupList == null)
                continue;
            originStoreList.addAll(storeGroupList);
        }
        // After a rebuild, any earlier filter result is dropped and all stores are shown again.
        filterStoreList = originStoreList;
    }

    @Override
    public int getCount()
    {
        // With 10 matching stores and the placeholder row enabled, the count is 11 and the last
        // row is the placeholder.
        return isShowGroup ? filterStoreList.size() + 1 : filterStoreList.size();
    }

    @Override
    public Filter getFilter()
    {
        if (filter == null)
            filter = new StoreListFilter();
        return filter;
    }

    @Override
    public Object getItem(int position)
    {
        // The index one past the last store is the placeholder, built fresh on each call with an
        // empty letter. When isShowGroup is false, that index is never requested.
        if (position == filterStoreList.size())
        {
            StoreList.Store store = new StoreList.Store();
            store.storeid = 0;
            if (type != 0)
            {
                store.storetitle = "新增您的公司名称";
                store.address = "找不到？点这里新增";
            }
            else
            {
                store.storetitle = "新增您的药店";
                store.address = "找不到药店？点这里新增";
            }
            store.letter = "";
            return store;
        }
        return filterStoreList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The placeholder row reports id 0, the same value as its storeid.
        if (position == filterStoreList.size())
            return 0;
        return filterStoreList.get(position).storeid;
    }

    @Override
    public int getPositionForSection(int section)
    {
        // The section is read as a character code, so 65 becomes "A". The key "#" always jumps to
        // the top.
        char firstChar = (char) section;
        String key = String.valueOf(firstChar);
        if ("#".equals(key))
            return 0;
        int count;
        // The placeholder row is left out of the scan, so count equals filterStoreList.size() in
        // both branches. For example, 10 stores give 10 either way.
        if(!isShowGroup)
            count = getCount();
        else
            count = getCount() - 1;
        // Returns the first store whose letter equals the key, or -1 if there is none.
        for (int i = 0; i < count; i++)
        {
            if (filterStoreList.get(i).letter.equals(key))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int positon)
    {
        return 0;
    }

    @Override
    public Object[] getSections()
    {
        return new Object[0];
    }

    class ViewHolder
    {
        public TextView tv_group;
        public TextView tv_name;
        public TextView tv_fullname;
        public TextView tv_addr;
        public LinearLayout ll_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            ViewHolder vh;

            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.joinstore_store_list_cell, null);

                vh.tv_group = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_group);
                vh.tv_name = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_name);
                vh.tv_fullname = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_fullname);
                vh.tv_addr = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_address);
                vh.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.tv_group.getLayoutParams();

            // The placeholder row's header is 19/321 of the screen width, half of the 38/321 used
            // for store rows. With integer division, a 1080 px width gives 63 and 127 px.
            if (position == filterStoreList.size())
                params.height = AppConfig.getScreenWidth() * 19 / 321;
            else
                params.height = AppConfig.getScreenWidth() * 38 / 321;

            params.width = AppConfig.getScreenWidth();

            vh.tv_group.setLayoutParams(params);

            final StoreList.Store store = (StoreList.Store) this.getItem(position);

            vh.tv_name.setText(store.storetitle);
            String storeFullName = store.storeFullName;
            // Visibility is reset first because a recycled row may have had its full name hidden
            // by an earlier store.
            vh.tv_fullname.setVisibility(View.VISIBLE);
            if (storeFullName == null || "".equals(storeFullName))
                vh.tv_fullname.setVisibility(View.GONE);
            else
                vh.tv_fullname.setText(storeFullName);
            vh.tv_group.setText(store.letter);
            vh.tv_addr.setText(store.address);
            // The header is shown on the first row or when the letter changes. Letters A, A, B
            // give shown, hidden, shown. The placeholder's empty letter usually differs from the
            // store above, so its short header shows.
            if (position == 0 || !store.letter.equals(((StoreList.Store) this.getItem(position - 1)).letter))
            {
                vh.tv_group.setVisibility(View.VISIBLE);
            }
            else
            {
                vh.tv_group.setVisibility(View.GONE);
            }
            vh.ll_content.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    g.a.a(v, StoreListAdapter.class);
                    if (onItemClickListener != null)
                        onItemClickListener.onclick(store, position);
                    g.a.b(v, StoreListAdapter.class);
                }
            });
        }
        catch (Exception e)
        {
            // After logging, a recycled row is blanked and its click listener removed, so it does
            // not keep showing or acting on an earlier store.
            Log.e("StoreListAdapter", "getView failed at position " + position, e);
            if (convertView != null && convertView.getTag() instanceof ViewHolder)
            {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.tv_name.setText("");
                vh.tv_fullname.setVisibility(View.GONE);
                vh.tv_addr.setText("");
                vh.tv_group.setVisibility(View.GONE);
                vh.ll_content.setOnClickListener(null);
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onclick(StoreList.Store store, int position);
    }

    /**
     * Toggles the placeholder row without calling setData, so the current filter result stays on
     * screen.
     */
    public void setGroupVisibility(boolean isShow)
    {
        isShowGroup = isShow;
        isNeedResetData = false;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged()
    {
        if (isNeedResetData)
            setData();
        isNeedResetData = true;
        super.notifyDataSetChanged();
    }

    class StoreListFilter extends Filter
    {

        @Override
        public FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults filterResults = new FilterResults();
            // Defaults to the whole list, so a query that is blank after trimming returns
            // originStoreList itself.
            filterResults.count = originStoreList.size();
            filterResults.values = originStoreList;
            String conStr = constraint.toString().trim();
            if (conStr.equals(""))
                return filterResults;
            List<StoreList.Store> filterList = new ArrayList<StoreList.Store>();

            for (int i = 0; i < originStoreList.size(); i++)
            {
                StoreList.Store store = originStoreList.get(i);
                String streetName = store.streetname;
                String addr = store.address;
                String title = store.storetitle;
                String storeFullName = store.storeFullName;
                // A store matches when any non-blank field contains the query as a substring. For
                // example, "Main" matches a store whose address contains "Main St".
                if ((title != null && !title.trim().equals("") && title.contains(conStr))
                        || (addr != null && !addr.trim().equals("") && addr.contains(conStr))
                        || (streetName != null && !streetName.trim().equals("") && streetName.contains(conStr))
                        || (storeFullName != null && !storeFullName.trim().equals("") && storeFullName.contains(conStr)))
                {
                    filterList.add(store);
                }
            }

            filterResults.count = filterList.size();
            filterResults.values = filterList;

            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            filterStoreList = (ArrayList<StoreList.Store>) results.values;
            // Clearing the flag keeps notifyDataSetChanged from calling setData, which would
            // replace these matches with the full list.
            isNeedResetData = false;
            notifyDataSetChanged();
            // The listener receives the number of matching stores, without the placeholder row.
            if (onCountChangeListener != null)
                onCountChangeListener.onCountChange(filterStoreList.size());
        }

    }

    public interface OnCountChangeListener
    {
        void onCountChange(int count);
    }

    public OnCountChangeListener onCountChangeListener;

    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener)
    {
        this.onCountChangeListener = onCountChangeListener;
    }
}
