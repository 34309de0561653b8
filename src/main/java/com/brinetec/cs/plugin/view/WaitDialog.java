/*
 * Manages one shared loading dialog through the static methods showWaiting and dismissWaiting.
 * showWaiting reuses the existing dialog or builds one with the full-height style, and returns
 * early while the dialog is showing, so neither the message nor the cancel setting changes then.
 * dismissWaiting closes the dialog if shown and drops it, so the next showWaiting builds a new
 * one.
 */
package com.brinetec.cs.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.cs.plugin.device.ResourceHelper;

public class WaitDialog extends Dialog  {
	private static WaitDialog instance = null;
	TextView messageView;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		View contentView = ResourceHelper.inflateLayout(context, "brinetec_plugin_wait_dialog");
		LinearLayout titleContent = (LinearLayout) contentView.findViewById(
				ResourceHelper.getId(context, "brinetec_waitHttpResDialog"));
		messageView = (TextView) contentView.findViewById(ResourceHelper.getId(context, "brinetec_loading_text"));
		// Only the brinetec_waitHttpResDialog container becomes the content, so the loading text
		// appears only when it lies inside that container.
		this.setContentView(titleContent);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public static void dismissWaiting() {
		if (instance != null && instance.isShowing()) {
			instance.dismiss();
		}
		instance = null;
	}

	public static void showWaiting(Context context, String msg, boolean bCancelable) {
		if (instance != null && instance.isShowing()) {
			return;
		}
		if (instance == null) {
			instance = new WaitDialog(context, ResourceHelper.getStyleId(context, "brinetec_fullHeightDialog"));
		}
		instance.setMessage(msg);
		instance.setCancelable(bCancelable);
		instance.show();
		String infoMsg = "ProgressDialog -show " + msg + " -cancelFlag=" + bCancelable;
	}
}
