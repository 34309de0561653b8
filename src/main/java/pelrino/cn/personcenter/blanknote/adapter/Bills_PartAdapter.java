/*
 * Lists the orders that make up a bill, each a PartBillModel added through ArrayAdapter methods.
 * getView inflates activity_blank_note_bill_part for new rows and caches its text views in a
 * holder stored in the tag. It then copies order number, cost, provider name, maximum and actual
 * days and interest onto them as they are, with no formatting. The check-detail text opens the
 * order detail screen through YCGMyorderManager with the bill's id as a string, and rapid repeat
 * taps are ignored.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.model.PartBillModel;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

public class Bills_PartAdapter extends ArrayAdapter<PartBillModel> {

	public Context mContext;
	
	public Bills_PartAdapter(@NonNull Context context) {
		// bill_list is only the layout id handed to the superclass; getView inflates its own item
		// layout.
		super(context, R.layout.bill_list);
		this.mContext = context;
	}
    
	class ViewHolder {
		public TextView tv_ordersn;
		public TextView tv_order_price;
		public TextView tv_provider;
		public TextView tv_max_day;
		public TextView tv_real_day;
		public TextView tv_real_repay_num;
		public TextView tv_check_bill_detail;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_blank_note_bill_part, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_ordersn = (TextView)convertView.findViewById(R.id.tv_ordersn);
			viewHolder.tv_order_price = (TextView)convertView.findViewById(R.id.tv_order_price);
			viewHolder.tv_provider = (TextView)convertView.findViewById(R.id.tv_provider);
			viewHolder.tv_max_day = (TextView)convertView.findViewById(R.id.tv_max_day);
			viewHolder.tv_real_day = (TextView)convertView.findViewById(R.id.tv_real_day);
			viewHolder.tv_real_repay_num = (TextView)convertView.findViewById(R.id.tv_real_repay_num);
			viewHolder.tv_check_bill_detail = (TextView)convertView.findViewById(R.id.tv_check_bill_detail);
			
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder)convertView.getTag();
		
		final PartBillModel bill = getItem(position);
		// An exception while copying fields is printed and skips the remaining fields; the
		// listener below is still attached.
		try {
			viewHolder.tv_ordersn.setText(bill.sn);
			viewHolder.tv_order_price.setText(bill.cost);
			viewHolder.tv_provider.setText(bill.providerName);
			viewHolder.tv_max_day.setText(bill.maxDay);
			viewHolder.tv_real_day.setText(bill.trueDay);
			viewHolder.tv_real_repay_num.setText(bill.interest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reattached on every call so a tap uses the bill at this position, not the bill from the
		// row's earlier use.
		viewHolder.tv_check_bill_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, Bills_PartAdapter.class);
				if(FastClickDetectUtil.isFastClick()){//双击屏蔽
					g.a.b(v, Bills_PartAdapter.class);
					return;
				}
				
				// Appending "" converts the numeric id to the String passed on to the order detail
				// screen.
				YCGMyorderManager.enterOrderDetail(getContext(), bill.id + "");
				g.a.b(v, Bills_PartAdapter.class);
			}
		});
		
		return convertView;
	}
}
