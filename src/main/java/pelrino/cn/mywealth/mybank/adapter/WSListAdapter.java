package pelrino.cn.mywealth.mybank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pelrino.cn.R;
import pelrino.cn.mywealth.mybank.model.WSRecordModel;
import pelrino.cn.mywealth.mybank.model.WSUIModel;

/**
 * 网商账户收支明细列表：同年同月的记录只在第一条显示月份标题
 */
public class WSListAdapter extends BaseAdapter {
	public Context context;
	public List<WSUIModel> listItems;

	public WSListAdapter(Context context, List<WSUIModel> listItems) {
		this.context = context;
		this.listItems = listItems;
		markHeaders();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yaozhanggui_money_integral_item1, null);
			holder.id_Linear_month = (LinearLayout) convertView.findViewById(R.id.id_Linear_month);
			holder.month = (TextView) convertView.findViewById(R.id.id_month);
			holder.tansactionTitle = (TextView) convertView.findViewById(R.id.id_tansaction_title);
			holder.date = (TextView) convertView.findViewById(R.id.id_date);
			holder.transactionState = (TextView) convertView.findViewById(R.id.id_transaction_state);
			holder.tansactionMoney = (TextView) convertView.findViewById(R.id.id_tansaction_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, (WSUIModel) getItem(position));
		return convertView;
	}

	private void setData(ViewHolder holder, WSUIModel ui) {
		holder.month.setText(ui.year + "年" + ui.month + "月");
		holder.id_Linear_month.setVisibility(ui.isShowHeader ? View.VISIBLE : View.GONE);

		WSRecordModel.OrderInfo info = ui.orderInfo;
		if (info == null) {
			holder.tansactionTitle.setText("---");
			holder.date.setText("");
			holder.transactionState.setText("");
			holder.tansactionMoney.setText("");
			return;
		}
		//标题
		holder.tansactionTitle.setText(TextUtils.isEmpty(info.title) ? "---" : info.title);
		//时间（ctime 为秒）
		holder.date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.ctime * 1000L)));
		//状态
		holder.transactionState.setText(info.stateMessage == null ? "" : info.stateMessage);
		//金额
		holder.tansactionMoney.setText(String.format(Locale.CHINA, "%.2f", info.dcashAmount));
	}

	@Override
	public void notifyDataSetChanged() {
		markHeaders();
		super.notifyDataSetChanged();
	}

	/**
	 * 与上一条同年同月的记录不再显示月份标题
	 */
	private void markHeaders() {
		for (int i = 0; i < listItems.size(); i++) {
			WSUIModel cur = listItems.get(i);
			if (i == 0) {
				cur.isShowHeader = true;
				continue;
			}
			WSUIModel prev = listItems.get(i - 1);
			cur.isShowHeader = !(TextUtils.equals(prev.year, cur.year) && TextUtils.equals(prev.month, cur.month));
		}
	}

	public final class ViewHolder {
		public LinearLayout id_Linear_month;
		public TextView month;
		public TextView tansactionTitle;
		public TextView date;
		public TextView transactionState;
		public TextView tansactionMoney;
	}
}
