package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 发送学习证明：输入邮箱，“发送”回调 SendListener，由页面请求发送并关闭弹窗
 */
public class CpaPrintCertifyConfirmDialog extends UniversalDialog {
    public EditText edt_email;
    public SendListener sendListener;

    public CpaPrintCertifyConfirmDialog(Context context) {
        super(context);
        setTitle("发送学习证明");
        edt_email = new EditText(context);
        edt_email.setHint("请输入接收证明的邮箱");
        edt_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edt_email.setSingleLine(true);
        addViewToContent(edt_email);
        addButton("取消", BTN_NEGATIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        addButton("发送", BTN_POSITIVE, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                String email = edt_email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(getContext(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sendListener != null)
                    sendListener.onSendEmail(dialog, email);
            }
        });
    }

    public void setOnSendListener(SendListener listener) {
        sendListener = listener;
    }

    public interface SendListener {
        void onSendEmail(Dialog dialog, String email);
    }
}
