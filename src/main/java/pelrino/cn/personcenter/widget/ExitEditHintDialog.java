/*
 * Two-button prompt shown when leaving an edit. The caller stores the text with contentText, then
 * showDialog builds and shows a separate UniversalDialog with that text; each button notifies the
 * optional listener before dismissing.
 */
package pelrino.cn.personcenter.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 退出编辑提示弹框
 */
public class ExitEditHintDialog extends UniversalDialog {
    public Context context;
    public OnDismissListen onDismissListen;
    public String content;

    public ExitEditHintDialog(Context context, OnDismissListen onDismissListen) {
        super(context);
        this.context = context;
        this.onDismissListen = onDismissListen;
    }

    /**
     * The content is read only when showDialog runs, so call this first; a later call does not
     * change a dialog already on screen.
     */
    public void contentText(String content) {
        this.content = content;
    }

    public void showDialog() {
        // A new dialog is created on every call rather than showing this instance, so repeated
        // calls produce separate dialogs.
        UniversalDialog dialog = new UniversalDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setContent(content);
        dialog.addButton("离开", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                if (null != onDismissListen) {
                    onDismissListen.onLeftClick();
                }
                dialog.dismiss();
            }
        });
        dialog.addButton("继续编辑", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                if (null != onDismissListen) {
                    onDismissListen.onRightClick();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface OnDismissListen{
        void onLeftClick();
        void onRightClick();
    }
}
