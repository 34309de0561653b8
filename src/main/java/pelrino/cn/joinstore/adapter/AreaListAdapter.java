/*
 * Feeds a list view with Area entries, one text row per area showing its district name. The
 * constructor stores the caller's list itself, not a copy, so getCount and getItem always read
 * that list. Rows are recycled: the first inflation builds a ViewHolder and keeps it as the view's
 * tag, and later calls reuse it.
 */
package pelrino.cn.joinstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.joinstore.model.Area;

public class AreaListAdapter extends BaseAdapter 
{
	public List<Area> areaList;
	public Context mContext;
	
    class ViewHolder
    {
        public TextView tv_name;
    }
	
	public AreaListAdapter(Context context, List<Area> areaList)
	{
		this.mContext = context;
		this.areaList = areaList;
	}
	@Override
	public int getCount() 
	{
		// A null list is treated as empty, so the list view shows no rows.
		return this.areaList != null ? this.areaList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return this.areaList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is districtid parsed as a decimal integer, so an area with districtid "310101"
		// gets id 310101.
		return Integer.parseInt(this.areaList.get(position).districtid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			ViewHolder vh;
	        // A recycled view already carries its ViewHolder in the tag, so inflation and the
	        // lookups run only for new rows.
	        if (convertView == null)
	        {
	            vh = new ViewHolder();
	            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.joinstore_area_list_cell, null);
	            vh.tv_name = (TextView) convertView.findViewById(R.id.joinstore_area_list_cell_tv_name);
	
	            convertView.setTag(vh);
	        }
	        else
	        {
	            vh = (ViewHolder) convertView.getTag();
	        }
	        
	        Area area = (Area) this.getItem(position);
	        
	        // The concatenation turns a null districtname into the text "null" rather than passing
	        // null to setText.
	        vh.tv_name.setText(area.districtname + "");
		} catch (Exception e) 
		{
			
		}

		return convertView;
	}
	
}
