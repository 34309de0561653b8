/*
 * Shows a city picker with hot cities first and then cities grouped by letter. It supports text
 * search through Filterable and letter jumps through SectionIndexer. setData flattens the CityList
 * model into cityList and a parallel groupNameList that holds each row's group label, with an
 * empty label for hot cities. While inputStr is empty, rows come from cityList; after CityFilter
 * publishes a non-empty query, they come from cityListFilter. Each notifyDataSetChanged call
 * rebuilds the flattened lists from the model first, and taps on a city name go to the registered
 * CityClickListener.
 */
package pelrino.cn.joinstore.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.CityList.City;
import pelrino.cn.joinstore.model.CityList.CityGroup;

public class CityListAdapter extends BaseAdapter implements SectionIndexer,Filterable{
	public Activity mContext;
	public CityList cityListModel;
	public List<City> cityList;
	/**
	 * Matches from the latest search. This list is read instead of cityList whenever inputStr is
	 * not empty.
	 */
	public List<City> cityListFilter;
	/**
	 * Parallel to cityList: entry i is the group label of city i. Both lists must be filled in the
	 * same order and to the same size.
	 */
	public List<String> groupNameList;
	public final String keys = "";
    public CityFilter cityFilter;
    public CityClickListener mListener;
    /**
     * Trimmed text of the last published filter constraint. Null or empty means the full,
     * unfiltered list is shown.
     */
    public String inputStr;
	
	public CityListAdapter(Activity context, CityList cityList)
	{
		this.mContext = context;
		this.cityListModel = cityList;
		setData();
	}
	
	public interface CityClickListener{
		public void onCityClicked(City city);
	}

