/*
 * Confirmation dialog with a fixed title, a caller-supplied message and two buttons. The caller
 * can register an OnButtonListener and then calls showDialog, which fills in the text, adds the
 * buttons and shows the dialog. The cancel button only dismisses. The confirm button runs the
 * listener, if one is set, and then dismisses.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

/**
 * 说明： 确认取消对话框
 */
public class CancelDialog extends UniversalDialog {

    public Context context;
    /**
     * Read when the confirm button is clicked, so it may be set at any time before that click.
     */
    public OnButtonListener onButtonListener;

    public CancelDialog(Context context) {
	super(context);
	this.context = context;
    }

    public interface OnButtonListener {
	public void onClick();
    }

    /**
     * 说明 设置对话框按钮监听
     *
     * @param onButtonListener
     */
    public void setOnButtonListener(OnButtonListener onButtonListener) {
	this.onButtonListener = onButtonListener;
    }

    /**
     * 说明 设置弹框内容并显示
     *
     * @param message 弹框内容
     */
    public void showDialog(String message) {
	// Touching outside does not close the dialog, so the user has to choose one of the buttons.
	setCanceledOnTouchOutside(false);
	tv_content.setText(message);
	rl_titleBar.setVisibility(View.VISIBLE);
	tv_title.setText(context.getString(R.string.dialog_title));
	addButton(context.getResources().getString(R.string.search_cancel), 2, new UniversalDialog.OnClickListener() {
	    @Override
	    public void onClick(UniversalDialog dialog, View v) {
		dialog.dismiss();
	    }
	});
	addButton(context.getResources().getString(R.string.dialog_sure), 1, new UniversalDialog.OnClickListener() {
	    @Override
	    public void onClick(UniversalDialog dialog, View v) {
		// With no listener set, confirm acts just like cancel and only closes the dialog.
		if (onButtonListener != null) {
		    onButtonListener.onClick();
		}
		dialog.dismiss();
	    }
	});
	show();
    }
}
