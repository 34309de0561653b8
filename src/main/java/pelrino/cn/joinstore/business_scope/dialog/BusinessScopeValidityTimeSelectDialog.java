/*
 * Wraps a wheel time picker as a bottom-aligned, full-width dialog for picking a year, month and
 * day between 1 January 2010 and 20 December 2100, with an optional "long term" toggle. The
 * constructor builds everything once in init. The custom-layout callback, run while the picker is
 * built, stores the wheels, title and long-term icon in fields; the window is then pinned to the
 * bottom. The long-term state lives only in the icon's selected flag. On confirm, the listener
 * gets the wheel date together with that flag. show sets the title and opens the picker unless it
 * is already showing.
 */
package pelrino.cn.joinstore.business_scope.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pelrino.cn.R;

public class BusinessScopeValidityTimeSelectDialog {
    private OnMyTimeSelectListener mOnTimeSelectListener;
    private TimePickerView mTimePickerView;
    private boolean mIsShowLongTime;
    /**
     * Initial long-term state, applied in init only when the toggle is shown.
     */
    private boolean mIsInitLongTime;
    private TextView mTitleView;
    private WheelView mYearWheelView;
    private WheelView mMonthWheelView;
    private WheelView mDayWheelView;
    private ImageView mLongTimeImageView;
    private Context mContext;

    /**
     * Starts with long term unselected.
     */
    public BusinessScopeValidityTimeSelectDialog(@NonNull Context context, boolean isShowLongTime) {
        mContext = context;
        mIsShowLongTime = isShowLongTime;
        mIsInitLongTime = false;
        init();
    }

    /**
     * @param isShowLongTime 是否显示长期
     * @param isInitLongTime 初始是否长期
     */
    public BusinessScopeValidityTimeSelectDialog(@NonNull Context context, boolean isShowLongTime, boolean isInitLongTime) {
        mContext = context;
        mIsShowLongTime = isShowLongTime;
        mIsInitLongTime = isInitLongTime;
        init();
    }

