package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 通知商家已退货(或发票已退回)的弹框: 填写物流公司和单号等说明后提交.
 * setKeyWorld可把文案中的"货"和"退货信息"换成其他退回物, 在显示前后调用均可.
 */
public class NotifyReturnPopupWindow extends DialogFragment {

    public OnOkListener onOkListener;
    public String returnThing = "货";
    public String returnInfo = "退货";

    public TextView tvTitle;
    public EditText etMessage;

    public void setOnOkListener(OnOkListener listener) {
        this.onOkListener = listener;
    }

    /**
     * @param thing 退回的东西, 用在标题"通知商家已退X"
     * @param info  用在输入提示"请填写X物流公司及单号"
     */
    public void setKeyWorld(String thing, String info) {
        this.returnThing = thing;
        this.returnInfo = info;
        applyKeyWord();
    }

    private void applyKeyWord() {
        if (tvTitle == null)
            return;
        tvTitle.setText("通知商家已退" + returnThing);
        etMessage.setHint("请填写" + returnInfo + "物流公司及单号");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null)
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        tvTitle = new TextView(getActivity());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        etMessage = new EditText(getActivity());
        etMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etMessage.setMinLines(3);
        etMessage.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        etParams.topMargin = padding;
        root.addView(etMessage, etParams);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        Button btnCancel = new Button(getActivity());
        btnCancel.setText("取消");
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnOk = new Button(getActivity());
        btnOk.setText("提交");
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        btnCancel.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            String message = etMessage.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), etMessage.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // 提交成功后由调用方关闭弹框
            if (onOkListener != null)
                onOkListener.onOk(message, NotifyReturnPopupWindow.this);
        });

        applyKeyWord();
        return root;
    }

    public interface OnOkListener {
        void onOk(String notifyMessage, NotifyReturnPopupWindow popupWindow);
    }
}
