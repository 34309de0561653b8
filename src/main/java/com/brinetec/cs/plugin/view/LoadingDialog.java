/*
 * Shows one shared loading dialog held in the static current field. showLoading creates it on
 * first use, sets its text and cancelability, shows it and sizes its window to the screen.
 * updateMessage changes the text only while it is visible. isLoadingShowing and dismissCurrent
 * drop the shared instance once it is no longer shown, so the next showLoading builds a fresh
 * dialog.
 */
package com.brinetec.cs.plugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.cs.plugin.device.PreferenceStore;

public class LoadingDialog extends Dialog {
	public TextView loadingText; 
	public int displayMode;
	public ImageView loadingImage;
	public static LoadingDialog current = null;
	
	/**
	 * Inflates the wait layout by resource name and uses only its inner LinearLayout as content;
	 * loadingText has to be found here because setLoadingText relies on it.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
				
		View loadingView = PreferenceStore.inflateLayout(context, "brinetec_base_wait_dialog");
		LinearLayout waitHttpResDialog = (LinearLayout) loadingView.findViewById(PreferenceStore.getId(context, "brinetec_waitHttpResDialog"));
		loadingText = (TextView)loadingView.findViewById(PreferenceStore.getId(context, "brinetec_loading_text"));
		
		setContentView(waitHttpResDialog);
	}
	
	
	public void setLoadingText(String msg) {
		loadingText.setText(msg);
	}
	
	/**
	 * Returns unchanged if a dialog is already showing, so the first message stays. The context is
	 * cast to Activity, so it must be one.
	 */
	public static void showLoading(Context activity, String msg,boolean cancelFlag) {
		
		if(current != null && current.isShowing()) {
			return;
		}
		
		if (current == null) {
			current = new LoadingDialog(activity, PreferenceStore.getStyleId(activity, "brinetec_fullHeightDialog"));
		}
		 
		current.setLoadingText(msg);
		current.setCancelable(cancelFlag);
		current.show();
		
		// Sized after show(); for example, a 1080x1920 display gives a 756x518 pixel window.
		Display currentDisplay = ((Activity) activity).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = current.getWindow().getAttributes();
        lp.width = (int)(currentDisplay.getWidth() * 0.7);
        lp.height = (int)(currentDisplay.getHeight() * 0.27);
        current.getWindow().setAttributes(lp);
		
		String logMessage = "ProgressDialog -show "+msg+" -cancelFlag="+cancelFlag;
	}
	
	public static void updateMessage(String msg) {
		if(current != null && current.isShowing()) {
			current.setLoadingText(msg);
		}
	}
	
	public static boolean isLoadingShowing() {
		if(current != null && current.isShowing()) {
			return true;
		}
		
		current = null;
		return false;
	}
	
	
	public static void dismissCurrent() {
		if(current != null && current.isShowing()) {
			current.dismiss();
		}
		current = null;
	}
}
