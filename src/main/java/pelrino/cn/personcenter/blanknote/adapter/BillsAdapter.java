/*
 * Shows repayment bills as list rows, each backed by a RepaymentBillInfoModel added through the
 * usual ArrayAdapter methods, since the constructor starts with no items. getView fills in the
 * repayment day, total price, order number and time, interest and status message. It then uses the
 * numeric status to pick the row's background colour and to decide whether an extra day line is
 * shown. Tapping the right-hand area opens the bill information screen for that bill's loanId
 * through BlankNoteManager, and FastClickDetectUtil drops rapid repeat taps.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.model.RepaymentBillInfoModel;

public class BillsAdapter extends ArrayAdapter<RepaymentBillInfoModel> {

	public Context mContext;
	
	/**
	 * The layout id passed to the superclass is the same bill_list that getView inflates itself.
	 */
	public BillsAdapter(@NonNull Context context) {
		super(context, R.layout.bill_list);
		this.mContext = context;
	}
    
	/**
	 * Non-static holder kept in each row's tag so a recycled row reuses the views it already
	 * looked up.
	 */
	class ViewHolder {
		public RelativeLayout rl_bill_content;

		public TextView repayTime; //还款时间
		public TextView billStatus; //账单状态
		public TextView statusDay; //账单状态天数
		public TextView repayMoney; //还款总金额
		public TextView orderNum; //订单号
		public TextView orderTime; //下单时间
		public LinearLayout ll_right_content;
		public TextView interest; //利息
		public TextView lookImmediately; //立即查看
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_list, null);
			
			viewHolder = new ViewHolder();
			viewHolder.rl_bill_content = (RelativeLayout)convertView.findViewById(R.id.rl_bill_content);
			viewHolder.repayTime = (TextView)convertView.findViewById(R.id.tv_bill_repayment_time);
			viewHolder.billStatus = (TextView)convertView.findViewById(R.id.tv_bill_status);
			viewHolder.repayMoney = (TextView)convertView.findViewById(R.id.tv_bill_repay_money);
			viewHolder.orderNum = (TextView)convertView.findViewById(R.id.tv_tv_bill_order_num);
			viewHolder.orderTime = (TextView)convertView.findViewById(R.id.tv_bill_order_time);
			viewHolder.ll_right_content = (LinearLayout)convertView.findViewById(R.id.ll_right_content);
			viewHolder.interest = (TextView)convertView.findViewById(R.id.tv_bill_interest);
			viewHolder.statusDay = (TextView)convertView.findViewById(R.id.tv_bill_status_day);
			viewHolder.lookImmediately = (TextView)convertView.findViewById(R.id.tv_bill_look);
			
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder)convertView.getTag();
		
		final RepaymentBillInfoModel repaymentBillInfoModel = getItem(position);
		try {
			viewHolder.repayTime.setText("还款日:" + repaymentBillInfoModel.repaymentDay);
			// Amounts go through DecimalUtil.formatMoney and are prefixed with the currency symbol
			// string and a space.
			viewHolder.repayMoney.setText(mContext.getString(R.string.symbol_of_RMB) + " " + DecimalUtil.formatMoney(repaymentBillInfoModel.totalPrice));
			viewHolder.orderNum.setText("订单:" + repaymentBillInfoModel.sn);
			viewHolder.orderTime.setText("下单:" + repaymentBillInfoModel.orderTime);
			// Html.fromHtml lets only the amount be drawn in #f43530 while the 利息 label keeps the
			// default colour.
			viewHolder.interest.setText(Html.fromHtml("利息:<font color='#f43530'>" + mContext.getString(R.string.symbol_of_RMB) +" "+ DecimalUtil.formatMoney(repaymentBillInfoModel.interest)+"</font>"));
			viewHolder.billStatus.setText(repaymentBillInfoModel.statusMsg);
			// Statuses 2 and 3 show the day line, with overDay for overdue and leaveDay for days
			// left; 1, 5, 10, 11 and 12 hide it. Statuses 1 and 12 share one colour, as do 3 and
			// 11. Any other value changes neither the background nor the day line.
			switch (repaymentBillInfoModel.status){
			case 1:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._25b924));
				viewHolder.statusDay.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._f43530));
				viewHolder.statusDay.setText(Html.fromHtml("逾期:<font color = '#f43530'>"+repaymentBillInfoModel.overDay+"</font>"));
				viewHolder.statusDay.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._fe5c02));
				viewHolder.statusDay.setText(Html.fromHtml("到期剩余:<font color = '#333333'>"+repaymentBillInfoModel.leaveDay+"</font>"));
				viewHolder.statusDay.setVisibility(View.VISIBLE);
				break;
			case 5:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._2a4abf));
				viewHolder.statusDay.setVisibility(View.GONE);
				break;
			case 10:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._ffcb2d));
				viewHolder.statusDay.setVisibility(View.GONE);
				break;
			case 11:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._fe5c02));
				viewHolder.statusDay.setVisibility(View.GONE);
				break;
			case 12:
				viewHolder.rl_bill_content.setBackgroundColor(mContext.getResources().getColor(R.color._25b924));
				viewHolder.statusDay.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			// An exception anywhere in binding is only printed and skips the rest of the block;
			// the click listener below is still attached.
			e.printStackTrace();
		}
		// The listener is set on every call and replaces the one from the row's previous use, so a
		// tap always refers to the model at the current position.
		viewHolder.ll_right_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, BillsAdapter.class);
				if(FastClickDetectUtil.isFastClick()){//双击屏蔽
					g.a.b(v, BillsAdapter.class);
					return;
				}
				
				// The bill is identified by loanId here, not by its order number.
				BlankNoteManager.enterBlankNoteInfomation(mContext, repaymentBillInfoModel.loanId);
				g.a.b(v, BillsAdapter.class);
			}
		});
		
		return convertView;
	}
}
