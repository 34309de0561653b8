/*
 * A date picker built on PickerPopup that lets callers register narrow listener interfaces instead
 * of PickerPopup's own callbacks. setPickerListener checks which PickerListener subinterface it
 * gets and wraps it in the matching PickerPopup callback, passing on only some of the picked
 * values; setWheelListener does the same for wheel scroll events. The inherited range and time
 * setters are overridden as final and deprecated, and thin methods such as setYearRange and
 * setDayRange forward to them. The two time-range methods always throw.
 */
package com.brinetec.cs.plugin.view.datepick.picker;

import android.app.Activity;

/**
 * 日期选择器
 */
public class DatePicker2 extends PickerPopup {

	public DatePicker2(final Activity activity) {
		// Passes 0 and -1 to PickerPopup; the two-argument constructor below passes lineVisible in
		// place of the 0.
		super(activity, 0, -1);
	}

	/**
	 * 监听
	 * <p>
	 * 按传入的子接口类型分发回调，其他类型忽略
	 */
	public void setPickerListener(PickerListener listener) {
		// A null listener leaves the current pickerCallback as it is.
		if (listener == null) {
			return;
		}
		// Only the first matching branch runs, so a listener that implements more than one
		// subinterface is treated as a DateListener first, then as a DateSelectListener; a
		// listener that matches none leaves pickerCallback unchanged.
		if (listener instanceof DatePicker2.DateListener) {
			final DateListener l = (DateListener) listener;
			// The five-value callback gives up hour and minute, and only year, month and day reach
			// the listener.
			pickerCallback = new PickerPopup.YmdPickListener() {
				@Override
				public void onPicked(String year1, String month, String day, String hour, String minute) {
					l.setDate(year1, month, day);
				}
			};
		} else if (listener instanceof DatePicker2.DateSelectListener) {
			final DateSelectListener l = (DateSelectListener) listener;
			// Only the first two of the four picked values are passed on.
			pickerCallback = new PickerPopup.YmPickListener() {
				@Override
				public void onPicked(String firstPicker, String secondPicker, String thirdPicker, String fourthPicker) {
					l.onDateSelected(firstPicker, secondPicker);
				}
			};
		} else if (listener instanceof DatePicker2.TwoFieldListener) {
			final TwoFieldListener l = (TwoFieldListener) listener;
			// Passes name1 and value1 as the two arguments; name2 and value2 are dropped.
			pickerCallback = new PickerPopup.YmPairListener() {
				@Override
				public void onPicked(String name1, String value1, String name2, String value2) {
					l.onSelect(name1, value1);
				}
			};
		}
	}

	/**
	 * 监听WheelView滚动
	 */
	public void setWheelListener(final WheelListener listener) {
		if (listener == null) {
			return;
		}
		// Maps the month wheel to onChanged, the year wheel to onSelected and the day wheel to
		// onFinished; hour and minute scrolls are ignored. A null listener keeps the existing
		// wheelCallback.
		wheelCallback = new PickerPopup.WheelCallback() {
			@Override
			public void onMonthWheeled(int index, String item) {
				listener.onChanged(index, item);
			}

			@Override
			public void onYearWheeled(int index, String item) {
				listener.onSelected(index, item);
			}

			@Override
			public void onDayWheeled(int index, String item) {
				listener.onFinished(index, item);
			}

			@Override
			public void onHourWheeled(int index, String item) {
			}

			@Override
			public void onMinuteWheeled(int index, String item) {
			}
		};
	}

	/**
	 * 监听接口基接口
	 */
	public interface PickerListener {

	}

	public interface DateListener extends PickerListener {
		/**
		 * 设置
		 * 
		 * @param year 年
		 * @param month 月
		 * @param day 日
		 */
		void setDate(String year, String month, String day);
	}



	public interface DateSelectListener extends PickerListener {
		/**
		 *
		 * @param firstPicker 选项一
		 * @param secondPicker 选项二
		 */
		void onDateSelected(String firstPicker, String secondPicker);
	}

	public interface TwoFieldListener extends PickerListener {
		/**
		 *
		 * @param firstPicker 选项一
		 * @param secondPicker 选项二
		 */
		void onSelect(String firstPicker, String secondPicker);
	}

	/**
	 * WheelView change listener.
	 * 
	 */
	public interface WheelListener {

		/**
		 *
		 * @param position 当前item在WheelView中的位置
		 */
		void onChanged(int position, String in);

		/**
		 *
		 * @param position 当前item在WheelView中的位置
		 */
		void onSelected(int position, String parent);

		/**
		 *
		 * @param position 当前item在WheelView中的位置
		 */
		void onFinished(int position, String parent);

	}

