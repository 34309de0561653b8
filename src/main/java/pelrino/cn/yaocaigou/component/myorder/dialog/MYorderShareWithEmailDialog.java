/*
 * Shows a dialog that collects an email address for sharing an order and passes the trimmed,
 * validated address to the callback. The field is prefilled from the user default stored under
 * "myorder_share_email". Unlike the phone dialog, the send button does not dismiss this dialog, so
 * closing it after a valid entry is left to the listener; the order share sheet does this before
 * it sends the request. The overridden dismiss hides the keyboard on every close.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.util.KeyboardUtil;
import pelrino.cn.libs.util.RegexUtils;

public class MYorderShareWithEmailDialog extends UniversalDialog {

    public OnCallBackLisenter listener;
    public EditText etEmail;

    public MYorderShareWithEmailDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        setTitle("分享至邮箱");
        // The shared body text is emptied and hidden, leaving only the title and the input field.
        setContent("").setVisibility(View.GONE);

        etEmail = new EditText(getActivity());
        etEmail.setHint("请输入接收人的电子邮件");
        // prefill with the last address that was shared to successfully
        String str_email = AppConfig.getUserDefault("myorder_share_email", String.class);
        // A missing stored value becomes an empty string, so the text and cursor calls below work
        // on a non-null value. The cursor is then placed after the last character.
        if (str_email == null) str_email = "";
        etEmail.setText(str_email);
        etEmail.setSelection(str_email.length());
        etEmail.setHintTextColor(getActivity().getResources().getColor(R.color.gray9));
        etEmail.setTextSize(14f);
        etEmail.setTextColor(getActivity().getResources().getColor(R.color.gray6));
        etEmail.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        int padding = AppConfig.getScreenWidth() * 10 / 640;
        etEmail.setPadding(padding, padding, padding, padding);
        addViewToContent(etEmail);

        addButton("取消", 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                KeyboardUtil.hideKeyboard(getActivity());
                dismiss();
            }
        });
        addButton("发送", 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // Validation runs in order: blank input shows the hint as a toast, then a failed
                // format check shows the localized invalid-email message. Both failures keep the
                // dialog open.
                if (etEmail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), etEmail.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!RegexUtils.isMailbox(etEmail.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tv_input_correct_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onShare(etEmail.getText().toString().trim());
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        KeyboardUtil.hideKeyboard(getActivity());
        super.dismiss();
    }

    public void setOnCallBackLisenter(OnCallBackLisenter listener) {
        this.listener = listener;
    }

    public interface OnCallBackLisenter {
        void onShare(String email);
    }

}
