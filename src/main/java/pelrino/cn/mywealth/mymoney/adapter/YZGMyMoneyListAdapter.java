/*
 * Shows transaction rows grouped under year-month headers. The constructor and
 * notifyDataSetChanged both compare each item with the one before it and set isShowHeader, so only
 * the first row of a run with the same year and month shows the header. Grouping only works when
 * items of one month sit next to each other. getView inflates or reuses a row, keeps its views in
 * a ViewHolder stored as the view's tag, and setData copies the item's year, month and orderInfo
 * fields into them.
 */
package pelrino.cn.mywealth.mymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegralUI;

public class YZGMyMoneyListAdapter extends BaseAdapter {
	public Context context = null;
	public List<MoneyIntegralUI> listItems = null;
	
	public YZGMyMoneyListAdapter(Context context, List<MoneyIntegralUI> listItems) {
		this.context = context;
		this.listItems = listItems;
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		
		// The loop starts at index 1 so each item has a predecessor, and index 0 keeps whatever
		// flag it already had. For months 5,5,4 in one year, index 1 gets false and index 2 gets
		// true.
		if (listItems.size() > 1) {
			for (int i = 1; i < this.listItems.size(); i ++) {
				// Year and month are strings, so equals compares text: "5" and "05" count as
				// different months.
				if (this.listItems.get(i - 1).year.equals(this.listItems.get(i).year) && this.listItems.get(i - 1).month.equals(this.listItems.get(i).month)) {
					
					this.listItems.get(i).isShowHeader = false;
					
				} else {
					
					this.listItems.get(i).isShowHeader = true;
					
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// This holder is only kept for a freshly inflated row; a recycled row replaces it with the
		// one from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yaozhanggui_money_integral_item1, null);
			//listview布局
			holder.id_Linear_month = (LinearLayout) convertView.findViewById(R.id.id_Linear_month);
			//时间刷选
			holder.month = (TextView) convertView.findViewById(R.id.id_month);
			//交易标题
			holder.tansactionTitle = (TextView) convertView.findViewById(R.id.id_tansaction_title);
			//交易时间
			holder.date = (TextView) convertView.findViewById(R.id.id_date);
			//交易状态
			holder.transactionState = (TextView) convertView.findViewById(R.id.id_transaction_state);
			//交易金额
			holder.tansactionMoney = (TextView) convertView.findViewById(R.id.id_tansaction_money);
			// The tag carries the holder, so rebinding a recycled row skips every findViewById
			// lookup.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setData(holder, (MoneyIntegralUI) getItem(position));
		return convertView;
		
	}
	
	private void setData(ViewHolder holder, MoneyIntegralUI moneyIngeralUI){

		// The month header text is built from the item's year, passed as a StringBuilder, and its
		// month.
		StringUtils.formatAndSet(new StringBuilder().append(moneyIngeralUI.year).append(""), moneyIngeralUI.month, "", holder.month);
		
		// GONE rather than INVISIBLE, so rows without a header take no space for it.
		holder.id_Linear_month.setVisibility(moneyIngeralUI.isShowHeader? LinearLayout.VISIBLE : LinearLayout.GONE);
		
		//标题
		String tansactionTitle = "---";
		// The title needs a non-empty oper. With oper "线上支付" and txSn "123456" it reads
		// "线上支付-123456". With an empty txSn it is oper alone, and with no oper it stays "---" even
		// when txSn is set.
		if (moneyIngeralUI.orderInfo != null && !TextUtils.isEmpty(moneyIngeralUI.orderInfo.oper)) {
			if (!TextUtils.isEmpty(moneyIngeralUI.orderInfo.txSn)) {
				tansactionTitle = moneyIngeralUI.orderInfo.oper + "-" + moneyIngeralUI.orderInfo.txSn;
			}
			else {
				tansactionTitle = moneyIngeralUI.orderInfo.oper;
			}
		}
		holder.tansactionTitle.setText(tansactionTitle);
		//时间
		if (!TextUtils.isEmpty(moneyIngeralUI.orderInfo.tradeTime)) {
			holder.date.setText(moneyIngeralUI.orderInfo.tradeTime);
		}
		//状态
		if (!TextUtils.isEmpty(moneyIngeralUI.orderInfo.state)) {
			holder.transactionState.setText(moneyIngeralUI.orderInfo.state);
		}
		//钱
		if (!TextUtils.isEmpty(moneyIngeralUI.orderInfo.txCash)) {
			holder.tansactionMoney.setText(moneyIngeralUI.orderInfo.txCash);
		}
		else {
			holder.tansactionMoney.setText("");
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Flags are recomputed before super notifies the list. Rows appended or cleared since
		// construction then get correct headers when they are bound again.
		if (listItems.size() > 1) {
			for (int i = 1; i < listItems.size(); i ++) {
				if (listItems.get(i - 1).year.equals(listItems.get(i).year) && listItems.get(i - 1).month.equals(listItems.get(i).month)) {
					
					listItems.get(i).isShowHeader = false;
					
				} else {
					
					listItems.get(i).isShowHeader = true;
					
				}
			}
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Holds one row's views after a single lookup. It is reused through the row's tag.
	 */
	public final class ViewHolder{   
		public LinearLayout id_Linear_month;
		public TextView month; //选月份的
		public TextView tansactionTitle; //交易标题 线上支付-123456  
		public TextView date; // 交易时间 2017-05-01 10:20:25
		public TextView transactionState; //交易状态   交易成功
		public TextView tansactionMoney; //交易钱   + 20元
	}
	
}
