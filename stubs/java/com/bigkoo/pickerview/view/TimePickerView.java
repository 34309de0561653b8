// Stand-in for Android-PickerView (com.bigkoo.pickerview), which the registry does not serve: a date
// picker shown in a dialog. It inflates the app's layout (setLayoutRes, which this stand-in needs),
// fills the WheelViews with ids year, month and day (those whose type is shown) for the date range,
// starts them at the date set, and hands the chosen date to the OnTimeSelectListener on returnData().
// Hours, minutes and seconds keep the values of the date set.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private final Calendar initial;
    private final Dialog dialog;
    private final ViewGroup dialogContainerLayout;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public TimePickerView(TimePickerBuilder builder) {
        if (builder.layoutRes == 0) {
            throw new IllegalArgumentException("TimePickerView needs a layout: call setLayoutRes");
        }
        options = builder;
        Context context = builder.context;
        start = builder.startDate != null ? builder.startDate : calendar(1900, 0, 1);
        end = builder.endDate != null ? builder.endDate : calendar(2100, 11, 31);
        initial = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        clamp(initial);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.outSideColor);
        FrameLayout container = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialogContainerLayout = container;
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, container, false);
        container.addView(content);
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }

        yearWheel = wheel(content, "year", 0);
        monthWheel = wheel(content, "month", 1);
        dayWheel = wheel(content, "day", 2);
        if (yearWheel != null) {
            List<String> years = new ArrayList<>();
            for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
                years.add(y + builder.labels[0]);
            }
            yearWheel.setItems(years);
            yearWheel.setCurrentItem(initial.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        }
        if (monthWheel != null) {
            List<String> months = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                months.add(m + builder.labels[1]);
            }
            monthWheel.setItems(months);
            monthWheel.setCurrentItem(initial.get(Calendar.MONTH));
        }
        refreshDays(initial.get(Calendar.DAY_OF_MONTH) - 1);
        WheelView.OnItemSelectedListener daysFollow = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshDays(dayWheel == null ? 0 : dayWheel.getCurrentItem());
            }
        };
        if (yearWheel != null) {
            yearWheel.setOnItemSelectedListener(daysFollow);
        }
        if (monthWheel != null) {
            monthWheel.setOnItemSelectedListener(daysFollow);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    private void clamp(Calendar c) {
        if (c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private WheelView wheel(View content, String idName, int typeIndex) {
        Context context = options.context;
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = id == 0 ? null : content.findViewById(id);
        if (!(view instanceof WheelView)) {
            return null;
        }
        WheelView wheel = (WheelView) view;
        boolean shown = options.type != null && options.type.length > typeIndex && options.type[typeIndex];
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        wheel.setDividerColor(options.dividerColor);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setTextSize(options.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
        wheel.setTextXOffset(options.textXOffset[typeIndex]);
        return shown ? wheel : null;
    }

    /** The chosen date without its day: year and month from the wheels, or from the date set. */
    private Calendar chosenMonth() {
        Calendar c = (Calendar) initial.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (yearWheel != null) {
            c.set(Calendar.YEAR, start.get(Calendar.YEAR) + yearWheel.getCurrentItem());
        }
        if (monthWheel != null) {
            c.set(Calendar.MONTH, monthWheel.getCurrentItem());
        }
        return c;
    }

    private void refreshDays(int dayIndex) {
        if (dayWheel == null) {
            return;
        }
        int max = chosenMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) {
            days.add(d + options.labels[2]);
        }
        dayWheel.setItems(days);
        dayWheel.setCurrentItem(dayIndex);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    /** Hands the chosen date, kept within the date range, to the OnTimeSelectListener. */
    public void returnData() {
        Calendar c = chosenMonth();
        int day = dayWheel != null ? dayWheel.getCurrentItem() + 1 : initial.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(c);
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