	private void setData() {
		// With no model the lists are never created, so they stay null and getCount reports 0.
		if(cityListModel == null){
			return;
		}
		this.cityList = new ArrayList<City>();
		this.groupNameList = new ArrayList<String>();
		
		// 加入热门城市
		if(cityListModel.hotcity != null ) {
			this.cityList.addAll(cityListModel.hotcity);
			// Adds one empty label per hot city to keep groupNameList aligned with cityList. For
			// example, 3 hot cities add 3 "" entries.
			String[] array = new String[cityListModel.hotcity.size()];
			for(int i = 0; i < cityListModel.hotcity.size(); i ++)
			{
				array[i] = "";
			}
			this.groupNameList.addAll(Arrays.asList(array));
		}
		
		// 加入其他城市
		if(cityListModel.citys != null){
			for(int i = 0; i < cityListModel.citys.size(); i ++){
				CityGroup cityGroup = cityListModel.citys.get(i);
				String group = cityGroup.letter;
				List<City> cityGroupList = cityGroup.cityList;
				// A null or empty group adds nothing, so its letter is absent from groupNameList
				// and a letter jump to it returns -1.
				if (cityGroupList != null && cityGroupList.size() > 0) {
					this.cityList.addAll(cityGroupList);
					// Each city in the group gets the group's letter, so group "B" with 4 cities
					// adds "B" four times.
					String[] array = new String[cityGroupList.size()];
					for(int j = 0; j < cityGroupList.size(); j ++)
					{
						array[j] = group;
					}
					groupNameList.addAll(Arrays.asList(array));
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The data source depends on whether a query is active, and getItem and getItemId make the
		// same choice.
		if(CommonUtil.isStringEmpty(inputStr)){
			if (cityList != null) {
				return cityList.size();
			}else{
				return 0;
			}	
		}else{
			if (cityListFilter != null) {
				return cityListFilter.size();
			}else{
				return 0;
			}
		}
		
	}

	@Override
	public Filter getFilter() {
		
		if(cityFilter == null){
			cityFilter = new CityFilter();
		}
		
		return cityFilter;
	}

	@Override
	public Object getItem(int position) {
		if(CommonUtil.isStringEmpty(inputStr)){
			return cityList.get(position);
		}else{
			return cityListFilter.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		if(CommonUtil.isStringEmpty(inputStr))
			return cityList.get(position).cityid;
		else{
			return cityListFilter.get(position).cityid;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is read as a character code, so 66 becomes "B". The key "#" always jumps to
		// the top.
		char firstChar = (char) section;
		String key = String.valueOf(firstChar);
		if("#".equals(key))
			return 0;
		List<String> tempList = groupNameList;
		// Returns the first row whose group label equals the key, or -1 if there is none. The scan
		// is bounded by getCount, which is the filtered count while a search is active.
		for (int i=0;i<getCount();i++) 
		{
			if(tempList.get(i).equals(key))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int positon) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	class ViewHolder
	{
		public TextView tv_name;
		public TextView tv_group;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try
		{
			ViewHolder vh;
	        if (convertView == null)
	        {
	            vh = new ViewHolder();
	            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.joinstore_city_list_cell, null);
	
	            vh.tv_group = (TextView) convertView.findViewById(R.id.joinstore_city_list_cell_tv_group);
	            vh.tv_name = (TextView) convertView.findViewById(R.id.joinstore_city_list_cell_tv_name);
	
	            convertView.setTag(vh);
	        }
	        else
	        {
	            vh = (ViewHolder) convertView.getTag();
	        }
	
	        final City city = (City) this.getItem(position);
	        // The label comes from groupNameList at the same position, which lines up with
	        // cityList.
	        final String group = groupNameList.get(position);
	        
	        vh.tv_name.setText(city.cityname);
	        vh.tv_group.setText(group);
	        
	        // 非搜索时显示分组字母，和上一条数据所属group相同时隐藏字母
	        if(CommonUtil.isStringEmpty(inputStr)){
	        	if (position != 0 && group.equals(groupNameList.get(position - 1))) {
	                vh.tv_group.setVisibility(View.GONE);
	            }
	            else
	            {
	            	vh.tv_group.setVisibility(View.VISIBLE);
	            }
	        }else{
	        	vh.tv_group.setVisibility(View.GONE);
	        }
	        
	        vh.tv_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, CityListAdapter.class);
					if(mListener != null){
						mListener.onCityClicked(city);
					}
					g.a.b(v, CityListAdapter.class);
				}
			});
		}catch(Exception e){
			// After logging, a recycled row is blanked and its click listener removed, so it does
			// not keep showing or acting on an earlier city.
			Log.e("CityListAdapter", "getView failed at position " + position, e);
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				ViewHolder vh = (ViewHolder) convertView.getTag();
				vh.tv_name.setText("");
				vh.tv_group.setVisibility(View.GONE);
				vh.tv_name.setOnClickListener(null);
			}
		}
		
		return convertView;
	}
	
	private class CityFilter extends Filter
	{

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			
            FilterResults filterResults = new FilterResults();
            ArrayList<City> filterList= new ArrayList<City>();

            String input = constraint.toString().trim();
            
            // The scan starts after the hot cities, so they never appear in results even when
            // their names match. With 5 hot cities, the loop starts at index 5. Matching is a
            // plain, case-sensitive substring test.
            for(int i=cityListModel.hotcity == null ? 0 : cityListModel.hotcity.size();i<cityList.size();i++){
            	if(cityList.get(i).cityname.contains(input)){
            		filterList.add(cityList.get(i));
            	}
            }

            filterResults.values = filterList;
            filterResults.count = filterList.size();

            return filterResults;
		}

		@Override
		public void publishResults(CharSequence constraint,
				FilterResults results) {
			// Storing the trimmed query switches getCount, getItem and getItemId over to
			// cityListFilter.
			inputStr = constraint.toString().trim();
			cityListFilter = (ArrayList<City>)results.values;
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// setData runs before the base notification, so every refresh rebuilds cityList and
		// groupNameList from cityListModel. This includes the refresh triggered by publishResults.
		setData();
		super.notifyDataSetChanged();
	}

	public void setOnCityClickListener(CityClickListener listener) {
		this.mListener = listener;
	}
}
