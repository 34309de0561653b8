/*
 * Lists the order entries of a credit-pay bill: order time and number, amount, interest, a
 * separate intYsb amount and a coloured status badge. setData replaces the list, addData appends
 * more entries and clear empties it, and each one refreshes the view. getView recycles rows and
 * fillData binds them.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.model.CreditpayBillDetails;

public class PaymentDetailAdapter extends BaseAdapter {
	public Context context;
	public List<CreditpayBillDetails> dataList = new ArrayList<>();
	
	public PaymentDetailAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CreditpayBillDetails getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.blank_note_payment_detail_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		fillData(position, holder);
		
		return convertView;
	}

	/**
	 * Texts come straight from the model, and amounts are shown as the RMB symbol string, a space,
	 * then the value. status then picks the badge colours and whether the intYsb row shows: only
	 * status 4 shows it, while 3, 7 and any other value hide it. Every branch sets the visibility,
	 * text colour and background, so a recycled row is fully reset.
	 */
	private void fillData(int position, ViewHolder holder){
		CreditpayBillDetails data = getItem(position);
		holder.tvOrderNo.setText(String.format("%s %s", data.orderTime, data.orderSn));
		holder.tvTotal.setText(String.format("%s %s", context.getString(R.string.symbol_of_RMB), data.orderAmount));
		holder.tvInterest.setText(String.format("%s %s", context.getString(R.string.symbol_of_RMB), data.interest));
		holder.tvYsbInt.setText(String.format("%s %s", context.getString(R.string.symbol_of_RMB), data.intYsb));
		holder.tvStatus.setText(data.statusMsg);

		switch (data.status) {
			case 3:
				((RelativeLayout) holder.tvYsbInt.getParent()).setVisibility(View.GONE);
				StringUtils.setTextColor(context, R.color._fc5d05, holder.tvStatus);
				// The badge is a rounded background filled with the given colour and corner value
				// 50.
				holder.tvStatus.setBackground(ViewBackgroundCreator.getCornerBackground(context.getResources().getColor(R.color._fef6e1), 50));
				break;
			case 4:
				((RelativeLayout) holder.tvYsbInt.getParent()).setVisibility(View.VISIBLE);
				StringUtils.setTextColor(context, R.color._09BB07, holder.tvStatus);
				holder.tvStatus.setBackground(ViewBackgroundCreator.getCornerBackground(context.getResources().getColor(R.color._e8fee8), 50));
				break;
			case 7:
				((RelativeLayout) holder.tvYsbInt.getParent()).setVisibility(View.GONE);
				StringUtils.setTextColor(context, R.color._00a0e9, holder.tvStatus);
				holder.tvStatus.setBackground(ViewBackgroundCreator.getCornerBackground(context.getResources().getColor(R.color._e0f5ff), 50));
				break;

			default:
				((RelativeLayout) holder.tvYsbInt.getParent()).setVisibility(View.GONE);
				// Statuses other than 3, 4 and 7 get white text on the _b3b3b3 colour.
				StringUtils.setTextColor(context, R.color.white, holder.tvStatus);
				holder.tvStatus.setBackground(ViewBackgroundCreator.getCornerBackground(context.getResources().getColor(R.color._b3b3b3), 50));
				break;
		}
	}
	class ViewHolder{
		public TextView tvOrderNo, tvStatus, tvTotal, tvInterest,tvYsbInt;
		
		public ViewHolder(View convertView){
			tvOrderNo = (TextView)convertView.findViewById(R.id.blank_note_payment_detail_item_order_tv);
			tvStatus = (TextView)convertView.findViewById(R.id.blank_note_payment_detail_item_status_tv);
			tvTotal = (TextView)convertView.findViewById(R.id.blank_note_payment_detail_item_total_tv);
			tvInterest = (TextView)convertView.findViewById(R.id.blank_note_payment_detail_item_interest_tv);
			tvYsbInt = (TextView) convertView.findViewById(R.id.blank_note_payment_detail_item_intYsb_tv);
		}
	}
	
	/**
	 * Keeps the caller's list itself, so later addData and clear calls change that same list.
	 */
	public void setData(List<CreditpayBillDetails> dataList){
		this.dataList = dataList;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list held now; a null argument throws NullPointerException from addAll.
	 */
	public void addData(List<CreditpayBillDetails> dataList){
		this.dataList.addAll(dataList);
		
		notifyDataSetChanged();
	}
	
	public void clear(){
		dataList.clear();
		notifyDataSetChanged();
	}
	
}
