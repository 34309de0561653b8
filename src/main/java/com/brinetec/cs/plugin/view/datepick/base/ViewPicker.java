package com.brinetec.cs.plugin.view.datepick.base;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹出式选择器基类：子类用 makeContentView() 生成内容，show() 时放进对话框，
 * 可设置对话框位置（gravity）和宽高（默认宽度占满屏幕、高度自适应）。
 */
public abstract class ViewPicker<V extends View> {

	public Activity activity;
	public Dialog dialog;
	public int gravity = Gravity.BOTTOM;
	public int width = ViewGroup.LayoutParams.MATCH_PARENT;
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public ViewPicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 生成选择器的内容视图
	 */
	public abstract V makeContentView();

	public V getContentView() {
		return makeContentView();
	}

	public int getScreenWidth() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void show() {
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View content = getContentView();
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			dialog.setContentView(content);
			dialog.setCanceledOnTouchOutside(true);
		}
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(gravity);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
