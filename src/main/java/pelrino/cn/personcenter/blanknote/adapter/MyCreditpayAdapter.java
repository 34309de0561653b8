/*
 * Shows one row per monthly credit-pay bill with its month title, repayment status and total.
 * setDataList swaps in the list, and getView recycles rows through ViewHolder, with setData
 * filling each row from the bill at that position.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.model.MyCreditpayBillsModel;

public class MyCreditpayAdapter extends BaseAdapter {
	public Context context;
	public List<MyCreditpayBillsModel.MyCreditpayBillDTO> dataList = new ArrayList<>();
	
	public MyCreditpayAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MyCreditpayBillsModel.MyCreditpayBillDTO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.blank_note_my_payment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		/**
		 * 设置数据
		 */
		setData(holder, position);
		
		return convertView;
	}
	
	/**
	 * payOff picks the status label: 0 hides it, 1 shows "未还清" (not paid off) in the _f43530
	 * colour, and 2 shows "已还清" (paid off) in the _09BB07 colour. Whatever payOff says, the label
	 * on the first row is then hidden.
	 */
	private void setData(ViewHolder holder, int position){
		MyCreditpayBillsModel.MyCreditpayBillDTO data = getItem(position);
		holder.credit_pay_month.setText(data.monthTitle);
		
		switch(data.payOff){
		
		case 0:
			holder.credit_pay_status.setVisibility(View.GONE);
			break;
			
		case 1:
			holder.credit_pay_status.setVisibility(View.VISIBLE);
			holder.credit_pay_status.setText("未还清");
			holder.credit_pay_status.setTextColor(context.getResources().getColor(R.color._f43530));
			break;
			
		case 2:
			holder.credit_pay_status.setVisibility(View.VISIBLE);
			holder.credit_pay_status.setText("已还清");
			holder.credit_pay_status.setTextColor(context.getResources().getColor(R.color._09BB07));
			break;
		}
		
		if(position == 0){
			holder.credit_pay_status.setVisibility(View.GONE);
		}
		
		// The total is the RMB symbol string followed straight by totalAmount, with no space
		// between them.
		holder.credit_pay_total.setText(String.format("%s%s", context.getResources().getString(R.string.symbol_of_RMB), data.totalAmount));
	}
	
	class ViewHolder{
		public TextView credit_pay_month, credit_pay_status, credit_pay_total;
		
		public ViewHolder(View convertView){
			credit_pay_month = (TextView)convertView.findViewById(R.id.blank_note_my_payment_item_month_tv);
			credit_pay_status = (TextView)convertView.findViewById(R.id.blank_note_my_payment_item_status_tv);
			credit_pay_total = (TextView)convertView.findViewById(R.id.blank_note_my_payment_item_total_tv);
		}
	}
	
	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so later
	 * changes to that list show up here. A null list makes getCount throw.
	 */
	public void setDataList(List<MyCreditpayBillsModel.MyCreditpayBillDTO> dataList) {
		this.dataList = dataList;
	}
	
}
