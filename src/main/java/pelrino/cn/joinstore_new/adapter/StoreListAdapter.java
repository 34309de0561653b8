/*
 * Merges the stores of every group in a StoreList into originStoreList, while filterStoreList
 * holds the rows actually shown: either that same full list or the latest filter result. When
 * isShowGroup is true, a synthetic extra row with id 0 follows the last store. Refreshes normally
 * reload the full list, but setGroupVisibility and publishResults clear isNeedResetData first, so
 * the next refresh keeps the current filter result. The filter matches the trimmed query as a
 * substring of a store's title, address or street name.
 */
package pelrino.cn.joinstore_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.joinstore_new.model.StoreList.Store;
import pelrino.cn.joinstore_new.model.StoreList.StoreGroup;

public class StoreListAdapter extends BaseAdapter implements SectionIndexer, Filterable {
	Context mContext;
	StoreListFilter filter;
	final String keys = "QWERTYUIOPASDFGHJKLZXCVBNM";
	StoreList dataList;
	List<Store> originStoreList;//原始数据(完整版)
	List<Store> filterStoreList;//显示数据(可能是筛选后的结果)
	/**
	 * Read once per notifyDataSetChanged and then set back to true, so a false value skips the
	 * reload for exactly one refresh.
	 */
	boolean isNeedResetData = true;
	boolean isShowGroup = true;
	/**
	 * Receives the number of stores left after filtering, not counting the extra row.
	 */
	public static interface OnCountChangeListener{
		public void onCountChange(int count);
	}
	OnCountChangeListener onCountChangeListener;

	public StoreListAdapter(Context context, StoreList dataList) {
		mContext = context;
		this.dataList = dataList;
		originStoreList = new ArrayList<Store>();
		filterStoreList = new ArrayList<Store>();
		setData();
	}

	private void setData() {
		if (dataList == null) return;
		if(dataList.stores == null) return;
		// The list is cleared and refilled in place; groups with a null storeList contribute
		// nothing.
		originStoreList.clear();
		// join groups's stores
		for (StoreGroup sg : dataList.stores) {
			if (sg.storeList != null)
				originStoreList.addAll(sg.storeList);
		}
		// Any filter result is dropped here, and the displayed rows become the full list object
		// itself.
		filterStoreList = originStoreList;
	}

	/**
	 * 控制是否显示最后的额外选项,并刷新listview
	 * @param isShowGroup
	 */
	public void setGroupVisibility(boolean isShowGroup) {
		this.isShowGroup = isShowGroup;
		// The refresh this triggers keeps the current filter result instead of reloading.
		this.isNeedResetData = false;
		
		notifyDataSetChanged();
	}

	public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
		this.onCountChangeListener = onCountChangeListener;
	}

	@Override
	public void notifyDataSetChanged() {
		if(isNeedResetData) setData();
		isNeedResetData = true;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		// With the extra row shown the count is one more than the store count, e.g. 5 stores give
		// 6 rows.
		if (!isShowGroup) count = filterStoreList.size();// notShowGroup
		else count = filterStoreList.size() + 1;// showALLgroup
		return count;
	}

	@Override
	public Object getItem(int position) {

		// The index just past the last store is the extra row; a new Store with id 0 and an empty
		// letter is built on each call.
		if (position == filterStoreList.size()) {
			Store store = new Store();
			store.storeid = 0;
			store.storetitle = "新增您的药店";
			store.address = "找不到药店？点这里新增";
			store.letter = "";
			return store;
		} else
			return filterStoreList.get(position);
		
	}

	@Override
	public long getItemId(int position) {

		if (position == filterStoreList.size()) {
			return 0;
		} else
			return filterStoreList.get(position).storeid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.joinstore_store_list_cell, null);
				holder.tv_group = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_group);
				holder.tv_name = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_name);
				holder.tv_addr = (TextView) convertView.findViewById(R.id.joinstore_store_list_cell_tv_address);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			//设置额外栏的尺寸
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.tv_group.getLayoutParams();
			// The add row gets a half-height header, 19/321 of screen width, for example 1080 →
			// 63 px. Other rows use 38/321 → 127 px.
			if (position == filterStoreList.size()) {// 新增项单独处理
				lp.height = (AppConfig.getScreenWidth() * 19 / 321);
				lp.width = AppConfig.getScreenWidth();
				holder.tv_group.setLayoutParams(lp);
			}else {
				lp.height = (AppConfig.getScreenWidth() * 38 / 321);
				lp.width = AppConfig.getScreenWidth();
				holder.tv_group.setLayoutParams(lp);
			}

			Store store = (Store) getItem(position);

			holder.tv_name.setText(store.storetitle);
			// The header below shows on row 0 or where the letter changes from the row above; the
			// extra row's empty letter usually differs, so its half-height header shows too.
			holder.tv_group.setText(store.letter);
			holder.tv_addr.setText(store.address);
			// 显示分组
			if (position == 0 || !store.letter.equals(((Store) getItem(position - 1)).letter))
				holder.tv_group.setVisibility(View.VISIBLE);
			else
				holder.tv_group.setVisibility(View.GONE);
		}catch(Exception e){
			
		}
		return convertView;

	}

	class ViewHolder {
		TextView tv_group;
		TextView tv_name;
		TextView tv_addr;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {

		// The section is read as a character code and matched against each store's letter; '#'
		// jumps to the top.
		String key = String.valueOf((char) section);
		if (section == '#')
			return 0;

		// The extra row is left out of the scan because it is not in filterStoreList.
		int count = !isShowGroup ? getCount() : getCount() - 1;
		for (int j = 0; j < count; j++) {
			// Positions are relative to the filtered rows, and a letter with no store gives -1.
			if (filterStoreList.get(j).letter.equals(key))
				return j;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new StoreListFilter();
		return filter;
	}

	class StoreListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults fr = new FilterResults();
			// The default result is the full list object itself, which a blank query returns
			// unchanged.
			fr.count = originStoreList.size();
			fr.values = originStoreList;
			String key = constraint.toString().trim();
			if (key.equals("")) {
				return fr;
			}
			List<Store> fakeDataToBeReturned = new ArrayList<Store>();
			// 搜索店铺名称、地址和街道
			for (int i = 0; i < originStoreList.size(); i++) {
				Store store = originStoreList.get(i);
				String streetName = store.streetname;
				String address = store.address;
				String storeTitle = store.storetitle;
				// Title, address and street name are tried in that order and a store is added at
				// most once; matching is a case-sensitive substring test, e.g. "Park" matches an
				// address containing "Park Road" even if the title does not.
				if(storeTitle!=null && !storeTitle.trim().equals("") && storeTitle.contains(key)){
					fakeDataToBeReturned.add(store);
					continue;
				}
				if(address!=null && !address.trim().equals("") &&  address.contains(key)){
					fakeDataToBeReturned.add(store);
					continue;
				}
				if(streetName!=null && !streetName.trim().equals("") && streetName.contains(key)){
					fakeDataToBeReturned.add(store);
					continue;
				}
			}
			fr.count = fakeDataToBeReturned.size();
			fr.values = fakeDataToBeReturned;
			
			return fr;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The cast holds for both kinds of result because each is an ArrayList.
			filterStoreList = (ArrayList<Store>) results.values;
			isNeedResetData = false;//避免刷新时重置筛选结果
			notifyDataSetChanged();
			// Listeners get the filtered store count, without the extra row.
			if(onCountChangeListener!=null)
				onCountChangeListener.onCountChange(filterStoreList.size());
		}
	}

}
