/*
 * Year-and-month picker dialog built from two NumberPickers, starting at the current year and
 * month. It keeps the chosen values in the year and month fields and reports each wheel change to
 * the change listener. When the confirm text is tapped, it passes the final pair to the confirm
 * listener and closes.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvilio.method.g;
import com.brivovik.payment.R;

import java.util.Calendar;

/**
 * 年月选择
 */
public class DatePickerDialog extends Dialog {
	/**
	 * Month is 1-based (1 to 12). Both fields start at today's values and are updated before any
	 * listener runs, so getYear and getMonth match what a callback receives.
	 */
	public int year,month;
	
	public View contentView;
	public TextView tv_title;
	public NumberPicker np_year;
	public NumberPicker np_month;
	/** 每当年、月发生变化时调用 */
	public OnDateChangeListener _listener;
	/** 当点击确定时调用 */
	public OnDateChangeListener _confirmListener;
	public TextView tv_confirm;

	public DatePickerDialog(@NonNull Context context) {
		super(context, R.style.universal_dialog_payment);
		init();
		set();
	}

	public DatePickerDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		init();
		set();
	}

	public DatePickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
		set();
	}
	
	private void init() {
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null);
		tv_title = (TextView) contentView.findViewById(R.id.dpd_tv_title);
		np_year = (NumberPicker) contentView.findViewById(R.id.dpd_np_year);
		np_month = (NumberPicker) contentView.findViewById(R.id.dpd_np_month);
		tv_confirm = (TextView) contentView.findViewById(R.id.dpd_confirm);
		
		year = Calendar.getInstance().get(Calendar.YEAR);//获取当前的年和月
		// Calendar.MONTH counts from 0, so January reads as 0 and is stored as 1.
		month = Calendar.getInstance().get(Calendar.MONTH)+1;
		
		np_year.setMinValue(year);//从当前年份开始
		// Years run from the current year up to 2999, so earlier years cannot be picked.
		np_year.setMaxValue(2999);
		np_month.setMinValue(1);
		np_month.setMaxValue(12);
		np_month.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Months are shown zero-padded, so 3 appears as "03" while the stored value stays
				// the int 3.
				return String.format("%02d", value);
			}
		});
		np_year.setValue(year);
		np_month.setValue(month);
		np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止直接输入编辑年月
		np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The year wheel stops at its ends instead of jumping from 2999 back to the current year;
		// the month wheel keeps the default wrapping.
		np_year.setWrapSelectorWheel(false);
	}
	
	private void set() {
		setContentView(contentView);
		
		// Listeners are attached after the starting setValue calls in init, and setValue does not
		// notify them anyway, so no callback fires for the starting date.
		np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				year = newVal;
				if (_listener != null)
					_listener.onDateChanged(DatePickerDialog.this,year,month);
			}
		});
		
		np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				if (_listener != null)
					_listener.onDateChanged(DatePickerDialog.this,year,month);
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, DatePickerDialog.class);
				// The confirm listener runs before dismiss and receives the values last set by the
				// wheels.
				if (_confirmListener != null)
					_confirmListener.onDateChanged(DatePickerDialog.this,year,month);
				dismiss();
				g.a.b(v, DatePickerDialog.class);
			}
		});
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public void setOnConfirmListener(OnDateChangeListener listener) {
		this._confirmListener = listener;
	}
	
	public void setOnDateChangeListener(OnDateChangeListener listener) {
		this._listener = listener;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	/** 年月选择发生改变时回调 */
	public interface OnDateChangeListener {
		void onDateChanged(DatePickerDialog dialog,int year,int month);
	}
}
