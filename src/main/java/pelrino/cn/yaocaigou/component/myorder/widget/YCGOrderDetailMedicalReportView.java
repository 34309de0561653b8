/*
 * Shows a "check medical report" button with a rounded, stroked background and passes its clicks
 * to a listener supplied from outside. The listener can be set before or after initViews runs.
 * initViews attaches a listener that is already stored, and the setter attaches it at once if the
 * text view already exists.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITFrameLayout;
import com.eltetor.common.DrawableCreator;

import pelrino.cn.R;

public class YCGOrderDetailMedicalReportView extends TITFrameLayout {

    public TextView tv_checkMedicalReport;
    public View.OnClickListener _onCheckReportClickListener;

    public YCGOrderDetailMedicalReportView(@NonNull Context context) {
        super(context);
    }

    public YCGOrderDetailMedicalReportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void initViews() {
        // Builds the content and finds the button, then attaches any listener that was stored
        // before the views existed.
        setContentView(R.layout.yaocaigou_order_detail_medical_report_view);

        tv_checkMedicalReport = (TextView)findViewById(R.id.tv_check_medical_report);

        // 绘制查看报告按钮的圆角描边背景
        GradientDrawable checkReportButtonBg = new DrawableCreator.Shape().corner(10).stroke(0xFF333333, 2).build();
        tv_checkMedicalReport.setBackgroundDrawable(checkReportButtonBg);

        // This covers a listener set before initViews, when the setter could only store it.
        if (null != _onCheckReportClickListener){
            tv_checkMedicalReport.setOnClickListener(_onCheckReportClickListener);
        }

    }

    /**
     * The listener is always stored. It is attached here only once initViews has created the text
     * view; until then initViews attaches it.
     */
    public void setOnCheckReportClickListener(View.OnClickListener l){
        _onCheckReportClickListener = l;
        if (null != tv_checkMedicalReport){
            tv_checkMedicalReport.setOnClickListener(_onCheckReportClickListener);
        }
    }

}
