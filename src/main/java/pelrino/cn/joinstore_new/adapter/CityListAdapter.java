/*
 * Flattens a CityList model into two index-aligned lists: cityList holds each row's city and
 * groupNameList the group label for the same row, with hot cities first and then each letter group
 * in order. getView reads both lists and shows a group header only on the first row of each run of
 * equal labels. notifyDataSetChanged rebuilds both lists from the model before refreshing.
 * getPositionForSection maps a letter character to the first row of its group.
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
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.CityList.City;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
	Context mContext;
	CityList cityListModel;
	List<String> groupNameList;
	List<CityList.City> cityList;
	final String keys = "QWERTYUIOPASDFGHJKLZXCVBNM";

	public CityListAdapter(Context context, CityList cityListModel) {
		this.mContext = context;
		this.cityListModel = cityListModel;
		setData();
	}

	/**
	 * 类型转换:
	 * listCityList(List[CityGroup]) 向 cityList(List<City>)转换
	 * CityGroup.letter:List<City> 向 groupNameList:List<String>转换
	 */
	private void setData() {
		// With no model the lists stay null and getCount reports zero rows.
		if (cityListModel == null) return;

		// Fresh lists on every call keep repeated rebuilds from duplicating rows.
		cityList = new ArrayList<CityList.City>();
		groupNameList = new ArrayList<String>();

		if (cityListModel.hotcity != null) {
			// add list
			cityList.addAll(cityListModel.hotcity);
			// add groupList
			String[] tempStrings = new String[cityListModel.hotcity.size()];
			for (int i = 0; i < cityListModel.hotcity.size(); i++) {
				// Every hot city gets the same fixed label, so together they form one group at the
				// top.
				tempStrings[i] = "热门城市";
			}
			String[] list = tempStrings;
			groupNameList.addAll(Arrays.asList(list));
		}

		if (cityListModel.citys != null) {
			for (int i = 0; i < cityListModel.citys.size(); i++) {
				CityList.CityGroup cityGroup = cityListModel.citys.get(i);
				String letter = cityGroup.letter;
				List<City> tempList = cityGroup.cityList;

				// Null or empty groups add neither rows nor labels, which keeps both lists the
				// same length.
				if (tempList != null && tempList.size() > 0) {
					// add list
					cityList.addAll(tempList);
					// add groupList
					String[] tempStrings = new String[tempList.size()];
					for (int temp = 0; temp < tempList.size(); temp++) {
						// Each city repeats its group's letter, e.g. a group "B" with three cities
						// adds "B" three times.
						tempStrings[temp] = letter;
					}
					String[] list = tempStrings;
					groupNameList.addAll(Arrays.asList(list));
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding first means the refreshed views read the new lists.
		setData();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (cityList != null)
			return cityList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return cityList.get(position).cityid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.joinstore_city_list_cell, null);
				holder.tv_group = (TextView) convertView.findViewById(R.id.joinstore_city_list_cell_tv_group);
				holder.tv_name = (TextView) convertView.findViewById(R.id.joinstore_city_list_cell_tv_name);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.tv_group.getLayoutParams();
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)holder.tv_name.getLayoutParams();
				lp.height = (AppConfig.getScreenWidth() * 38 / 321);
				lp.width = AppConfig.getScreenWidth();
				holder.tv_group.setLayoutParams(lp);
				lp1.height = (AppConfig.getScreenWidth() * 38 / 321);
				lp1.width = AppConfig.getScreenWidth();
				holder.tv_name.setLayoutParams(lp1);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			City city = (City) getItem(position);
			String groupName = groupNameList.get(position);

			holder.tv_name.setText(city.cityname);
			holder.tv_group.setText(groupName);

			// The header shows on row 0 and wherever the label differs from the row above, e.g.
			// labels [H, H, A, A] with H the hot-city label show headers at rows 0 and 2 only.
			if (position == 0)
				holder.tv_group.setVisibility(View.VISIBLE);
			else if (!groupName.equals(groupNameList.get(position - 1)))
				holder.tv_group.setVisibility(View.VISIBLE);
			else
				holder.tv_group.setVisibility(View.GONE);
		} catch (Exception e) {
			// On any failure the row is logged and, if it is a recycled view, blanked so it does
			// not show another city's text.
			Log.e("CityListAdapter", "getView failed at position " + position, e);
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
		// The section is read as a character code, e.g. 66 becomes "B" and the first row labelled
		// "B" is returned; '#' jumps to the top and a letter with no group gives -1.
		String key = String.valueOf((char) section);
		if (section == '#') return 0;

		for (int j = 0; j < getCount(); j++) {
			if (groupNameList.get(j).equals(key)) return j;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, matching the empty section array.
		return 0;
	}
}
