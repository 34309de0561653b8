/*
 * Confirmation dialog with a fixed delay title and content, set up entirely in the constructor.
 * Cancel only closes it. Confirm calls the OnSureListener, if one is set, and then closes. The
 * listener is read when the button is clicked, so setSureListener may come before or after showing
 * the dialog.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class DelayConfirmDialog extends UniversalDialog {
    public DelayConfirmDialog.OnSureListener onSureListener;

    public interface OnSureListener {
        public void onClick();
    }

    public DelayConfirmDialog(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Touching outside does not close the dialog, so the user has to pick cancel or confirm.
        setCanceledOnTouchOutside(false);
        rl_titleBar.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.dialog_delay_title);
        tv_content.setText(R.string.dialog_delay_content);
        addButton(getContext().getString(R.string.search_cancel), 2,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        addButton(getContext().getResources().getString(R.string.dialog_sure), 1,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View v) {
                        // With no listener set, confirm behaves like cancel and only closes the
                        // dialog.
                        if (onSureListener != null) {
                            onSureListener.onClick();
                        }
                        dialog.dismiss();
                    }
                });
    }

    public void setSureListener(DelayConfirmDialog.OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }
}
