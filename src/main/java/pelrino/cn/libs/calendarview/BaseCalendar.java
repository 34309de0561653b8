package pelrino.cn.libs.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pelrino.cn.base.DensityUtil;

/**
 * 月历：可翻月，点选一天；早于起始有效日期的日子不可选
 */
public class BaseCalendar extends LinearLayout {

	/**
	 * 选中日期
	 */
	public interface onDateClickListener {
		void onResult(Date date);
	}

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_NORMAL = 0xff333333;
	private static final int COLOR_DISABLE = 0xffcccccc;
	private static final int COLOR_SELECTED = 0xfffd5c02;

	private final Calendar month = Calendar.getInstance();
	private Date startValidDate;
	private Date selectedDate;
	private onDateClickListener listener;
	private TextView tvMonth;
	private LinearLayout grid;

	public BaseCalendar(Context context) {
		this(context, null);
	}

	public BaseCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initViews();
	}

	private void initViews() {
		Context context = getContext();
		int rowHeight = DensityUtil.dip2px(context, 36);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = headerButton("<");
		tvMonth = new TextView(context);
		tvMonth.setGravity(Gravity.CENTER);
		tvMonth.setTextColor(COLOR_NORMAL);
		tvMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView next = headerButton(">");
		header.addView(prev, new LayoutParams(rowHeight, rowHeight));
		header.addView(tvMonth, new LayoutParams(0, rowHeight, 1));
		header.addView(next, new LayoutParams(rowHeight, rowHeight));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});

		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(0xff999999);
			week.addView(tv, new LayoutParams(0, rowHeight, 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showMonth();
	}

	private TextView headerButton(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(COLOR_NORMAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return tv;
	}

	private static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private void showMonth() {
		tvMonth.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		grid.removeAllViews();
		int rowHeight = DensityUtil.dip2px(getContext(), 36);
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int firstWeekday = day.get(Calendar.DAY_OF_WEEK) - 1;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar start = startValidDate == null ? null : dayOf(startValidDate);
		Calendar selected = selectedDate == null ? null : dayOf(selectedDate);
		int cell = 0;
		LinearLayout row = null;
		for (int i = 0; i < firstWeekday + days; i++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			}
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			if (i >= firstWeekday) {
				final Calendar c = dayOf(day.getTime());
				c.set(Calendar.DAY_OF_MONTH, i - firstWeekday + 1);
				tv.setText(String.valueOf(i - firstWeekday + 1));
				boolean valid = start == null || !c.before(start);
				boolean isSelected = selected != null && selected.equals(c);
				if (isSelected) {
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundColor(COLOR_SELECTED);
				} else {
					tv.setTextColor(valid ? COLOR_NORMAL : COLOR_DISABLE);
				}
				if (valid) {
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedDate = c.getTime();
							showMonth();
							if (listener != null) {
								listener.onResult(selectedDate);
							}
						}
					});
				}
			}
			row.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			cell++;
		}
		while (cell % 7 != 0) {
			row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			cell++;
		}
	}

	/**
	 * 早于该日期的日子不可选
	 */
	public void setStartValidDate(Date date) {
		startValidDate = date;
		showMonth();
	}

	/**
	 * 清除选择并回到起始日期（或今天）所在的月份
	 */
	public void refreshCalendar() {
		selectedDate = null;
		month.setTime(startValidDate == null ? new Date() : startValidDate);
		showMonth();
	}

	public void setOnDateClickListener(onDateClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 选中的日期（yyyy-MM-dd），未选时为 ""
	 */
	public String getDateString() {
		return selectedDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(selectedDate);
	}
}
