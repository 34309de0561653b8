/*
 * Lists the failed items of a drug scan submission, one row per failure entry with name, code and
 * reason. The submission result passed alongside decides the reason text: a non-empty combined msg
 * replaces each row's own reason.
 */
package pelrino.cn.yaomaimai.scan.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaomaimai.scan.model.DrugScanSubmitResult;
import pelrino.cn.yaomaimai.scan.model.DrugScanSubmitResult.FailuredetailClass;

public class scanSubmitFialListAdapter extends BaseAdapter
{
	public List<DrugScanSubmitResult.FailuredetailClass> data;
	public Context context;
	
	public int screenH;
	public int screenW;
	public DrugScanSubmitResult dsSubmitResult;
	/**
	 * Keeps the caller's failure list and submission result; screen sizes are read from the
	 * display metrics once, at construction.
	 */
	public scanSubmitFialListAdapter(List<DrugScanSubmitResult.FailuredetailClass> data,Context context,DisplayMetrics dm, DrugScanSubmitResult dsSubmitResult)
	{
		this.data = data;
		this.context = context;
		this.screenH = dm.heightPixels;
		this.screenW = dm.widthPixels;
		this.dsSubmitResult = dsSubmitResult;
	}
	
	/**
	 * Returns true only for a non-negative index below the size of a non-null list, and false for
	 * a null list.
	 */
	private boolean isPositionValid(int position){
		if(position >= 0 && data!=null && data.size() > position)
			return true; 
		else
			return false;
	}
	
	@Override
	public int getCount() 
	{
		if(data != null)
		{
			return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Out-of-range positions log the index and return no view.
		if(!isPositionValid(position)){
			Log.e("FialListAdapter", "" + position);
			return null;
		}
		
		ViewHolder viewHolder = null;
		// New rows are inflated and their text views cached in a holder on the tag; recycled rows
		// read the holder back.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.yaomaimai_scan_lv_submit_faillist,null);
			viewHolder = new ViewHolder();
			viewHolder.tvGoodsName = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_tv_goodsname);
			viewHolder.tvCode = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_code_text);
			viewHolder.tvReason = (TextView)convertView.findViewById(R.id.yaomaimai_scan_goodslist_reason_text);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		FailuredetailClass fc = data.get(position);
		viewHolder.tvGoodsName.setText(fc.drugname);
		viewHolder.tvCode.setText(fc.drugcode);
		viewHolder.tvReason.setText(fc.reason);
		//如果msg字段不为空，则采用合并后的msg字段
		if (dsSubmitResult != null && !TextUtils.isEmpty(dsSubmitResult.msg)) {
			viewHolder.tvReason.setText(dsSubmitResult.msg);
		} else {
			viewHolder.tvReason.setText(fc.reason);
		}
		
		return convertView;
	}
	
	class ViewHolder 
	{
		public TextView tvGoodsName;
		public TextView tvCode;
		public TextView tvReason;

		public ViewHolder() {}
	}

}