	@Deprecated
	@Override
	public final void setPickerCallback(PickerCallback callback) {
		// Sets the field directly, unlike setPickerListener, which wraps the listener first.
		this.pickerCallback = callback;
	}

	/**
	 * Set wheelView change listener.
	 */
	@Deprecated
	@Override
	public final void setWheelCallback(WheelCallback callback) {
		this.wheelCallback = callback;
	}

	/**
	 * 设置选中的日期，时和分置空
	 */
	public void setDate(String year, String month, String day) {
		// Hour and minute are set to empty strings rather than null.
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		selectedHour = "";
		selectedMinute = "";
	}

	/**
	 * 设置选中的日期时间
	 */
	@Deprecated
	@Override
	public final void setDateTime(String year, String month, String day, String hour, String minute) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		selectedHour = hour;
		selectedMinute = minute;
	}

	public DatePicker2(final Activity activity, int lineVisible) {
		super(activity, lineVisible, -1);
	}

	/**
	 * change year range
	 * 
	 * @param startYear start year
	 * @param endYear end year
	 */
	@Deprecated
	@Override
	public final void setRange(int startYear, int endYear) {
		super.setRange(startYear, endYear);
	}

	/**
	 * change range start
	 * 
	 * @param startYear start year
	 * @param startMonth start month
	 * @param startDay start day
	 */
	@Deprecated
	@Override
	public final void setRangeDay(int startYear, int startMonth, int startDay) {
		super.setRangeDay(startYear, startMonth, startDay);
	}

	@Deprecated
	@Override
	public final void setRangeHour(int endHour, int endMinute, int startHour, int startMinute) {
		super.setRangeHour(endHour, endMinute, startHour, startMinute);
	}

	@Deprecated
	@Override
	public final void setRangeMinute(final int year, final int month, final int day, final int startHour, final int startMinute) {
		super.setRangeMinute(year, month, day, startHour, startMinute);
	}

	/**
	 * change range end
	 * 
	 * @param endYear end year
	 * @param endMonth end month
	 */
	@Deprecated
	@Override
	public final void setRangeEnd(int endYear, int endMonth) {
		super.setRangeEnd(endYear, endMonth);
	}

	/**
	 * change range end
	 *
	 * @param endYear end year
	 * @param endMonth end month
	 * @param endDay end day
	 */
	@Override
	@Deprecated
	public final void setRangeEndDay(int endYear, int endMonth, int endDay) {
		super.setRangeEndDay(endYear, endMonth, endDay);
	}

	/**
	 * 不支持时间范围
	 */
	@Deprecated
	@Override
	public void unsupportedTimeRange(int startHour, int endHour) {
		// Always throws, so no time range can be set through this class.
		throw new UnsupportedOperationException("Time range nonsupport");
	}

	public void setYearMonth(int parent, int firstVal, int secondVal) {
		// Forwards the three values, unchanged and in order, to setRangeDay, which the doc comment
		// above calls the range start.
		super.setRangeDay(parent, firstVal, secondVal);
	}

	/**
	 * 不支持时间范围
	 */
	@Deprecated
	@Override
	public void unsupportedTimeRangeEnd(int endHour, int endMinute) {
		throw new UnsupportedOperationException("Time range nonsupport");
	}

	public void setMonthDay(int parent, int firstVal, int secondVal) {
		// Forwards, unchanged and in order, to setRangeEndDay.
		super.setRangeEndDay(parent, firstVal, secondVal);
	}

	@Deprecated
	@Override
	public void setMinuteRange(int startMinute, int endMinute) {
		super.setMinuteRange(startMinute, endMinute);
	}

	public void setHourMinute(int parent, int firstVal, int secondVal) {
		// Forwards the three values to setRangeMinute with 0 for both startHour and startMinute.
		super.setRangeMinute(parent, firstVal, secondVal, 0, 0);
	}

	/**
	 * Set year range
	 * 
	 * @param startYear start year
	 * @param endYear end year
	 */
	public void setYearRange(int startYear, int endYear) {
		super.setRange(startYear, endYear);
	}

	/**
	 * Set month range
	 * 
	 * @param startMonth start month
	 * @param endMonth end month
	 */
	public void setMonthRange(int startMonth, int endMonth) {
		// Forwards to setRangeEnd with startMonth in the endYear position and endMonth as
		// endMonth.
		super.setRangeEnd(startMonth, endMonth);
	}

	public void setDayRange(int startDay, int endYear) {
		// Forwards to setRangeHour as its first two values and passes 0 for the last two.
		super.setRangeHour(startDay, endYear, 0, 0);
	}
}
