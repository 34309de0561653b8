/*
 * Shows the payment-method screen used when no default bank card exists, reusing the base
 * fragment's views and hiding the parts that need a chosen card. newInstance packs the request
 * model and the pay-switch config into the arguments, and setData reads the config back.
 * setListener wires the card-entry widget's next button to queryBankCard, which asks the server to
 * check the typed number. On success the returned card model and the number are stored in
 * quickPayReqModel and passed to the host activity's OnCardInputListener.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;

import java.util.List;

/**
 * 如果没有默认卡，则显示“输入银行卡号”的界面
 */

public class NoDefaultCardFragment extends BankcardPayBaseFragment {

	public OnCardInputListener _listener;

	public final static String EXTRA_PAY_SWITCH_MODEL = "paySwitchModel";
	public GetPaySwitchConfigModelV4 _paySwitchConfigModelV4;

	/**
	 * The config is stored under EXTRA_PAY_SWITCH_MODEL so setData can read it back by the same
	 * key.
	 */
	public static NoDefaultCardFragment newInstance(QuickPayReqModel nextModel, GetPaySwitchConfigModelV4 model) {

		Bundle args = new Bundle();
		args.putSerializable("cardmodel", nextModel);
		args.putSerializable(EXTRA_PAY_SWITCH_MODEL, model);

		NoDefaultCardFragment fragment = new NoDefaultCardFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public interface OnCardInputListener {
		void onCardInput(QuickPayReqModel nextModel);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a host implementing OnCardInputListener gets verified cards; any other host leaves
		// _listener null, and a successful query is then not passed on.
		if (context instanceof OnCardInputListener) {
			_listener = (OnCardInputListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a query that finishes after detach does not call into the old activity.
		_listener = null;
	}

	@Override
	public void setData() {
		super.setData();
		_paySwitchConfigModelV4 = (GetPaySwitchConfigModelV4)getArguments().getSerializable(EXTRA_PAY_SWITCH_MODEL);
		quickpay_addnewBankcard_nav.setTitle("支付方式");

		cardInfoWidgets.setVisibility(View.GONE);

		// A ylApiPayStatus of 0 hides card-number entry; any other value shows it.
		if (_paySwitchConfigModelV4.ylApiPayStatus == 0) {
			fl_quickAddCard.setVisibility(View.GONE);
		} else {
			// 添加银行卡
			fl_quickAddCard.setVisibility(View.VISIBLE);
		}

		// With no chosen card, the card details, the agreement row (hidden through its parent) and
		// the pay button are hidden, and the list of opened pay types is shown.
		rl_detail.setVisibility(View.GONE);
		((View)pay_agreementCheck.getParent()).setVisibility(View.GONE);
		bt_addbankcard_pay.setVisibility(View.GONE);
		ll_payment_Paytype_opened.setVisibility(View.VISIBLE);
		ll_morePayswithes.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		super.setListener();

		// Reads the config that setData stored; a null config or null or empty tips hide the
		// recommend label.
		if (_paySwitchConfigModelV4 != null && _paySwitchConfigModelV4.payChooseTips != null && _paySwitchConfigModelV4.payChooseTips.length() > 0) {
			fl_quickAddCard.setRecommendText(_paySwitchConfigModelV4.payChooseTips);
			fl_quickAddCard.setRecommendVisibility(View.VISIBLE);
		} else {
			fl_quickAddCard.setRecommendVisibility(View.GONE);
		}

		// 添加银行卡
		fl_quickAddCard.setOnNextBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The number is read at tap time and sent unchanged; the server query does the
				// checking.
				queryBankCard(fl_quickAddCard.getCardNumberInput());
			}
		});
	}

	/**
	 * 卡号验证
	 */
	private void queryBankCard(final String cardNumber) {
		YSBQuickPassManager.getQuickPayWebHelper(getActivity()).queryBankCard(cardNumber, new IModelResultListener<BankCardQueryResponseModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String statusCode, BankCardQueryResponseModel responseModel, List<BankCardQueryResponseModel> responseModelList, String errorCode, String msg) {
				//  卡号验证成功，
				quickPayReqModel.cardModel = responseModel;
				// The card number recorded is the one that was sent for verification, so it
				// matches the returned card model even if the input was edited meanwhile.
				quickPayReqModel.inputted_cardNum = cardNumber; // 记录这个卡号。

				if (_listener != null) {
					_listener.onCardInput(quickPayReqModel);
				}
			}

			@Override
			public void onFail(String statusCode, String errorCode, String msg) {
				// Failures show errorCode as the toast text, not msg.
				showToast(errorCode);
			}

			@Override
			public void onError(String msg) {
				showToast(msg);
			}
		});
	}
}
