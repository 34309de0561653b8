/*
 * Two toggle rows for one product's qualification choice, one for the drug report and one for
 * first-operate info. Each state lives in the RadioButton's selected flag rather than its checked
 * flag, and the matching label turns _fc5d05 when selected and _666666 when not. A tap flips one
 * flag and reports both to the optional listener, while setSelectedModel loads both from a
 * QualificationProductModel without notifying it. init must run before setListener, because the
 * click handlers are attached to the views it finds.
 */
package pelrino.cn.yaocaigou.component.qualification.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;

public class QualificationContentSelectLayout extends LinearLayout{

    public LinearLayout llLeftButton, llRightButton;
    public RadioButton rbDrugReport, rbFirstOperateInfo;
    public TextView tvDrugReport, tvFirstOperateInfo;

    /**
     * May stay null; both click handlers check it before calling.
     */
    public OnRadioSelectListener mOnRadioSelectListener;

    public QualificationContentSelectLayout(@NonNull Context context) {
        super(context);
        init();
        setListener();
    }

    private void init(){
        llLeftButton = (LinearLayout) StringUtils.inflateAndFind(this, R.layout.qualification_content_select_layout, this, R.id.ll_left_button);
        llRightButton = (LinearLayout) findViewById(R.id.ll_right_button);
        rbDrugReport = (RadioButton) findViewById(R.id.rb_drug_report);
        rbFirstOperateInfo = (RadioButton) findViewById(R.id.rb_first_operate_info);
        tvDrugReport = (TextView) findViewById(R.id.tv_drug_report);
        tvFirstOperateInfo = (TextView) findViewById(R.id.tv_first_operate_info);
    }

    private void setListener(){
        // Toggles only the drug-report flag and leaves the other as is, then reports both; for
        // example a left tap with both unset reports (true, false).
        llLeftButton.setOnClickListener(view -> {
            if (rbDrugReport.isSelected()){
                rbDrugReport.setSelected(false);
                tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._666666));
            } else {
                rbDrugReport.setSelected(true);
                tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            }

            if (mOnRadioSelectListener != null){
                mOnRadioSelectListener.onSelect(rbDrugReport.isSelected(), rbFirstOperateInfo.isSelected());
            }
        });
        // Same toggle for the first-operate flag, again reporting both current flags in the same
        // order.
        llRightButton.setOnClickListener(view -> {
            if (rbFirstOperateInfo.isSelected()){
                rbFirstOperateInfo.setSelected(false);
                tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._666666));
            } else {
                rbFirstOperateInfo.setSelected(true);
                tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            }
            if (mOnRadioSelectListener != null){
                mOnRadioSelectListener.onSelect(rbDrugReport.isSelected(), rbFirstOperateInfo.isSelected());
            }
        });
    }

    public void setOnRadioSelectListener(OnRadioSelectListener mOnRadioSelectListener) {
        this.mOnRadioSelectListener = mOnRadioSelectListener;
    }

    /**
     * Gets the drug-report flag first and the first-operate flag second, after every tap on either
     * row.
     */
    public interface OnRadioSelectListener{
        void onSelect(boolean isSelectDrugReport, boolean isSelectFirstCertificate);
    }

    /**
     * Expects a non-null model and applies both flags and label colors directly, overwriting
     * whatever earlier taps had set.
     */
    public void setSelectedModel(QualificationProductModel mProductModel) {

        if (mProductModel.isDrugReportSelected){
            rbDrugReport.setSelected(true);
            tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
        } else {
            rbDrugReport.setSelected(false);
            tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._666666));
        }

        if (mProductModel.isFirstOpreateSelected){
            rbFirstOperateInfo.setSelected(true);
            tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
        } else {
            rbFirstOperateInfo.setSelected(false);
            tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._666666));
        }
    }
}
