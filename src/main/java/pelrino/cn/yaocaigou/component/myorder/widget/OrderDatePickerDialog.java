/*
 * Shows a date picker reduced to year and month, bounded to the span from the current month one
 * year back up to the current month, with a title that follows the selection. Only the
 * five-argument constructor applies the bounds and hides the day column; the themed constructor
 * behaves like a plain DatePickerDialog.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

public class OrderDatePickerDialog extends DatePickerDialog {

    public OrderDatePickerDialog(Context context, int theme, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    public OrderDatePickerDialog(Context context,
                                 DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
                                 int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        try {
            Calendar calendar = Calendar.getInstance();
            // Day 1 of the current month becomes the upper bound. For month M of year Y, the
            // picker spans day 1 of M in Y-1 through day 1 of M in Y.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
            getDatePicker().setMaxDate(calendar.getTimeInMillis());
            // The same calendar is shifted back one year, so the minimum has to be set after the
            // maximum has already been read from it.
            calendar.add(Calendar.YEAR , -1);
            getDatePicker().setMinDate(calendar.getTimeInMillis());
            // 隐藏日选择列，只保留年和月
            ViewGroup datePickerLayout = (ViewGroup) getDatePicker().getChildAt(0);
            // This reaches into the platform picker's own view tree and takes index 2 of the inner
            // layout as the day column. If that layout differs, the cast or lookup throws, and the
            // empty catch leaves the dialog with whatever was already applied.
            ViewGroup showLayout = (ViewGroup) datePickerLayout.getChildAt(0);
            View viewD = showLayout.getChildAt(2);
            viewD.setVisibility(View.GONE);
            updateDate(year, monthOfYear + 1, 0);
        } catch(Exception e){

        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view,year,month,day);
        // DatePicker months are zero-based, so month+1 gives the calendar month shown in the
        // title.
        setTitle(year+"年"+(month+1)+"月");
    }

    /**
     * The empty body replaces the superclass stop handling, so that handling does not run.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so this prompt is the title on first display until onDateChanged
        // rewrites it.
        setTitle("请选择月份");
    }
}
