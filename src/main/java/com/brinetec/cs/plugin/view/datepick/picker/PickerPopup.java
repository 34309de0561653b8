package com.brinetec.cs.plugin.view.datepick.picker;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.cs.plugin.view.datepick.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日选择弹窗：dateMode 0 为年月日三个滚轮，1 为年月两个滚轮；timeMode 为 -1 时不选时分。
 * 点击"确定"后按 pickerCallback 的类型回调选中的值。
 */
public class PickerPopup extends PickerBase {

	public static final int MODE_YEAR_MONTH_DAY = 0;
	public static final int MODE_YEAR_MONTH = 1;
	public static final int TIME_NONE = -1;

	/**
	 * 选择结果回调的基接口
	 */
	public interface PickerCallback {
	}

	public interface YmdPickListener extends PickerCallback {
		void onPicked(String year, String month, String day, String hour, String minute);
	}

	public interface YmPickListener extends PickerCallback {
		void onPicked(String year, String month, String third, String fourth);
	}

	public interface YmPairListener extends PickerCallback {
		void onPicked(String name1, String value1, String name2, String value2);
	}

	public interface WheelCallback {
		void onYearWheeled(int index, String item);

		void onMonthWheeled(int index, String item);

		void onDayWheeled(int index, String item);

		void onHourWheeled(int index, String item);

		void onMinuteWheeled(int index, String item);
	}

	public int dateMode;
	public int timeMode;

	public PickerCallback pickerCallback;
	public WheelCallback wheelCallback;

	public String selectedYear = "";
	public String selectedMonth = "";
	public String selectedDay = "";
	public String selectedHour = "";
	public String selectedMinute = "";

	public int startYear, startMonth = 1, startDay = 1;
	public int endYear, endMonth = 12, endDay = 31;
	public int startHour, startMinute, endHour = 23, endMinute = 59;

	public String titleText = "";
	public int titleTextColor = Color.BLACK;
	public int lineColor = 0xFFBBBBBB;
	public int offset = 2;

	public WheelView yearView, monthView, dayView;

	public PickerPopup(Activity activity, int dateMode, int timeMode) {
		super(activity);
		this.dateMode = dateMode;
		this.timeMode = timeMode;
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		endYear = startYear + 20;
		selectedYear = String.valueOf(startYear);
		selectedMonth = two(now.get(Calendar.MONTH) + 1);
		selectedDay = two(now.get(Calendar.DAY_OF_MONTH));
	}

	private static String two(int v) {
		return String.format(Locale.CHINA, "%02d", v);
	}

	public void setPickerCallback(PickerCallback callback) {
		this.pickerCallback = callback;
	}

	public void setWheelCallback(WheelCallback callback) {
		this.wheelCallback = callback;
	}

