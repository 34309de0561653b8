/*
 * Notice dialog with a fixed title and content, set up entirely in the constructor. Its dismiss
 * button only closes it. Its after-sale button calls the OnSureListener, if one is set, and then
 * closes. The listener is read when the button is clicked, so setSureListener may be called any
 * time before then.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class DelayAlreadyConfirmDialog extends UniversalDialog {
    public OnSureListener onSureListener;

    public interface OnSureListener {
        public void onClick();
    }

    public DelayAlreadyConfirmDialog(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Touching outside does not close the dialog, so the user must press a button.
        setCanceledOnTouchOutside(false);
        rl_titleBar.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.shopping_cart_tips);
        tv_content.setText(R.string.dialog_delay_already_content);
        addButton(getContext().getString(R.string.btn_un_user), 2,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        addButton(getContext().getResources().getString(R.string.after_sale_service), 1,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View v) {
                        // With no listener set, this button only closes the dialog.
                        if (onSureListener != null) {
                            onSureListener.onClick();
                        }
                        dialog.dismiss();
                    }
                });
    }

    public void setSureListener(DelayAlreadyConfirmDialog.OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }
}
