/*
 * Lists automatic repayment records, one row per entry in dataSet. Callers fill the list returned
 * by getDataSet, which is the adapter's own list, so getCount and getView read the same entries.
 * getView reuses rows through a holder kept in the view tag. It shows the repayment time, the
 * amount with two decimals and the tip, coloured _e60012 when isClear is false and _4CD964 when it
 * is true.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.model.BlankNoteAutoPayRecordModel;

public class AutopayRecordAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * Starts empty, so getCount is 0 until entries are added; this class never reassigns it.
	 */
	public List<BlankNoteAutoPayRecordModel> dataSet = new ArrayList<BlankNoteAutoPayRecordModel>();

	static class VideoViewHolder {
		public TextView tv_auto_pay_money;
		public TextView tv_date;
		public TextView tv_auto_pay_hint;
		public ImageView arrow;
	}

	public AutopayRecordAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	public List<BlankNoteAutoPayRecordModel> getDataSet() {
		return dataSet;
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blanknote_autopay_record_listitem, null);
			viewHolder = new VideoViewHolder();
			viewHolder.tv_auto_pay_money = (TextView) convertView.findViewById(R.id.tv_auto_pay_money);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_auto_pay_hint = (TextView) convertView.findViewById(R.id.tv_auto_pay_hint);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoViewHolder) convertView.getTag();
		}
		BlankNoteAutoPayRecordModel record = (BlankNoteAutoPayRecordModel) getItem(position);
		if (record != null) {
			viewHolder.tv_date.setText(record.repaymentTime);
			// "0.00" gives two decimals with a leading zero, e.g. 1234.5 shows as
			// "1234.50" and 0.5 as "0.50".
			DecimalFormat df = new DecimalFormat("0.00");
			viewHolder.tv_auto_pay_money.setText(df.format(record.successRepaymentAmount));
			viewHolder.tv_auto_pay_hint.setText(record.tip);
			// Both branches set a colour because a recycled row would otherwise keep the colour of
			// the record it showed before.
			if(!record.isClear){
				viewHolder.tv_auto_pay_hint.setTextColor(mContext.getResources().getColor(R.color._e60012));
			}else{
				viewHolder.tv_auto_pay_hint.setTextColor(mContext.getResources().getColor(R.color._4CD964));
			}
		}
		return convertView;
	}
}
