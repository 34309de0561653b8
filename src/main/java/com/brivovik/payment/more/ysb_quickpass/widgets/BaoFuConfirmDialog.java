/*
 * Builds a non-cancelable verification-code dialog from an inflated layout that holds a close
 * icon, a hint, a title, a code field, a send button and a confirm button. Callers wire the three
 * click listeners and read the typed code through getCode. setCountDown disables the send button
 * and counts it down once per second, then restores its label and enables it again.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import eltetor.eltetor.R;

import unnamed.StringUtils;

public class BaoFuConfirmDialog extends Dialog {

	public View contentView;
	public ImageView iv_close;
	public TextView tv_hint;
	public TextView tv_title;
	public EditText edt_code;
	public Button btn_send;
	public Button btn_confirm;
	
	public BaoFuConfirmDialog(Context context) {
		super(context, R.style.universal_dialog);
		init();
		set();
		init();
		set();
	}
	
	public BaoFuConfirmDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
		set();
	}
	
	private void init() {
		contentView = LayoutInflater.from(getContext()).inflate(com.brivovik.payment.R.layout.dialog_baofu_confirm,null);
		iv_close = (ImageView) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_iv_close);
		tv_hint = (TextView) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_tv_hint);
		tv_title = (TextView) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_tv_title);
		edt_code = (EditText) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_edt_code);
		btn_send = (Button) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_btn_send);
		btn_confirm = (Button) contentView.findViewById(com.brivovik.payment.R.id.baofu_confirm_btn_confirm);
	}
	
	/**
	 * Back cannot close the dialog, so dismissing it is left to the caller, for example from the
	 * close-icon listener.
	 */
	private void set() {
		setContentView(contentView);
		setCancelable(false);
	}
	
	/**
	 * Captures the button's current text as the label to restore, so call this only while the
	 * button shows its plain label. The first tick comes one second after the call. For count 3
	 * the button reads "(3)" at 1 s and "(2)" at 2 s. At 3 s the counter reaches zero, the plain
	 * label returns at once and the button is re-enabled. A count of zero or less still waits one
	 * second before restoring.
	 */
	private void setVerifyBtnCountDown(final TextView btn, int count) {
		final String value = btn.getText().toString();
		final AtomicInteger c = new AtomicInteger(count);
		Runnable run = new Runnable() {
			public void run() {
				btn.setText(value + "(" + c.getAndAdd(-1) + ")");
				if (c.get() <= 0) {
					btn.setText(value);
					btn.setEnabled(true);
				} else
					btn.postDelayed(this, 1000);
			}
		};
		btn.postDelayed(run, 1000);
		// Disabled straight away so the send button cannot be tapped again while the countdown
		// runs.
		btn.setEnabled(false);
	}
	
	public String getCode() {
		return StringUtils.getText(edt_code);
	}
	
	public void setConfirm(String text) {
		btn_confirm.setText(text);
	}
	
	public void setCountDown(int count) {
		setVerifyBtnCountDown(btn_send, count);
	}

	public void setHint(String hint) {
		tv_hint.setText(hint);
	}
	
	public void setOnCancelClickListener(View.OnClickListener listener) {
		iv_close.setOnClickListener(listener);
	}
	
	public void setOnConfirmClickListener(View.OnClickListener listener) {
		btn_confirm.setOnClickListener(listener);
	}
	
	public void setOnSendCodeClickListener(View.OnClickListener listener) {
		btn_send.setOnClickListener(listener);
	}
	
}
