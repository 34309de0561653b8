/*
 * Binds order line items to list rows showing a 1-based sequence number, the drug name and the
 * remaining amount with its unit. Each row is inflated once and reused through a holder kept in
 * the view tag. Sizes are scaled from screen width on a 640-unit design grid, and they are applied
 * only when a row is first inflated. Any exception while binding is reported to the crash service,
 * and the view is returned even if it is only partly bound.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.YSBException;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.model.GetOrderInfosNetModel;

/**
 * 确认收货-药品清单-适配器
 */
public class ConfirmDrugListAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Replaced by the constructor argument, which may be null; getCount treats a null list as
	 * empty.
	 */
	public List<GetOrderInfosNetModel> data = new ArrayList<GetOrderInfosNetModel>();
	
	public ConfirmDrugListAdapter(Context ctx, List<GetOrderInfosNetModel> data) {
		this.mContext = ctx;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		if (data != null && data.size() > position) 
		{
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;

		try 
		{
			ViewHolder tempHolder = null;
			// Sizing runs only on fresh inflation; recycled views keep the sizes set here.
			if (convertView == null)
			{
				tempHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.confirm_drug_list_item, null);
				tempHolder.ll_content = (LinearLayout) v.findViewById(R.id.confirm_drug_list_item_content);
				tempHolder.tv_num = (TextView) v.findViewById(R.id.confirm_drug_list_item_num);
				tempHolder.tv_name = (TextView) v.findViewById(R.id.confirm_drug_list_item_name);
				tempHolder.tv_count = (TextView) v.findViewById(R.id.confirm_drug_list_item_count);
				// Each size is width*N/640. On a 1080 px screen the top margin is 1080*32/640 = 54
				// px, the number badge is 1080*35/640 = 59 px square, and the name is 1080*370/640
				// = 624 px wide.
				int  width = AppConfig.getScreenWidth();
				//dimens
				Object linearLayoutParams = tempHolder.ll_content.getLayoutParams();
				((LinearLayout.LayoutParams)linearLayoutParams).setMargins(0, width*32/640, 0,0);
				tempHolder.ll_content.setLayoutParams((LinearLayout.LayoutParams)linearLayoutParams);
				
				linearLayoutParams = tempHolder.tv_num.getLayoutParams();
				((LinearLayout.LayoutParams)linearLayoutParams).width = width*35/640;
				((LinearLayout.LayoutParams)linearLayoutParams).height = width*35/640;
				((LinearLayout.LayoutParams)linearLayoutParams).setMargins(width*20/640, 0,0,0);
				tempHolder.tv_num.setLayoutParams((LinearLayout.LayoutParams)linearLayoutParams);
				
				linearLayoutParams = tempHolder.tv_name.getLayoutParams();
				((LinearLayout.LayoutParams)linearLayoutParams).width = width*370/640;
				((LinearLayout.LayoutParams)linearLayoutParams).setMargins(width*18/640, 0,0,0);
				tempHolder.tv_name.setLayoutParams((LinearLayout.LayoutParams)linearLayoutParams);
				
				linearLayoutParams = tempHolder.tv_count.getLayoutParams();
				((LinearLayout.LayoutParams)linearLayoutParams).height = width*35/640;
				tempHolder.tv_count.setLayoutParams((LinearLayout.LayoutParams)linearLayoutParams);
				
				v.setTag(tempHolder);
			} 
			else 
			{
				// The holder was stored by setTag when this view was inflated, so it is read back
				// without calling findViewById again.
				tempHolder = (ViewHolder) convertView.getTag();
			}
			
			final GetOrderInfosNetModel m = data.get(pos);
			// The position is 0-based, so the first row shows "1".
			tempHolder.tv_num.setText(""+(pos+1));
			tempHolder.tv_name.setText(m.drugName);
			int count = 0;
			try {
				// The cast to int truncates any fractional part toward zero.
				count = (int)m.leaveAmount;
			} catch (Exception e) {
				e.getStackTrace();
			}
			
			// The count and the unit are joined with no space, so 3 and a unit string give "3"
			// directly followed by that unit.
			tempHolder.tv_count.setText(count + m.unit);
		}  catch(Exception e){
			// The exception is wrapped in YSBException before it is posted, so the crash report
			// carries the app's own exception type.
			CrashReport.postCatchedException(new YSBException(e));
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Caches the four child views of a row so rebinding skips view lookups.
	 */
	class ViewHolder
	{
		public LinearLayout ll_content;
		public TextView tv_num;
		public TextView tv_name;
		public TextView tv_count;
	}
}
