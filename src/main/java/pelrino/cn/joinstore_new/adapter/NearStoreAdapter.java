/*
 * Adapter that lists NearestStore objects, kept by reference, showing each store's title and its
 * address after a fixed label. The group header in the row layout is hidden, and rows are reused
 * through a ViewHolder tag.
 */
package pelrino.cn.joinstore_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.joinstore_new.model.NearestStore;

public class NearStoreAdapter extends BaseAdapter {
	Context mContext;
	List<NearestStore> nearStoreList;
	
	public NearStoreAdapter(Context context, List<NearestStore> storeList){
		this.mContext = context;
		this.nearStoreList = storeList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		if(nearStoreList==null) return 0;
		return nearStoreList.size();
	}

	@Override
	public Object getItem(int location) {
		return nearStoreList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.joinstore_near_store_list_cell, null);
			holder.tv_group = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_group);
			holder.tv_name = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.joinstore_near_store_list_cell_tv_address);
			// Hidden only when a row is inflated; recycled rows stay hidden because nothing here
			// shows the header again.
			holder.tv_group.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();
		
		NearestStore store = (NearestStore) getItem(position);
		
		holder.tv_name.setText(store.storetitle);
		// A null address is appended as the text "null".
		holder.tv_address.setText("地址："+store.address);
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_group;
		TextView tv_name;
		TextView tv_address;
	}
	
}
