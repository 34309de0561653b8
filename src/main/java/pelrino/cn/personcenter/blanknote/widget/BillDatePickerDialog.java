/*
 * A bottom-sheet dialog for picking one bill date from a list of strings. The constructor styles
 * the window and finds the cancel, confirm and picker views. setBillDateList must run next,
 * because it hands the list to the picker and installs all three listeners. setCurrentPosition
 * preselects an entry, the picker callback keeps selectDate and currentPosition in step with the
 * user's scrolling, and confirm reports that pair to the OnDateChooseListener.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.personcenter.blanknote.utils.MyDatePicker;

/**
 * 日期选择器
 */
public class BillDatePickerDialog extends Dialog {

    public TextView tvCancel;
    public TextView tvConfirm;
    public MyDatePicker mMyDatePicker;
    public OnDateChooseListener mOnDateChooseListener;
    public List<String> list;
    public String selectDate;
    public int currentPosition;

    public BillDatePickerDialog(@NonNull Context context) {
        super(context);
        // FEATURE_NO_TITLE has to be requested before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bill_date_picker_layout);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = R.style.DatePickerDialogAnim;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Bottom gravity, full width and a dimmed backdrop together make the dialog sit along
            // the bottom edge of the screen over a darkened page.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.35f;//设置背景变暗程度
            dialogWindow.setAttributes(lp);
            // A transparent window background shows the layout's own background instead of the
            // default dialog frame.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        init();
    }

    private void init() {
        tvCancel = (TextView) findViewById(R.id.date_picker_cancel);
        tvConfirm = (TextView) findViewById(R.id.date_picker_confirm);
        mMyDatePicker = (MyDatePicker) findViewById(R.id.date_picker_layout);
    }

    public void setBillDateList(List<String> list) {
        this.list = list;
        mMyDatePicker.set(list);
        mMyDatePicker.setOnDateSelectedListener(new MyDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date, int currentPosition) {
                BillDatePickerDialog.this.currentPosition = currentPosition;
                selectDate = date;
            }
        });

        tvCancel.setOnClickListener(view -> {
            dismiss();
        });

        // The dialog closes before the listener runs. If no listener is set, the choice is simply
        // dropped.
        tvConfirm.setOnClickListener(view -> {
            dismiss();
            if (mOnDateChooseListener != null) {
                // If the user never scrolled and setCurrentPosition was never called, selectDate
                // is still null and currentPosition is still 0.
                mOnDateChooseListener.onDateChoose(selectDate, currentPosition);
            }
        });
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // The list must already be set through setBillDateList, and the index must lie inside it.
        // Position 2 selects the third entry; an index outside the list makes list.get throw.
        selectDate = list.get(currentPosition);
        mMyDatePicker.setSelectedDate(currentPosition);
    }

    public void setOnDateChooseListener(OnDateChooseListener listener) {
        this.mOnDateChooseListener = listener;
    }

    public interface OnDateChooseListener  {
        void onDateChoose(String date, int currentPosition);
    }
}