    private void init() {
        Calendar selectedDate = Calendar.getInstance();
        //当前日期
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and the 11 below is December; the
        // time-of-day fields keep the current time.
        startDate.set(2010, 0, 1);     //开始日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 20);   //终止日期
        mTimePickerView = new TimePickerBuilder(mContext,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (mOnTimeSelectListener != null) {
                            // The flag is read at confirm time, and the wheel date is sent even
                            // when long term is chosen, so the listener decides which value
                            // counts. When the toggle is hidden the icon is never selected, so
                            // false is sent.
                            mOnTimeSelectListener.onTimeSelect(date, v, mLongTimeImageView.isSelected());
                        }
                    }
                })
                .setLayoutRes(R.layout.business_scope_dialog_validity_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        mYearWheelView = v.findViewById(R.id.year);
                        mMonthWheelView = v.findViewById(R.id.month);
                        mDayWheelView = v.findViewById(R.id.day);
                        mTitleView = v.findViewById(R.id.business_scope_dialog_validity_tv_title);
                        ImageView cancelView = v.findViewById(R.id.business_scope_dialog_validity_iv_cancel);
                        mLongTimeImageView = v.findViewById(R.id.business_scope_dialog_validity_iv_long_time);
                        TextView longTimeTextView = v.findViewById(R.id.business_scope_dialog_validity_tv_long_time);
                        View confirmView = v.findViewById(R.id.business_scope_dialog_validity_bt_confirm);

                        // Icon and label are hidden together, leaving no way to toggle long term.
                        int visibility = View.GONE;
                        if (mIsShowLongTime) {
                            visibility = View.VISIBLE;
                        }
                        mLongTimeImageView.setVisibility(visibility);
                        longTimeTextView.setVisibility(visibility);

                        //取消操作
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTimePickerView.dismiss();
                            }
                        });
                        longTimeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggle();
                            }
                        });

                        mLongTimeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggle();
                            }
                        });

                        confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires the OnTimeSelectListener above with the wheels'
                                // current date; the dialog closes only after that.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(mContext, R.color._e1e1e1))
                .setOutSideColor(ContextCompat.getColor(mContext, R.color._66000000))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color._333333))
                .setTextColorOut(ContextCompat.getColor(mContext, R.color._cccccc))
                .setLineSpacingMultiplier(3.2f)
                .setContentTextSize(19)
                .setTextXOffset(50, 50, 50, 50, 50, 50)
                .build();
        // Must come after build, because selectLongTime uses the wheels and the icon captured in
        // customLayout.
        if (mIsShowLongTime) {
            selectLongTime(mIsInitLongTime);
        }
        Dialog mDialog = mTimePickerView.getDialog();
        mDialog.setCanceledOnTouchOutside(true);
        // Full width, content-high, bottom-aligned container with no side margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        params.leftMargin = 0;
        params.rightMargin = 0;
        mTimePickerView.getDialogContainerLayout().setLayoutParams(params);
        // The container may have no parent yet, hence the check before clearing the parent's
        // clickable flag.
        if (mTimePickerView.getDialogContainerLayout().getParent() != null) {
            ((ViewGroup) mTimePickerView.getDialogContainerLayout().getParent()).setClickable(false);
        }

        // getWindow can be null, so the animation and bottom layout apply only when a window
        // exists.
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
            dialogWindow.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Recolors the selected row on all three wheels; postInvalidate schedules a redraw so the new
     * color shows.
     */
    private void setTextColorCenter(@ColorInt int color) {
        //中间字体颜色
        mYearWheelView.setTextColorCenter(color);
        mMonthWheelView.setTextColorCenter(color);
        mDayWheelView.setTextColorCenter(color);
        mYearWheelView.postInvalidate();
        mMonthWheelView.postInvalidate();
        mDayWheelView.postInvalidate();
    }

    private void setTextColorOut(@ColorInt int color) {
        mYearWheelView.setTextColorOut(color);
        mMonthWheelView.setTextColorOut(color);
        mDayWheelView.setTextColorOut(color);
        mYearWheelView.postInvalidate();
        mMonthWheelView.postInvalidate();
        mDayWheelView.postInvalidate();
    }

    /**
     * Flips the state held in the icon's selected flag, for taps on either the icon or its label.
     */
    private void toggle() {
        selectLongTime(!mLongTimeImageView.isSelected());
    }

    /**
     * Does nothing when the picker is not showing.
     */
    public void dismiss() {
        if (mTimePickerView != null && mTimePickerView.isShowing()) {
            mTimePickerView.dismiss();
        }
    }

    /**
     * Month and day are zero-padded, so the third day of the seventh month formats as yyyy/07/03;
     * the default locale and time zone apply.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    public String getTodayTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    /**
     * Same day as getTodayTime, but eight digits with no separators.
     */
    public String getTodayTimeNumString() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    /**
     * 设置是否选中长期
     */
    public void selectLongTime(boolean isSelect) {
        // When selected, the centered values take the same color as the outer ones, and the wheels
        // still scroll; when unselected, they return to the darker center color.
        int color;
        if (isSelect) {
            mLongTimeImageView.setSelected(true);
            mLongTimeImageView.setImageResource(R.drawable.business_scope_ic_validity_select);
            color = ContextCompat.getColor(mContext, R.color._cccccc);
        } else {
            mLongTimeImageView.setSelected(false);
            mLongTimeImageView.setImageResource(R.drawable.business_scope_ic_validity_no_select);
            color = ContextCompat.getColor(mContext, R.color._333333);
        }
        setTextColorCenter(color);
        // The outer color is the same in both states, so only the center color shows the toggle.
        setTextColorOut(ContextCompat.getColor(mContext, R.color._cccccc));
    }

    public void setOnTimeSelectListener(OnMyTimeSelectListener onTimeSelectListener) {
        mOnTimeSelectListener = onTimeSelectListener;
    }

    public void show(String title) {
        // mTitleView is set during build, so it is non-null here. A call while already showing is
        // ignored, title included.
        if (mTimePickerView != null && !mTimePickerView.isShowing()) {
            mTitleView.setText(title);
            mTimePickerView.show();
        }
    }

    /**
     * Called once per confirm, with the wheel date and the long-term flag.
     */
    public interface OnMyTimeSelectListener {
        /**
         * @param isLongTime 是否长期
         */
        void onTimeSelect(Date date, View v, boolean isLongTime);
    }
}
