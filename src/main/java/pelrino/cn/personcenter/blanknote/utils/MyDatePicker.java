/*
 * Wraps the generic string wheel picker as a date picker. It keeps the shown list in `dateList`
 * and the current item in `selectedDate`, and forwards each wheel selection to an optional
 * listener. Appearance comes from the `DatePicker` styleable attributes when the view is inflated
 * from XML, otherwise the wheel's own defaults stay. `set` must supply the list before
 * `setSelectedDate` is called, because that method indexes `dateList` directly.
 */
package pelrino.cn.personcenter.blanknote.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.List;

import pelrino.cn.R;

/**
 * 自定义日期选择器
 */
public class MyDatePicker extends WheelPicker<String> {

    public OnDateSelectedListener mOnDateSelectedListener;
    public List<String> dateList;
    public String selectedDate;

    public MyDatePicker(Context context) {
        this(context, null);
    }

    public MyDatePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemMaximumWidthText("00/0000");
        initAttr(attrs);
        // `selectedDate` is updated before the listener runs, so a listener that reads the field
        // sees the new item.
        setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                selectedDate = item;
                if (mOnDateSelectedListener != null){
                    mOnDateSelectedListener.onDateSelected(item,position);
                }
            }
        });
    }

    /**
     * With no attributes, as from the one-argument constructor, nothing is changed. Every value is
     * read first with its fallback default, for example opaque black text and one half-visible
     * item, and the `TypedArray` is recycled before the setters apply them.
     */
    private void initAttr(@Nullable AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DatePicker);
        int textSize = a.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen
                .WheelItemTextSize));
        int textColor = a.getColor(2, 0xFF000000);
        boolean textGradual = a.getBoolean(7, false);
        boolean cyclic = a.getBoolean(12, false);
        int halfVisibleItemCount = a.getInteger(0, 1);
        int selectedTextColor = a.getColor(5, getResources().getColor(R.color._333333));
        int selectedTextSize = a.getDimensionPixelSize(6, getResources().getDimensionPixelSize
                (R.dimen.WheelSelectedItemTextSize));
        int itemWidthSpace = a.getDimensionPixelSize(4, getResources().getDimensionPixelOffset
                (R.dimen.WheelItemWidthSpace));
        int itemHeightSpace = a.getDimensionPixelSize(1, getResources().getDimensionPixelOffset
                (R.dimen.WheelItemHeightSpace));
        boolean zoomInSelectedItem = a.getBoolean(13, true);
        boolean showCurtain = a.getBoolean(8, true);
        int curtainColor = a.getColor(11, Color.WHITE);
        boolean showCurtainBorder = a.getBoolean(9, true);
        int curtainBorderColor = a.getColor(10, getResources().getColor(R.color._e1e4e6));
        a.recycle();
        setTextSize(textSize);
        setTextColor(textColor);
        setTextGradual(textGradual);
        setCyclic(cyclic);
        setHalfVisibleItemCount(halfVisibleItemCount);
        setSelectedItemTextColor(selectedTextColor);
        setSelectedItemTextSize(selectedTextSize);
        setItemWidthSpace(itemWidthSpace);
        setItemHeightSpace(itemHeightSpace);
        setZoomInSelectedItem(zoomInSelectedItem);
        setShowCurtain(showCurtain);
        setCurtainColor(curtainColor);
        setShowCurtainBorder(showCurtainBorder);
        setCurtainBorderColor(curtainBorderColor);
    }

    /**
     * Keeps the list so `setSelectedDate` can look items up by position, and hands the same list
     * to the wheel.
     */
    public void set(List<String> dateList) {
        this.dateList = dateList;
        setDataList(this.dateList);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        mOnDateSelectedListener = onDateSelectedListener;
    }

    /**
     * `position` must be a valid index into the list from `set`; a null list or an out-of-range
     * position throws. `selectedDate` is assigned here directly instead of being left to the wheel
     * listener.
     */
    public void setSelectedDate(int position){
        selectedDate = dateList.get(position);
        setCurrentPosition(position,true);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String s, int position);
    }
}
