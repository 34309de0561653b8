/*
 * A date picker dialog for choosing a card expiry month and year: it sets a fixed title, keeps the
 * activity's soft keyboard hidden and hides the day column through reflection. At SDK level 21 and
 * above the day spinner sits inside the picker's mDelegate object, so that field is read first and
 * then its mDaySpinner. Below 21 it hides mDayPicker or mDaySpinner on the picker itself. If one
 * of the caught reflection exceptions is thrown, the day column stays visible.
 */
package com.brinetec.cs.plugin.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class ExpiryDatePickerDialog extends DatePickerDialog
{
	public ExpiryDatePickerDialog(Activity activity, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth)
	{
		super(activity, theme, callBack, year, monthOfYear, dayOfMonth);
		setTitle("设置有效期");
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DatePicker datePicker = getDatePicker();
		try
		{
			if (Integer.valueOf(Build.VERSION.SDK) >= 21)
			{
				Field[] datePickerfFields = datePicker.getClass()
						.getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{

					if (datePickerField.getName().equals("mDelegate"))
					{

						datePickerField.setAccessible(true);
						Object dpMatchContent = new Object();
						dpMatchContent = datePickerField.get(datePicker);

						Field[] f_spinnerFields = dpMatchContent.getClass().getDeclaredFields();
						for (Field f_spinnerField : f_spinnerFields)
						{
							if (f_spinnerField.getName().equals("mDaySpinner"))
							{
								f_spinnerField.setAccessible(true);
								Object daypicker = new Object();
								daypicker = f_spinnerField.get(dpMatchContent);
								((View) daypicker).setVisibility(View.GONE);
							}
						}
					}
				}
			}
			else
			{
				Field[] datePickerfFields = datePicker.getClass()
						.getDeclaredFields();
				for (Field datePickerField : datePickerfFields)
				{
					String tmp = "时间选择器" + datePickerField.getName();
					if (datePickerField.getName().equals("mDayPicker")
							|| datePickerField.getName().equals("mDaySpinner"))
					{
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						dayPicker = datePickerField.get(datePicker);
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.getMessage();
		}
		catch (IllegalArgumentException e)
		{
			e.getMessage();
		}
		catch (IllegalAccessException e)
		{
			e.getMessage();
		}

		Calendar cal = Calendar.getInstance();
		cal.set(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Sets the fixed title again after the parent has handled each date change.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
	{
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);
		setTitle("设置有效期");
	}
}
