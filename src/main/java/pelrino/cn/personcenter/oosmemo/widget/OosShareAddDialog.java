/*
 * Asks for a share member's phone number and hands confirmation to a listener supplied by the
 * caller. The constructor builds the title, input and both buttons. Confirm passes only when the
 * trimmed input is non-empty; it then calls the listener, which can read getPhone, and dismisses.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

public class OosShareAddDialog extends UniversalDialog {
    public EditText etPhone;
    /**
     * Set by setOkClickListener; when null, confirm just dismisses.
     */
    public OnClickListener okListener;

    public OosShareAddDialog(Context context) {
        super(context);
        initDeleteDialog();
    }

    private void initDeleteDialog() {
        setTitle("添加共享人员");
        setContent("请输入共享人员的手机号");

        etPhone = new EditText(getContext());
        etPhone.setHint("示例通注册手机号");

        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        etPhone.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
        etPhone.setTextSize(15);

        etPhone.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        // Padding scaled from a 640-wide design: a 1080 px screen gives 1080*10/640 = 16 after
        // integer division.
        int shu = AppConfig.getScreenWidth() * 10 / 640;
        etPhone.setPadding(shu, shu, shu, shu);

        addViewToContent(etPhone, 25, 10, 25, 0);

        addButton(getContext().getString(R.string.cancel), 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dismiss();
            }
        });

        addButton(getContext().getString(R.string.confirm), 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // A tap that isFastClick flags is ignored, so quick repeats don't run the listener
                // again.
                if (FastClickDetectUtil.isFastClick())
                    return;

                // Blank or whitespace-only input keeps the dialog open and moves focus to the
                // field.
                if(etPhone.getText().toString().trim().isEmpty()) {
                    etPhone.requestFocus();
                    return;
                }

                // The listener runs before dismiss, so it can still read getPhone.
                if (null != okListener) {//调用界面提供的点击事件方法
                    okListener.onClick(dialog, view);
                }
                dismiss();
            }
        });
    }

    /**
     * 获取输入手机号
     */
    public String getPhone() {
        return StringUtils.getText(etPhone);
    }

    /**
     * 提供ok按钮的监听方法，由外部传入
     */
    public void setOkClickListener(OnClickListener listener) {
        okListener = listener;
    }
}
