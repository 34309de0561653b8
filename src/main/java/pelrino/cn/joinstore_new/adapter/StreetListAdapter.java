/*
 * Flattens a StreetList model into two index-aligned lists, streetList for each row's street and
 * groupNameList for its group label, and always starts them with a fixed synthetic row of id 0
 * labelled "#". getView sizes each row, shows a group header where the label changes and gives the
 * last two rows half-height headers. notifyDataSetChanged rebuilds the lists before refreshing,
 * and getPositionForSection maps a letter to the first row of its group.
 */
package pelrino.cn.joinstore_new.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.model.StreetList;
import pelrino.cn.joinstore_new.model.StreetList.Street;
import pelrino.cn.joinstore_new.model.StreetList.StreetGroup;

public class StreetListAdapter extends BaseAdapter implements SectionIndexer {
	Context mContext;
	StreetList dataList;
	List<String> groupNameList ;
	List<Street> streetList;
	final String keys = "QWERTYUIOPASDFGHJKLZXCVBNM";

	public StreetListAdapter(Context mContext, StreetList dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
		setData();
	}

	private void setData() {
		// Returns before replacing anything, so lists from an earlier call stay in place, or stay
		// null on the first call.
		if (dataList == null) return;
		if(dataList.streets ==null) return;
		
		this.streetList = new ArrayList<Street>();
		this.groupNameList = new ArrayList<String>();
		
		//不限表项(专门加载的)
		
		Street street = new Street();
		street.streetid = 0;
		street.streetname= "不限";
		streetList.add(street);
		// This "#" label is the row that getPositionForSection's '#' shortcut returns as row 0.
		groupNameList.add("#");
		
		//加载表项List
		for (StreetGroup sg : dataList.streets) {
			String groupName = sg.letter;
			List<Street> list = sg.streetList;
			// Groups with a null list add neither rows nor labels, keeping both lists the same
			// length.
			if (list == null) continue;
			streetList.addAll(list);
			String[] tempStrings = new String[list.size()];
			for(int temp=0;temp<list.size();temp++)
				tempStrings[temp] = groupName;
			String[] list2 = tempStrings;
			groupNameList.addAll(Arrays.asList(list2));
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The lists are rebuilt from the model before the views redraw.
		setData();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (streetList == null) 
			return 0;
		else
		return streetList.size();
	}

	@Override
	public Object getItem(int position) {
		// Once built, the lists always hold at least the synthetic row, so null only comes back
		// before the first successful build.
		if (streetList != null && streetList.size() > 0)
			return streetList.get(position);
		else return null;
	}

	@Override
	public long getItemId(int position) {
		if (streetList != null && streetList.size() > 0)
			return streetList.get(position).streetid;
		else return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.joinstore_street_list_cell, null);
				holder.tv_group = (TextView) convertView.findViewById(R.id.joinstore_street_list_cell_tv_group);
				holder.tv_name = (TextView) convertView.findViewById(R.id.joinstore_street_list_cell_tv_name);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.tv_group.getLayoutParams();
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)holder.tv_name.getLayoutParams();
			// At 1080 px screen width the last two rows get 63 px headers and all others 127 px.
			if (position == getCount() - 1||position == getCount() - 2) {// 末尾两项单独处理
				lp.height = (AppConfig.getScreenWidth() * 19 / 321);
				lp.width = AppConfig.getScreenWidth();
				holder.tv_group.setLayoutParams(lp);
			}else{
				lp.height = (AppConfig.getScreenWidth() * 38 / 321);
				lp.width = AppConfig.getScreenWidth();
				holder.tv_group.setLayoutParams(lp);
			}
			lp1.height = (AppConfig.getScreenWidth() * 38 / 321);
			lp1.width = AppConfig.getScreenWidth();
			holder.tv_name.setLayoutParams(lp1);
			Street street = (Street) getItem(position);

			holder.tv_name.setText(street.streetname);
			// Headers show only where the label changes from the row above and never on row 0,
			// e.g. labels [#, A, A, B] show headers at rows 1 and 3.
			holder.tv_group.setText(groupNameList.get(position));
			// 显示分组
			if (position > 0&&!groupNameList.get(position).equals(groupNameList.get(position - 1)))
				holder.tv_group.setVisibility(View.VISIBLE);
			else {				
				holder.tv_group.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// On any failure the row is logged and a recycled view is blanked so it does not keep
			// another street's text.
			Log.e("StreetListAdapter", "getView failed at position " + position, e);
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				ViewHolder stale = (ViewHolder) convertView.getTag();
				stale.tv_name.setText("");
				stale.tv_group.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_group;
		TextView tv_name;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is read as a character code; '#' returns the synthetic top row, and a letter
		// with no group gives -1.
		String key = String.valueOf((char) section);
		if (section == '#')
			return 0;

		for (int j = 1; j < getCount(); j++) { //跳过#项
			if (groupNameList.get(j).equals(key))
				return j;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
}
