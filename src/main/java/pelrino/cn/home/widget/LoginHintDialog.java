/*
 * Shows a two-button login prompt. The dialog that actually appears is a new UniversalDialog built
 * on the application's top activity, not this instance. The caller sets the message with
 * contentText and an optional listener, then calls showDialog. The left button reports onNotLogin
 * and the right button reports onLogin, and each then dismisses the dialog. The button fields are
 * assigned only inside showDialog(), so setButtonText works only after that call.
 */
package pelrino.cn.home.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;

public class LoginHintDialog extends UniversalDialog {
    public Context context;
    /**
     * buttons
     **/
    public Button buttonLeft, buttonRight;

    /**
     * Selector values for setButtonText. Any other value leaves both buttons unchanged.
     */
    public static final int left_bt_index = 21;
    public static final int right_bt_index = 22;

    public String content;

    public OnDismissListener onDismissListener;

    public LoginHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoginHintDialog(Context context, OnDismissListener onDismissListener) {
        super(context);
        this.context = context;
        this.onDismissListener = onDismissListener;
    }

    private void setButtonText(int whichTextView,String text) {
        switch (whichTextView) {
            case left_bt_index:
                buttonLeft.setText(text);
                break;
            case right_bt_index:
                buttonRight.setText(text);
                break;
        }
    }

    public LoginHintDialog contentText(String str) {
        content = str;
        return this;
    }

    public LoginHintDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /**
     * Labels are applied after showDialog() has created and shown the buttons, because before that
     * call the button fields are still unassigned.
     */
    public void showDialog(String btnLeft, String btnRight) {
        showDialog();
        setButtonText(left_bt_index, btnLeft);
        setButtonText(right_bt_index, btnRight);
    }

    public void showDialog() {
        // Uses the application's top activity as the context, so the context given to the
        // constructor plays no part in what is displayed.
        UniversalDialog dialog = new UniversalDialog(TITApplication.mInstance.getTheTopActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setContent(content);
        buttonLeft = dialog.addButton("稍后再说", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                // The listener is optional. Without one, either button only dismisses the dialog.
                if (onDismissListener != null)
                    onDismissListener.onNotLogin();
                universalDialog.dismiss();
            }
        });
        buttonRight = dialog.addButton( "马上登录", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog universalDialog, View view) {
                if (onDismissListener != null)
                    onDismissListener.onLogin();
                universalDialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface OnDismissListener {
        void onNotLogin();

        void onLogin();
    }
}
