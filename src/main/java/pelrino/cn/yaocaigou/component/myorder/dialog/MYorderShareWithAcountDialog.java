/*
 * Shows a dialog that collects a mobile number for sharing an order, checks it, and passes the
 * trimmed number to the callback registered with setOnCallBackLisenter. The input field is built
 * in code and added to the dialog's content. The share button validates the number before it calls
 * the listener and closes. Every close goes through the overridden dismiss, which hides the soft
 * keyboard before the window goes away.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.util.KeyboardUtil;
import pelrino.cn.libs.util.RegexUtils;

public class MYorderShareWithAcountDialog extends UniversalDialog {
    public EditText etPhone;
    public OnCallBackLisenter listener;

    public MYorderShareWithAcountDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        setTitle("分享至手机号");
        setContent("分享订单后，对方可收到药师帮消息或手机短信，点击消息可查看订单详情");

        etPhone = new EditText(getActivity());
        etPhone.setHint("请输入对方的手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setHintTextColor(getActivity().getResources().getColor(R.color.gray9));
        etPhone.setTextSize(15f);
        etPhone.setTextColor(getActivity().getResources().getColor(R.color.gray6));
        etPhone.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        // padding scaled from a 640px-wide design
        int padding = AppConfig.getScreenWidth() * 10 / 640;
        // On a 1080-pixel-wide screen the integer math gives 1080 * 10 / 640 = 16 pixels of
        // padding on each side.
        etPhone.setPadding(padding, padding, padding, padding);
        addViewToContent(etPhone, 25, 10, 25, 10);


        addButton("取消", 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                KeyboardUtil.hideKeyboard(getActivity());
                dismiss();
            }
        });
        addButton("分享", 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // An empty or whitespace-only entry shows the field's hint as the toast. Only
                // non-empty input reaches the format check, and either failure returns with the
                // dialog still open so the user can correct the number.
                if (etPhone.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), etPhone.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!RegexUtils.isMobileNO(etPhone.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener set, the button just closes the dialog. The number passed on is
                // trimmed, so surrounding spaces never reach the caller.
                if (listener != null) {
                    listener.onShare(etPhone.getText().toString().trim());
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Hiding the keyboard here covers every close path, including callers that dismiss the dialog
     * directly.
     */
    @Override
    public void dismiss() {
        KeyboardUtil.hideKeyboard(getActivity());
        super.dismiss();
    }

    public void setOnCallBackLisenter(OnCallBackLisenter listener) {
        this.listener = listener;
    }

    public interface OnCallBackLisenter {
        void onShare(String phoneNO);
    }
}
