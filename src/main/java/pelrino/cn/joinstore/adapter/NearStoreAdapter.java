/*
 * Lists nearby stores, with each row showing the store title and its address. The caller's list is
 * stored as given, and the item id is simply the row position. The group header in the row layout
 * is hidden once, when a row is first inflated. Since nothing here makes it visible again,
 * recycled rows keep it hidden. The address text is set through StringUtils, using a prefix built
 * from an empty string.
 */
package pelrino.cn.joinstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.joinstore.model.NearestStore;

public class NearStoreAdapter extends BaseAdapter
{
    public Context mContext;
    public List<NearestStore> nearStoreList;
    
    public NearStoreAdapter(Context mContext, List<NearestStore> nearstoreList)
    {
        this.mContext = mContext;
        this.nearStoreList = nearstoreList;
    }
    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return this.nearStoreList == null ? 0 : this.nearStoreList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.nearStoreList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, not any field of the store.
        return position;
    }

    class ViewHolder
    {
        public TextView tv_group;
        public TextView tv_name;
        public TextView tv_address;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        if (convertView == null)
        {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.joinstore_near_store_list_cell, null);

            vh.tv_group = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_group);
            vh.tv_name = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_name);
            vh.tv_address = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_address);
            
            // Hiding the header only at inflation is enough, because this adapter never shows it
            // again.
            vh.tv_group.setVisibility(View.GONE);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        final NearestStore store = (NearestStore) this.getItem(position);

        vh.tv_name.setText(store.storetitle);
        // The address line is left to StringUtils, which receives the target TextView directly.
        StringUtils.setAddressText(StringUtils.addressPrefix(""), store.address, vh.tv_address);
        
        return convertView;
    }

}
