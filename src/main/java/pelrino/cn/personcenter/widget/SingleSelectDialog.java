/*
 * Reusable single-choice dialog. The constructor inflates the layout, hides the title and radio
 * group, and wires the buttons. Callers then add options with AddRadioButton, optionally set a
 * title and a default, and show the dialog. Checking an option records its id and text in shared
 * fields; OK passes those fields to the listener before dismissing, and Cancel dismisses without a
 * callback.
 */
package pelrino.cn.personcenter.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.method.g;

import org.jetbrains.annotations.NotNull;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;

/**
 * 通用单选选择框
 */
public class SingleSelectDialog extends Dialog {

    public RadioGroup radioGroup;// ------单选按钮组
    public TextView titleDesc;//------弹框说明
    public Button btnOk;// ------确定按钮
    public Button btnCancel;// -----取消按钮
    public Context mContext;
    /**
     * Holds the checked button's id, which is the value passed to AddRadioButton, not its index;
     * null means nothing is chosen.
     */
    public Integer mSelectedPosition;// 需要返回的数据
    /**
     * Includes the two leading spaces that AddRadioButton prepends, so option "Yes" is reported as
     * "  Yes".
     */
    public String mSelectedText;// 需要返回的控件文本值

    public SingleSelectDialog(Context context, @NotNull final ISingleSelectOnClickListener listener) {
        super(context, R.style.Theme_TranslucentDlg);
        setContentView(R.layout.single_select_dialog);
        mContext = context;
        titleDesc = (TextView) findViewById(R.id.tv_single_select_dialog_title_text);
        titleDesc.setVisibility(View.GONE);
        radioGroup = (RadioGroup) findViewById(R.id.single_select_radioGroup);
        radioGroup.setVisibility(View.GONE);
        btnOk = (Button) findViewById(R.id.btn);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(v -> {
            dismiss();
        });


        // Starts with no selection, so pressing OK before any choice reports a null position and
        // null text.
        mSelectedPosition = null;
        radioGroup.clearCheck();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SingleSelectDialog.class);
                listener.OnClickOK(v, mSelectedPosition, mSelectedText);
                dismiss();
                g.a.b(v, SingleSelectDialog.class);
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void AddRadioButton(String text, @NotNull final int value) {
        final RadioButton button = new RadioButton(mContext);
        // The first option stays flush, and each later one gets a 40dp start margin.
        if (radioGroup.getChildCount() > 0) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(DensityUtil.dip2px(mContext, 40));
            button.setLayoutParams(lp);
        }
        button.setText("  " + text);
        button.setButtonDrawable(R.drawable.checkbox_style_rectangle);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(mContext.getResources().getColor(R.color._666666));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The shared fields are written only on check, so unchecking leaves the last text
                // in place until another option is checked.
                if (b) {
                    button.setTextColor(mContext.getResources().getColor(R.color._fd5c02));
                    button.setButtonDrawable(R.drawable.img_ycg_product_correction_check);
                    mSelectedText = compoundButton.getText().toString();
                    mSelectedPosition = compoundButton.getId();
                } else {
                    button.setTextColor(mContext.getResources().getColor(R.color._666666));
                    button.setButtonDrawable(R.drawable.checkbox_style_rectangle);
                }
            }
        });
        // The value becomes the view id, which is how SetSelectedId and OnClickOK identify
        // options.
        button.setId(value);
        radioGroup.addView(button);
        // The group stays hidden until at least one option has been added.
        radioGroup.setVisibility(View.VISIBLE);
    }

    // 设置标题说明
    public void SetDesctibeTitle(String text, boolean isVisability) {
        titleDesc.setText(text);
        titleDesc.setVisibility(isVisability ? View.VISIBLE : View.GONE);
    }


    // 设置默认选中位置
    public void SetSelectedId(Integer value) {
        // Call this after adding the matching option: check(value) fires the checked listener,
        // which also fills mSelectedText; null clears both the group and the stored position.
        mSelectedPosition = value;
        if (value == null)
            radioGroup.clearCheck();
        else
            radioGroup.check(value);
    }

    // 设置初始化后没有默认选项
    public void SetNoSelectedValue(Integer value) {
        // Sets only the reported position without checking any button, so the group shows no
        // selection.
        mSelectedPosition = value;
    }

    public interface ISingleSelectOnClickListener {
        void OnClickOK(View view, Integer selectedpostion, String content);
    }
}