	public void setDateTime(String year, String month, String day, String hour, String minute) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		selectedHour = hour;
		selectedMinute = minute;
	}

	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	public void setRangeStart(int year, int month, int day) {
		startYear = year;
		startMonth = month;
		startDay = day;
	}

	public void setRangeDay(int year, int month, int day) {
		setRangeStart(year, month, day);
	}

	public void setRangeEnd(int year, int month, int day) {
		endYear = year;
		endMonth = month;
		endDay = day;
	}

	public void setRangeEnd(int year, int month) {
		endYear = year;
		endMonth = month;
	}

	public void setRangeEndDay(int year, int month, int day) {
		setRangeEnd(year, month, day);
	}

	public void setRangeHour(int endHour, int endMinute, int startHour, int startMinute) {
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	public void setRangeMinute(int year, int month, int day, int startHour, int startMinute) {
		setRangeStart(year, month, day);
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	public void unsupportedTimeRange(int startHour, int endHour) {
		this.startHour = startHour;
		this.endHour = endHour;
	}

	public void unsupportedTimeRangeEnd(int endHour, int endMinute) {
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public void setMinuteRange(int startMinute, int endMinute) {
		this.startMinute = startMinute;
		this.endMinute = endMinute;
	}

	public void setSelectedItem(int year, int month) {
		selectedYear = String.valueOf(year);
		selectedMonth = two(month);
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setTitleTextColor(int color) {
		this.titleTextColor = color;
	}

	public void setTextColor(int color) {
		this.selectedColor = color;
	}

	public void setLineColor(int color) {
		this.lineColor = color;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	private List<String> range(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(two(i));
		}
		return list;
	}

	private int indexOf(List<String> list, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(value) || String.valueOf(Integer.parseInt(list.get(i))).equals(value)) {
				return i;
			}
		}
		return 0;
	}

	private void fillMonths() {
		int year = Integer.parseInt(yearView.getSelectedItem());
		int from = year == startYear ? startMonth : 1;
		int to = year == endYear ? endMonth : 12;
		List<String> months = range(from, Math.max(from, to));
		monthView.setItems(months, indexOf(months, selectedMonth));
		selectedMonth = monthView.getSelectedItem();
	}

	private void fillDays() {
		if (dayView == null) {
			return;
		}
		int year = Integer.parseInt(yearView.getSelectedItem());
		int month = Integer.parseInt(monthView.getSelectedItem());
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int from = (year == startYear && month == startMonth) ? startDay : 1;
		int to = (year == endYear && month == endMonth) ? Math.min(endDay, max) : max;
		List<String> days = range(from, Math.max(from, to));
		dayView.setItems(days, indexOf(days, selectedDay));
		selectedDay = dayView.getSelectedItem();
	}

	@Override
	public View makeContentView() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(activity);
		top.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = button("取消");
		TextView title = new TextView(activity);
		title.setText(titleText);
		title.setTextColor(titleTextColor);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		TextView ok = button("确定");
		top.addView(cancel);
		top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		top.addView(ok);
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(activity);
		line.setBackgroundColor(lineColor);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setGravity(Gravity.CENTER);
		yearView = new WheelView(activity);
		monthView = new WheelView(activity);
		wheels.addView(yearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (dateMode == MODE_YEAR_MONTH_DAY) {
			dayView = new WheelView(activity);
			wheels.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		List<String> years = new ArrayList<String>();
		for (int y = startYear; y <= Math.max(startYear, endYear); y++) {
			years.add(String.valueOf(y));
		}
		yearView.setItems(years, indexOf(years, selectedYear));
		selectedYear = yearView.getSelectedItem();
		fillMonths();
		fillDays();

		yearView.setOnWheelListener(new WheelView.OnWheelListener() {
			@Override
			public void onSelected(int index, String item) {
				selectedYear = item;
				fillMonths();
				fillDays();
				if (wheelCallback != null) {
					wheelCallback.onYearWheeled(index, item);
				}
			}
		});
		monthView.setOnWheelListener(new WheelView.OnWheelListener() {
			@Override
			public void onSelected(int index, String item) {
				selectedMonth = item;
				fillDays();
				if (wheelCallback != null) {
					wheelCallback.onMonthWheeled(index, item);
				}
			}
		});
		if (dayView != null) {
			dayView.setOnWheelListener(new WheelView.OnWheelListener() {
				@Override
				public void onSelected(int index, String item) {
					selectedDay = item;
					if (wheelCallback != null) {
						wheelCallback.onDayWheeled(index, item);
					}
				}
			});
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onSubmit();
			}
		});
		return root;
	}

	private TextView button(String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(selectedColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/**
	 * 按回调类型交出选中的年月日（时分为空时交空串）
	 */
	public void onSubmit() {
		if (pickerCallback instanceof YmdPickListener) {
			((YmdPickListener) pickerCallback).onPicked(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
		} else if (pickerCallback instanceof YmPickListener) {
			((YmPickListener) pickerCallback).onPicked(selectedYear, selectedMonth, selectedDay, selectedHour);
		} else if (pickerCallback instanceof YmPairListener) {
			((YmPairListener) pickerCallback).onPicked("year", selectedYear, "month", selectedMonth);
		}
	}
}
