/*
 * Shows repayment-calendar entries in a list view, one row per entry. getView inflates a row only
 * when no recycled view is passed in, and keeps the row's text views in a ViewHolder stored as the
 * view's tag. setContent then fills the row from the entry at that position. It splits repayDate
 * into year, month and day, formats the amounts through string resources, and colors the row by
 * the overdue flag.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.personcenter.blanknote.model.UserCreditpayCalendarList;

public class RepayCalendarAdapter extends BaseAdapter{
	public Context mContext;
	/**
	 * Replaced by the constructor's list without copying, so the caller's later changes to that
	 * list show once the adapter is notified.
	 */
	public List<UserCreditpayCalendarList.UserCreditpayCalendar> data = new ArrayList<UserCreditpayCalendarList.UserCreditpayCalendar>();
	
	public RepayCalendarAdapter(Context mContext,List<UserCreditpayCalendarList.UserCreditpayCalendar> data){
		this.mContext = mContext;
		this.data = data;
	}
	
	/**
	 * repayDate must contain at least two dashes, or the split indexing throws; a null repayDate
	 * also throws.
	 */
	private void setContent(ViewHolder holder,UserCreditpayCalendarList.UserCreditpayCalendar info){
		String[] y_m_d = info.repayDate.split("-");
		holder.tvYear.setText(y_m_d[0]);
		String month;
		// Builds month, slash, space, day; for "2016-06-15" this gives "06/ 15".
		month = (y_m_d[1].length() == 2 ? y_m_d[1] : "" + y_m_d[1]) + "/ " + y_m_d[2];
		SpannableString ss = new SpannableString(month);  
		// Shrinks the two characters "/ " to 38% of the text size; 33 is
		// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
		ss.setSpan(new RelativeSizeSpan(0.38f),month.indexOf("/"), month.indexOf("/") + 2, 33);
		holder.tvDay.setText(ss);
		// The weekday is the last two characters of the whole repayDate, taken separately from the
		// split parts.
		String weekday = info.repayDate.substring(info.repayDate.length() - 2);
		holder.tvWeek.setText(weekday);
		holder.tvInterest.setText(mContext.getString(R.string.repay_calendar_interest, info.interest));
		holder.tvPrincipal.setText(mContext.getString(R.string.repay_calendar_principal, info.principal));
		holder.tvTotal.setText(mContext.getString(R.string.repay_calendar_total, info.total));
		int day_c = mContext.getResources().getColor(R.color._333333);
		int total_c = mContext.getResources().getColor(R.color._fc5d05);
		// The sign and colors are reset on every call because a recycled row keeps the state of
		// the entry it showed before.
		holder.tvSign.setVisibility(View.GONE);
		if(info.overDue){
			day_c = mContext.getResources().getColor(R.color._ff4949);
			total_c = mContext.getResources().getColor(R.color._666666);
			holder.tvSign.setVisibility(View.VISIBLE);
		}
		holder.tvDay.setTextColor(day_c);
		holder.tvTotal.setTextColor(total_c);
	}
	
	@Override
	public int getCount() {
		// Zero when CollectionUtil finds the list empty, so the view asks for no rows.
		return (CollectionUtil.isCollectionEmpty(data) ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return (CollectionUtil.isListEmpty(data)) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blanknote_repay_calendar, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		setContent(holder, data.get(position));
		return convertView;
	}
	
	class ViewHolder{
		public TextView tvDay,tvWeek,tvYear,tvInterest,tvPrincipal,tvSign,tvTotal;
		public ViewHolder(View convertView){
			tvDay = (TextView)convertView.findViewById(R.id.tv_day);
			tvWeek = (TextView)convertView.findViewById(R.id.tv_weekday);
			tvYear = (TextView)convertView.findViewById(R.id.tv_year);
			tvInterest = (TextView)convertView.findViewById(R.id.tv_interest);
			tvPrincipal = (TextView)convertView.findViewById(R.id.tv_principal);
			tvTotal = (TextView)convertView.findViewById(R.id.tv_total);
			tvSign = (TextView)convertView.findViewById(R.id.tv_sign);
		}
	}
}
