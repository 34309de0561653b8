/*
 * Shows the payment screen for a single bank card, with the card widgets and pay button hidden
 * until a payment switch config decides their visibility. setData fills in the title, card model
 * and amount, then loads the config, keeps it in switchmodel and applies its ylApiPayStatus. The
 * pay button debounces taps, shows a loading dialog if one is configured, and pays with the card's
 * id.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;

public class BankcardPayFragment extends BankcardPayBaseFragment {

	/*
	 * data init
	 */
	public static BankcardPayBaseFragment newInstance(QuickPayReqModel quickPayReqModel) {
		BankcardPayFragment bankcardPayFragment = new BankcardPayFragment();
		Bundle data = new Bundle();
		// The request model travels in the arguments bundle rather than a field, so it is attached
		// to the fragment through the framework's arguments.
		data.putSerializable("cardmodel", quickPayReqModel);
		bankcardPayFragment.setArguments(data);
		return bankcardPayFragment;
	}

	private void setYLPayLayout(GetPaySwitchConfigModelV4 switchConfigModelV4) {
		if(switchConfigModelV4 == null) return;

		// Only 4 and 5 change anything; any other status leaves both views as they were, which on
		// first load is the hidden state set in onCreateView.
		switch (switchConfigModelV4.ylApiPayStatus) {
			case 4 :
				cardInfoWidgets.setVisibility(View.VISIBLE);
				bt_addbankcard_pay.setVisibility(View.VISIBLE);
				break;
			case 5:
				cardInfoWidgets.setVisibility(View.GONE);
				bt_addbankcard_pay.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Hidden by default so nothing is payable before the switch config arrives and sets status
		// 4.
		cardInfoWidgets.setVisibility(View.GONE);
		bt_addbankcard_pay.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the listener so the fragment holds no reference to the activity it left.
		mListener = null;
	}

	@Override
	public void setData() {
		cardInfoWidgets.isPaying = true;
		quickpay_addnewBankcard_nav.setTitle("支付方式");
		cardInfoWidgets.setModel(quickPayReqModel);
		py_hint_order_info.setOrderMoney(quickPayReqModel.needPay);
		
		getPaymentSwitchInfo(new OnSwitchLoadListener() {
			
			@Override
			public void onSuccess(GetPaySwitchConfigModelV4 switchmodel) {
				// Cached so the payment-switch click can open its popup without another request.
				BankcardPayFragment.this.switchmodel = switchmodel;
				if (!TextUtils.isEmpty(switchmodel.orderMessageV4100)){
					py_hint_order_info.setOrderDeadLine(switchmodel.orderMessageV4100);
				}

				setYLPayLayout(switchmodel);

			}
		});
		
		
		rl_detail.setVisibility(View.GONE);
		((View)pay_agreementCheck.getParent()).setVisibility(View.GONE);
	}
	@Override
	public void setListener() {
		super.setListener();
		
		bt_addbankcard_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A second tap within 1500 ms is ignored, so a double tap cannot start two
				// payments.
				if (FastClickDetectUtil.isFastClick(1500)) {
					return;
				}

				LoadingDialogManager loadingDialog = YSBQuickPassManager.getConfig().getLoadingDialogManager();
				// With no loading dialog manager configured, payment still proceeds, just without
				// the dialog.
				if (loadingDialog != null) {
					loadingDialog.showLoadingDialog(getActivity());
				}
				
				bankcardPay(cardInfoWidgets.model.cardId);
			}
		});
		
		cardInfoWidgets.setShowPaymenSwitchLisener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show the payment method popup, loading the switch config first if it is not there yet
				if (switchmodel != null ) {
					cardInfoWidgets.showPopwindow(switchmodel, true, false);
				} else {
					getPaymentSwitchInfo(new OnSwitchLoadListener() {

						@Override
						public void onSuccess(GetPaySwitchConfigModelV4 switchmodel) {
							// The config loaded here is shown but not stored in switchmodel, so
							// later clicks load it again.
							cardInfoWidgets.showPopwindow(switchmodel, true, false);
						}
					});
				}
			}
		});


	}

}
