/*
 * Confirms a cash-on-delivery order in a UniversalDialog with a fixed title, a fixed message and
 * two buttons. Cancel only closes the dialog. Confirm calls the listener from setOkListener, if
 * any, with the clicked view and then closes the dialog.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

public class CashDeliveryConfirmDialog extends UniversalDialog {

	public CashDeliveryConfirmDialog(Context context) {
		super(context);
		initDialog();
	}

	public CashDeliveryConfirmDialog(Context context, int themeResId) {
		super(context, themeResId);
		initDialog();
	}

	private void initDialog() {
		initView();
	}

	private void initView() {
		setTitle("货到付款");
		setContent("请提前准备好货款，收货时全额支付");
		addButton("取消订单",2, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dismiss();
			}
		});
		addButton("确认下单",1,new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				if(okListener!=null)
					okListener.onClick(v);
				dismiss();
			}
		});
	}
	
	/**
	 * Consuming every touch skips Dialog's default onTouchEvent, which is where a touch outside
	 * the window would cancel the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public View.OnClickListener okListener;
	public void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}
}
