/*
 * Binds MoneyIntegralUI records to rows that show a title, date, state and amount, with a
 * year-month header shown only where a row starts a new month. The constructor and
 * notifyDataSetChanged both walk the list and set each item's isShowHeader by comparing its year
 * and month with the item before it, and getView/setData read that flag to show or hide the
 * header. The adapter keeps the caller's list object, so code that appends to listItems must call
 * notifyDataSetChanged to get header flags for the new items.
 */
package pelrino.cn.yaozhanggui.mymoney.adapter;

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

import pelrino.cn.R;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegralUI;

public class YZGMyMoneyListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Same List object the caller passed in; the fragments append loaded pages to it directly.
	 */
	public List<MoneyIntegralUI> listItems;
	private int screen_width;

	public YZGMyMoneyListAdapter(Context context, List<MoneyIntegralUI> tempList) {
		this.context = context;
		listItems = tempList;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screen_width = dm.widthPixels;
		// The loop starts at index 1, so item 0's isShowHeader is left as it arrived; for months
		// "5", "5", "4" in one year, items 1 and 2 get false and true.
		if(listItems.size() > 1){
			for (int i = 1; i < listItems.size(); i++) {
				listItems.get(i).isShowHeader=!listItems.get(i - 1).year.equals(listItems.get(i).year)||!listItems.get(i-1).month.equals(listItems.get(i).month);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yaozhanggui_money_integral_item1, null);
			holder.id_Linear_month = (LinearLayout) convertView.findViewById(R.id.id_Linear_month);
			holder.month = (TextView) convertView.findViewById(R.id.id_month);
			holder.tansactionTitle = (TextView) convertView.findViewById(R.id.id_tansaction_title);
			holder.date = (TextView) convertView.findViewById(R.id.id_date);
			holder.transactionState = (TextView) convertView.findViewById(R.id.id_transaction_state);
			holder.tansactionMoney = (TextView) convertView.findViewById(R.id.id_tansaction_money);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder back from the tag, so the findViewById lookups run
			// once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, (MoneyIntegralUI) getItem(position));
		return convertView;
	}

	private void setData(ViewHolder holder, MoneyIntegralUI tempMIUI) {

		holder.month.setText(tempMIUI.year + "年" + tempMIUI.month + "月");
		// GONE rather than INVISIBLE, so rows inside a month take no header space.
		if(tempMIUI.isShowHeader){
			holder.id_Linear_month.setVisibility(View.VISIBLE);
		}else{
			holder.id_Linear_month.setVisibility(View.GONE);
		}
		// Title is oper, then "-" and txSn when txSn is set, oper alone when txSn is empty, and
		// "---" when orderInfo or oper is missing; oper "A" with txSn "7" gives "A-7".
		String title = "";
		if (tempMIUI.orderInfo == null || TextUtils.isEmpty(tempMIUI.orderInfo.oper)) {
			title = "---";
		} else {
			if (!TextUtils.isEmpty(tempMIUI.orderInfo.txSn)) {
				title = tempMIUI.orderInfo.oper + "-" + tempMIUI.orderInfo.txSn;
			}else{
				title = tempMIUI.orderInfo.oper;
			}
			
		}
		holder.tansactionTitle.setText(title);
		// Date and state are cleared when empty, so a recycled row does not keep the previous
		// item's text. The money field is cleared the same way.
		if(!TextUtils.isEmpty(tempMIUI.orderInfo.date)){
			holder.date.setText(tempMIUI.orderInfo.date);
		} else {
			holder.date.setText("");
		}
		if (!TextUtils.isEmpty(tempMIUI.orderInfo.state)) {
			holder.transactionState.setText(tempMIUI.orderInfo.state);
		} else {
			holder.transactionState.setText("");
		}
		if (!TextUtils.isEmpty(tempMIUI.orderInfo.txCash)) {
			holder.tansactionMoney.setText(tempMIUI.orderInfo.txCash);
		} else {
			holder.tansactionMoney.setText("");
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
	public void notifyDataSetChanged() {
		// Flags are recomputed before the base notification so rows appended since the constructor
		// get the right headers when redrawn.
		if(listItems.size() > 1){
			for (int i = 1; i < listItems.size(); i++) {
				listItems.get(i).isShowHeader=!listItems.get(i - 1).year.equals(listItems.get(i).year)||!listItems.get(i-1).month.equals(listItems.get(i).month);
			}
		}
		super.notifyDataSetChanged();
	};

	public final class ViewHolder {
		public TextView month;// 哪一月份
		public LinearLayout id_Linear_month;
		public TextView tansactionTitle;// 交易类型标题
		public TextView date;
		public TextView tansactionMoney;// 交易金额
		public TextView transactionState;
	}

}
