/*
 * Full-screen popup that lists payment methods in a PayTypeListLayout inside a scroll view.
 * Tapping the empty area or the close icon dismisses it. Choosing a bank card hands the bank to
 * the listener from setOnBankSelectedListener and closes the window. Choosing any other method
 * shows the configured loading dialog and asks PaymentProcessManager to switch to that type,
 * leaving the window open.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;

public class PayApproachesWindow extends PopupWindow {
	
	public PayTypeListLayout paytype_list;
	public ScrollView scrollView;
	public Context ctx;
	public OnBankSelectedListener onBankSelectedListener;
	public ImageView im_close;

	public PayApproachesWindow(Context context) {
		this.ctx = context;
		initViews();
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background drawable is set so that outside touches and Back can close the
		// window; on older Android releases a PopupWindow without a background does not react to
		// them.
		setBackgroundDrawable(ctx.getResources().getDrawable(R.color._00000000));
		setOutsideTouchable(true);
		// Focusable lets the popup receive key events such as Back.
		setFocusable(true);
	}
	
	private void initViews(){
		View view=LayoutInflater.from(ctx).inflate(R.layout.popwindow_quickpass_payapproaches, null);
		setContentView(view);
		paytype_list=(PayTypeListLayout) view.findViewById(R.id.paytype_list);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		im_close = (ImageView) view.findViewById(R.id.im_close);
		view.findViewById(R.id.ll_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PayApproachesWindow.class);
				dismiss();
				g.a.b(v, PayApproachesWindow.class);
			}
		});

		im_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, PayApproachesWindow.class);
				dismiss();
				g.a.b(v, PayApproachesWindow.class);
			}
		});

		paytype_list.setCallBackListener(new PayTypeListLayout.CallBackListener() {
			@Override
			public void onClickItem(PaymentType payType,GetPaySwitchConfigModel.BankModel bank,Object payMode,PayModeModel payModeModel) {
				// A bank-card choice that comes with a null bank does nothing and keeps the window
				// open.
				if (payType.payType.equals(PaymentType.PAY_TYPE_YSBBQP.payType)) {//选择银行卡支付方式
					if (bank != null) {
						if (onBankSelectedListener != null) {
							onBankSelectedListener.onSelected(bank);
						}
						dismiss();
					}
				}else {
					//其他支付方式显示loading框
					LoadingDialogManager dm = YSBQuickPassManager.getConfig().getLoadingDialogManager();
					// The loading dialog is optional, and without one the type switch still goes
					// ahead. While the switch runs, taps outside the dialog cannot dismiss it.
					if (dm != null){
						dm.showLoadingDialog(ctx);
						dm.getDialog().setCanceledOnTouchOutside(false);
					}
					PaymentProcessManager.mInstance.switchPayType(payType);//如果用户手动切换了支付方式则相应的切换支付
				}
			}
		});

		paytype_list.setOnShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PayApproachesWindow.class);
				// Scrolls 100 ms later toward the scroll view's bottom edge plus 100 px.
				// ScrollView clamps the target to its scroll range, so any overshoot stops at the
				// end of the content.
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						//滚动到底部再额外偏移100
						scrollView.smoothScrollTo(0,scrollView.getBottom() + 100);
					}
				},100);
				g.a.b(v, PayApproachesWindow.class);
			}
		});
	}

	@Override
	public void dismiss() {
 		super.dismiss();
	}

	public void setOnBankSelectedListener(OnBankSelectedListener callback) {
		this.onBankSelectedListener = callback;
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}
	
	public interface OnBankSelectedListener{
		void onSelected(GetPaySwitchConfigModel.BankModel bank);
	}
}
