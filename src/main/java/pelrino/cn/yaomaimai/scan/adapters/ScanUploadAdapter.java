/*
 * Backs a list of scanned drugs with one row per distinct drug id rather than one per scan. Each
 * addData call appends the scan to the raw list, files it into the matching group in displayData,
 * and refreshes the list; getCount and getView read only the groups.
 */
package pelrino.cn.yaomaimai.scan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.yaomaimai.scan.model.DrugScanResult;

public class ScanUploadAdapter extends BaseAdapter
{
	public Context context;
	/**
	 * This is the same list object passed to the constructor, and addData appends to it, or to a
	 * new list if null was passed.
	 */
	public ArrayList<DrugScanResult> data;
	/**
	 * Only addData builds these groups, so scans already in the constructor's list get no rows.
	 */
	public ArrayList<DrugDisplayClass> displayData;
	
	
	
	
	/**
	 * A linear search looks for a group with the same drugid; the scan joins that group, or starts
	 * a new one when none matches. For scans with ids X, Y, X this gives two groups, with X
	 * holding two scans.
	 */
	private void getDisplayData(DrugScanResult item){
		
		boolean havedata = false;
		for (int i = 0; i < displayData.size(); i++) {
			DrugDisplayClass tempDrugDisplayClass = displayData.get(i);
			if (item.drugid.equals(tempDrugDisplayClass.drugid)) {
				displayData.get(i).list.add(item);
				havedata = true;
			}
		}
		if (!havedata) {
			DrugDisplayClass tempDrugDisplayClass = new DrugDisplayClass();
			tempDrugDisplayClass.drugid = item.drugid;
			tempDrugDisplayClass.list.add(item);
			displayData.add(tempDrugDisplayClass);
		}
	}
	
	public ScanUploadAdapter(ArrayList<DrugScanResult> data,Context context)
	{
		this.data = data;
		this.context = context;
		this.displayData = new ArrayList<DrugDisplayClass>();
	}
	
	public void addData(DrugScanResult item)
	{
		if(data == null)
		{
			data = new ArrayList<DrugScanResult>();
		}
		data.add(item);
		getDisplayData(item);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		if(displayData != null)
		{
			return displayData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder stored in their tag.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.yaomaimai_scan_lv_goodslist, null);
			holder = new ViewHolder();
			holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.yaomaimai_scan_goodslist_rl_content);
			holder.tvGoodsName = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_tv_goodsname);
			holder.tvScaned = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_tv_scaned);
			holder.tvAdded = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_tv_added);
			holder.iwCellLine = (ImageView)convertView.findViewById(R.id.yaomaimaiScanGoodListCellLine);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Name and in-ware count come from the group's first scan, and the scanned count is the
		// number of scans grouped under that id.
		holder.tvGoodsName.setText(displayData.get(position).list.get(0).cnname);
		holder.tvAdded.setText(displayData.get(position).list.get(0).inwarecount);
		holder.tvScaned.setText(String.valueOf(displayData.get(position).list.size()));
		
		return convertView;
	}
	
	public class ViewHolder
	{
		public RelativeLayout rlContent;
		public TextView tvGoodsName;
		public TextView tvScaned;
		public TextView tvAdded;
		public ImageView iwCellLine;
	}
	
	private class DrugDisplayClass
	{
		public String drugid = "";
		public ArrayList<DrugScanResult> list = new ArrayList<DrugScanResult>();
	}

}
