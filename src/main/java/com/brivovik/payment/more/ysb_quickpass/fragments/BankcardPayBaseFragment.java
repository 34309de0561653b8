/*
 * A bank-card payment screen: it shows the order amount and a countdown, a card-info form, and
 * lists of other payment methods loaded from the server. The flow starts with newInstance, which
 * stores a QuickPayReqModel. onCreate reads it back and starts the timer, onCreateView binds the
 * views, and onViewCreated runs setData and then setListener. setData loads the switch config
 * through getPaymentSwitchInfo and caches it in switchmodel. The pay button either pays with a
 * saved card (hasCardId) or binds a new card from the form first, and both routes end in
 * bankcardPay. Picking another method goes through onPaySwitchChoosed and goToPay to
 * PaymentProcessManager.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.baseviews.widget.AskToUseQPDialog;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.activity.AgreementActivity;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.BaseQuickpassBankCardInfoWidgets;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayApproachesWindow;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayHintLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayTypeListLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.QuickAddBankCardLayout;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

/**
 * 打开支付流程界面片段
 */
@Instrumented
public class BankcardPayBaseFragment extends Fragment {
	/**
	 * Bundle key under which newInstance stores the serializable request model and onCreate reads
	 * it back.
	 */
	public static final String ARG_PARAM_MODEL = "cardmodel";

	/**
	 * Set in onAttach only when the host context implements OnCommitPayListener, and cleared in
	 * onDetach, so it can be null and callers check it first.
	 */
	public OnCommitPayListener mListener;
	/**
	 * Request model from the arguments; onCreateView and setData read needPay, orderId and
	 * cardModel from it, so the fragment relies on being built through newInstance.
	 */
	public QuickPayReqModel quickPayReqModel;

	public NavigationBar quickpay_addnewBankcard_nav;
	public QuickAddBankCardLayout fl_quickAddCard;
	public PayHintLayout py_hint_order_info;

	public BaseQuickpassBankCardInfoWidgets cardInfoWidgets;
	public CheckBox pay_agreementCheck;
	public TextView quickpay_tv_agreement, bt_addbankcard_pay;

	public PayTypeListLayout ll_payment_Paytype_opened, ll_payment_Paytype;
	public LinearLayout ll_morePayswithes;
	public RelativeLayout ycg_payment_activity_check_more_methods_rl;

	public ScrollView scrollView_quickpass;

	/**
	 * Cached switch config written by the setData callback; the payment-switch click reuses it
	 * when it is non-null and fetches again otherwise.
	 */
	public GetPaySwitchConfigModel switchmodel;

	/**
	 * Copied from quickPayReqModel in onCreate and passed on to the switch-config request and to
	 * every PaymentProcessManager.pay call.
	 */
	public int businessType;// 业务类型，从外部传入
	/**
	 * Recomputed on every fetch and payment: the payment manager's order id first, falling back to
	 * quickPayReqModel.orderId.
	 */
	public String orderId;// 订单号

	/**
	 * Turns true once the user picks a saved card whose id is not -10001; after that the pay
	 * button skips form validation and pays with that card id.
	 */
	public boolean hasCardId = false;

	public TextView tv_more_payswitch_label;
	/**
	 * One-second tick timer handed to py_hint_order_info to drive the payment countdown; it is
	 * started in onCreate and stopped in onDestroy.
	 */
	public BaseTimer timer = new TickTimer(1000);

    public LinearLayout rl_detail;
	public RelativeLayout rl_name, rl_idCard, rl_validity, rl_cvv2, rl_cellPhone, rl_verifyCode;
	public TextView tv_validDate;
	public Button btn_sendVerifyCode;
	public EditText ed_bankcardowner, ed_idcardnum, ed_phone, edt_cvv2, edt_verifyCode;

	/**
	 * Implemented by the host activity so it learns when a newly bound card's payment has been
	 * requested; onPay gets "pay" there.
	 */
	public interface OnCommitPayListener {
		/**
		 * 点击了支付按钮
		 *
		 * @param payMethod
		 */
		public void onPay(String payMethod);
	}

	/**
	 * Puts the card model into the arguments Bundle, so it is there again in onCreate when the
	 * system recreates the fragment.
	 */
	public static BankcardPayBaseFragment newInstance(QuickPayReqModel cardmodel) {
		BankcardPayBaseFragment fragment = new BankcardPayBaseFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_MODEL, cardmodel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Hosts that don't implement the interface are accepted; mListener just stays null.
		if (context instanceof OnCommitPayListener) {
			mListener = (OnCommitPayListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
		super.onCreate(savedInstanceState);
		// Without arguments quickPayReqModel stays null and the timer never starts, while
		// onCreateView still reads quickPayReqModel.needPay.
		if (getArguments() != null) {
			quickPayReqModel = (QuickPayReqModel) getArguments().getSerializable(ARG_PARAM_MODEL);
			businessType = quickPayReqModel.businessType;
			timer.start();
		}
        ActivityInfo.endCreateFragment(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getClass().getName();
		View v = inflater.inflate(R.layout.fragment_add_card_step_two, container, false);
		quickpay_addnewBankcard_nav = (NavigationBar) v.findViewById(R.id.quickpay_addnewBankcard_nav);

		fl_quickAddCard = (QuickAddBankCardLayout) v.findViewById(R.id.fl_quick_add_card);
		py_hint_order_info = (PayHintLayout) v.findViewById(R.id.py_hint_order_info);

		quickpay_tv_agreement = (TextView) v.findViewById(R.id.quickpay_tv_agreement);
		cardInfoWidgets = (BaseQuickpassBankCardInfoWidgets) v.findViewById(R.id.cardInfoWidgets);
		ed_bankcardowner = (EditText) v.findViewById(R.id.ed_bankcardowner);
		ed_idcardnum = (EditText) v.findViewById(R.id.ed_idcardnum);
		ed_phone = (EditText) v.findViewById(R.id.ed_phone);

		pay_agreementCheck = (CheckBox) v.findViewById(R.id.quickpay_cb_agreement_check);
		quickpay_tv_agreement = (TextView) v.findViewById(R.id.quickpay_tv_agreement);

		bt_addbankcard_pay = (TextView) v.findViewById(R.id.bt_addbankcard_pay);

		ll_payment_Paytype_opened = (PayTypeListLayout) v.findViewById(R.id.ll_payment_Paytype_opened);
		// Both the unfolded and the folded method lists get the order price up front, before
		// setPaySwitches fills them.
		ll_payment_Paytype_opened.setOrderPrice(quickPayReqModel.needPay);

		ll_payment_Paytype = (PayTypeListLayout) v.findViewById(R.id.ll_payment_Paytype);
		ll_payment_Paytype.setOrderPrice(quickPayReqModel.needPay);

		ll_morePayswithes = (LinearLayout) v.findViewById(R.id.ll_morePayswithes);
		ycg_payment_activity_check_more_methods_rl = (RelativeLayout) v
				.findViewById(R.id.ycg_payment_activity_check_more_methods_rl);
		tv_more_payswitch_label = (TextView) v.findViewById(R.id.tv_more_payswitch_label);

		scrollView_quickpass = (ScrollView) v.findViewById(R.id.scrollView_quickpass);


        rl_detail = v.findViewById(R.id.rl_detail);
        rl_name = v.findViewById(R.id.rl_name);
        rl_idCard = v.findViewById(R.id.rl_id_card);
        rl_validity = v.findViewById(R.id.rl_validity);
        tv_validDate = v.findViewById(R.id.tv_chose_validity);
        rl_cvv2 = v.findViewById(R.id.rl_cvv2);
        edt_cvv2 = v.findViewById(R.id.edt_cvv2);
        rl_cellPhone = v.findViewById(R.id.rl_cellPhone);
        rl_verifyCode = v.findViewById(R.id.rl_verify_code);
        edt_verifyCode = v.findViewById(R.id.ed_verifycode);
        btn_sendVerifyCode = v.findViewById(R.id.btn_send_code);

        // Validity, CVV2 and verification-code rows start hidden; the pay button only reads name,
        // ID number and phone from the form.
        rl_validity.setVisibility(View.GONE);
        rl_cvv2.setVisibility(View.GONE);
        rl_verifyCode.setVisibility(View.GONE);

        getClass().getName();
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        getActivity();
        getClass().getName();
		// setData needs the views bound in onCreateView, and setListener runs after it so the
		// handlers are wired once the initial data is set.
		setData();
		setListener();
        getActivity();
        getClass().getName();
	}

	public void setData() {
		// Title for the new-card form; choosing a saved card later replaces it with the
		// payment-methods title.
		quickpay_addnewBankcard_nav.setTitle("填写银行卡信息");
		py_hint_order_info.setOrderMoney(quickPayReqModel.needPay);
		py_hint_order_info.setTimer(timer);

		// isPaying must be false here: the fetch callback marks the default card as selected only
		// when it is true, and a saved-card choice sets it later.
		cardInfoWidgets.isPaying = false;
		cardInfoWidgets.setModel(quickPayReqModel);

		getPaymentSwitchInfo(new OnSwitchLoadListener() {
			@Override
			public void onSuccess(GetPaySwitchConfigModelV4 switchmodel) {
				// The callback parameter shadows the field, so the qualified this is needed to
				// store the result in the fragment's cache.
				BankcardPayBaseFragment.this.switchmodel = switchmodel;
				if (!TextUtils.isEmpty(switchmodel.orderMessageV4100)) {
					py_hint_order_info.setOrderDeadLine(switchmodel.orderMessageV4100);
				}
			}
		});
	}

	/**
	 * 获取选择方式信息
	 * 
	 * @param onSwitchLoadListener
	 */
	public void getPaymentSwitchInfo(final OnSwitchLoadListener onSwitchLoadListener) {
		// An empty id or the string "0" counts as no order; for example getOrderId() returning 0
		// gives "0", and the request model's orderId is used instead.
		orderId = PaymentProcessManager.mInstance.getPayment().getOrderId() + "";
		if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
			orderId = quickPayReqModel.orderId;
		}
		// The dialog shown here is dismissed in onGetResultModel, onError and onFail, whichever of
		// them the helper calls.
		final LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
		if (loadingDialogManager != null) {
			loadingDialogManager.showLoadingDialog(getContext());
		}
		double needPay = PaymentProcessManager.mInstance.getPayment().getNeedPay();
		LogUtil.LogMsg(getClass(), needPay + "********************");
		// The balance flag is false when getPaymentIdReqModel is null; the business name is looked
		// up from businessType in businessType2Name.
		YSBQuickPassManager.getQuickPayWebHelper(getActivity()).getPaySwitchConfig(orderId, businessType,
				YsbPaymentConst.businessType2Name.get(businessType),
				quickPayReqModel.getPaymentIdReqModel != null && quickPayReqModel.getPaymentIdReqModel.isUseBalance, needPay,
				new IModelResultListener<GetPaySwitchConfigModelV4>() {
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						if (YSBQuickPassManager.getConfig().getLoadingDialogManager() != null) {
							YSBQuickPassManager.getConfig().getLoadingDialogManager().dismissDialog();
						}
						return true;
					}

					@Override
					public void onSuccess(String code, GetPaySwitchConfigModelV4 model, List<GetPaySwitchConfigModelV4> models,
							String message, String fromCache) {
						// With a saved card already chosen, the default card is flagged as
						// selected before the caller sees the model.
						if (onSwitchLoadListener != null) {
							if (cardInfoWidgets.isPaying) {
								model.defaultBankCard.isSelectedAsDefault = true;
							}
							onSwitchLoadListener.onSuccess(model);
						}
						// This runs whether or not a listener was given, so every successful fetch
						// refreshes both method lists and resets the countdown from the server's
						// remaining seconds.
						setPaySwitches(model);// 支付方式加载
						py_hint_order_info.setLeaveTime(model.orderRemainPayTimeSecond);// 倒计时
						py_hint_order_info.setTimer(timer);
					}

					@Override
					public void onError(String errorMsg) {
						if (loadingDialogManager != null) {
							loadingDialogManager.dismissDialog();
						}
					}

					@Override
					public void onFail(String code, String message, String rawMsg) {
						if (loadingDialogManager != null) {
							loadingDialogManager.dismissDialog();
						}
					}
				});
	}

	/**
	 * Lets each caller of getPaymentSwitchInfo react to the loaded config, such as caching it or
	 * opening the card popup.
	 */
	interface OnSwitchLoadListener {
		void onSuccess(GetPaySwitchConfigModelV4 model);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        getActivity();
        Class<?> clazz = getClass();
        String simpleName = clazz.getName();
		super.onActivityCreated(savedInstanceState);
        getActivity();
        Class<?> clazz2 = getClass();
        String simpleName2 = clazz2.getName();
	}


    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
	public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
		super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
	}

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		cardInfoWidgets.onDestroy();
	}

	@Override
	public void onDestroyView() {
        getActivity();
        Class<?> clazz = getClass();
        String simpleName = clazz.getName();
		super.onDestroyView();
		// The timer is stopped and destroyed with the view; a fresh started one replaces it so a
		// recreated view gets a running countdown, and onDestroy releases it.
		if (timer != null) {
			timer.stop();
			timer.destroy();
			timer = new TickTimer(1000);
			timer.start();
		}
        getActivity();
        Class<?> clazz2 = getClass();
        String simpleName2 = clazz2.getName();
	}

    @Override
    public void onStop() {
        super.onStop();
        c instance = e.a;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Final release of the timer; onDestroyView has already swapped in a new started instance,
		// and this stops that one.
		if (timer != null) {
			timer.stop();
			timer.destroy();
		}
	}

	/**
	 * Fills the unfolded list every time. The folded list is filled only when foldingPaySwitchs is
	 * non-empty, and otherwise the whole "more methods" section is hidden. While the card form
	 * rl_detail is visible, the unfolded list and the more section are both hidden, so the form is
	 * the only path until a saved card is chosen.
	 */
	public void setPaySwitches(GetPaySwitchConfigModelV4 model) {
		if (model == null) {
			return;
		}
		// Installment periods go in before setPaySwitchs, so items built from the switches can use
		// them.
		ll_payment_Paytype_opened.setInstallmentPayDataList(model.antFlowerPeriodList);// 分期数据带出
		// 默认打开
		ll_payment_Paytype_opened.setPaySwitchs(model.unfoldingPaySwitchs);

		// 折叠
		if (model.foldingPaySwitchs == null || model.foldingPaySwitchs.isEmpty()) {
			ll_morePayswithes.setVisibility(View.GONE);
			ll_payment_Paytype.setVisibility(View.GONE);
		} else {
			ll_morePayswithes.setVisibility(View.VISIBLE);
			// 分期
			ll_payment_Paytype.setInstallmentPayDataList(model.antFlowerPeriodList);// 分期数据带出
			ll_payment_Paytype.setLoadedSwithModel(model,quickPayReqModel);
			ll_payment_Paytype.setPaySwitchs(model.foldingPaySwitchs);
		}
		// rl_detail turns GONE only when a saved card is picked, so before that this overrides the
		// visibility set just above.
		if (rl_detail.getVisibility() == View.VISIBLE) {
			ll_payment_Paytype_opened.setVisibility(View.GONE);
			ll_morePayswithes.setVisibility(View.GONE);
		}
	}

	/**
	 * 支付方式被选中
	 * 
	 * @param payType
	 * @param model
	 * @param obj
	 */
	private void onPaySwitchChoosed(PaymentType payType, Object obj, PayModeModel model) {
		// Tip value 2 opens a dialog offering quick pay: "go" pays with the currently selected
		// card through bankcardPay, and "keep" continues with the chosen method. Any other value
		// goes straight to goToPay.
		if (model.quickPayTip == 2) {
			new AskToUseQPDialog(getContext()).setData(model)
					.setOnButtonClickListener(new AskToUseQPDialog.OnButtonClickListener() {
						@Override
						public void onGoQP(UniversalDialog dialog) {
							bankcardPay(cardInfoWidgets.model.cardId);
							dialog.dismiss();
						}

						@Override
						public void onKeep(UniversalDialog dialog) {
							goToPay(payType, obj, model);
							dialog.dismiss();
						}
					}).show();
		} else {
			goToPay(payType, obj, model);
		}
	}

	/**
	 * Shows a loading dialog that can't be closed by tapping outside, then resolves orderId the
	 * same way getPaymentSwitchInfo does. Only the blank-note and FX-credit types also store the
	 * PayModeModel as the request param first. Each branch then pays by order id when one exists,
	 * and otherwise by getPaymentIdReqModel.
	 */
	public void goToPay(PaymentType payType, Object obj, PayModeModel model) {
		final LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
		if (loadingDialogManager != null) {
			loadingDialogManager.showLoadingDialog(getContext());
			loadingDialogManager.getDialog().setCanceledOnTouchOutside(false);
		}
		orderId = PaymentProcessManager.mInstance.getPayment().getOrderId() + "";
		if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
			orderId = quickPayReqModel.orderId;
		}
		if (payType.payType.equals(PaymentType.PAY_TYPE_BLANK_NOTE.payType)
				|| payType.payType.equals(PaymentType.PAY_TYPE_FX_CREDIT.payType)) {// 白条
			PaymentProcessManager.mInstance.setReqParam(model);
			// orderId was just given the request model's fallback, so the id-less branch runs only
			// when that fallback is also empty or "0".
			if (!TextUtils.isEmpty(orderId) && !orderId.equals("0")) {
				PaymentProcessManager.mInstance.pay(orderId, businessType, payType, getActivity(), obj);
			} else {
				PaymentProcessManager.mInstance.pay(quickPayReqModel.getPaymentIdReqModel, businessType, payType,
						getActivity(), obj);
			}
		} else {
            if (!CommonUtil.isStringEmpty(orderId) && !(orderId.equals("0"))) {
                PaymentProcessManager.mInstance.pay(orderId, businessType, payType, getActivity(), obj);
            } else {
				PaymentProcessManager.mInstance.pay(quickPayReqModel.getPaymentIdReqModel, businessType, payType, getActivity(), obj);
			}
        }
	}

	public void setListener() {
		quickpay_addnewBankcard_nav.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				getActivity().onBackPressed();
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});

		// Recolours the agreement text to match the checkbox; the pay button separately requires
		// it to be checked before binding a new card.
		pay_agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					quickpay_tv_agreement.setTextColor(getResources().getColor(R.color._fffd5c02));
				} else {
					quickpay_tv_agreement.setTextColor(getResources().getColor(R.color._707070));
				}
			}
		});

		// Copies the chosen bank's fields into quickPayReqModel.cardModel. Any id other than
		// -10001 switches the screen into paying mode: hasCardId and isPaying are set, the form
		// and agreement row are hidden, and the title changes. setModel refreshes the widget in
		// both cases.
		cardInfoWidgets.setOnBankSelectedListener(new PayApproachesWindow.OnBankSelectedListener() {
			@Override
			public void onSelected(GetPaySwitchConfigModel.BankModel item) {
				BankCardQueryResponseModel m = quickPayReqModel.cardModel;
				m.cardId = item.cardId;
				m.banklogo = item.bankLogo;
				m.bankname = item.bankName;
				m.bankcardno = item.bankCardNo;
				m.cardType = item.backCardWord;
				m.card_owner = item.bankCardName;
				m.quotaSpecification = item.quotaSpecification;
				m.hasBindBaoFoo = item.hasBindBaoFoo;
				m.phone = item.phone;
				m.cardTypeInt = item.bankCardType;
				// For id -10001 the fields are still copied, but the form stays visible, so the
				// user must still fill it and accept the agreement.
				if (m.cardId != -10001) {
					hasCardId = true;
					cardInfoWidgets.isPaying = true;

					quickpay_addnewBankcard_nav.setTitle("支付方式");
					rl_detail.setVisibility(View.GONE);
					((View) pay_agreementCheck.getParent()).setVisibility(View.GONE);
				}
				cardInfoWidgets.setModel(quickPayReqModel);
			}
		});

		// Hides the keyboard before opening the card popup; if the config hasn't loaded yet, it
		// fetches it and opens the popup in the callback.
		cardInfoWidgets.setShowPaymenSwitchLisener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(cardInfoWidgets.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (switchmodel != null) {
					cardInfoWidgets.showPopwindow(switchmodel, false, true);
				} else {
					getPaymentSwitchInfo(new OnSwitchLoadListener() {
						@Override
						public void onSuccess(GetPaySwitchConfigModelV4 switchmodel) {
							cardInfoWidgets.showPopwindow(switchmodel, false, true);
						}
					});
				}
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});

		quickpay_tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				// Opens the quick-pay agreement page configured in YSBQuickPassManager inside
				// AgreementActivity.
				String url = YSBQuickPassManager.getConfig().getURL_bankCardQuickPayAgreementLink();
				Intent intent = new Intent(getActivity(), AgreementActivity.class);
				intent.putExtra(AgreementActivity.URL_EXTRA, url);
				getActivity().startActivity(intent);
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});

		// With a saved card it pays straight away. Otherwise it requires the agreement to be
		// checked, non-empty name, ID and phone fields, and a phone that passes isMobileNO. It
		// then binds the card with the card number from cardModel, and on success pays with the
		// returned bankCardId and notifies the host.
		bt_addbankcard_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				// When isFastClick(1500) reports a repeat tap, the click ends without doing
				// anything.
				if (FastClickDetectUtil.isFastClick(1500)) {
                    g.a.b(v, BankcardPayBaseFragment.class);
					return;
				}
				if (hasCardId) {
					bankcardPay(cardInfoWidgets.model.cardId);
				} else {
					if (!pay_agreementCheck.isChecked()) {
						Toast.makeText(getActivity(), "需要同意认证快付协议", Toast.LENGTH_SHORT).show();
						g.a.b(v, BankcardPayBaseFragment.class);
						return;
					}
					String card_owner = StringUtils.getText(ed_bankcardowner);
					String idcardnum = StringUtils.getText(ed_idcardnum);
					String phone = StringUtils.getText(ed_phone);
					if (TextUtils.isEmpty(card_owner) || TextUtils.isEmpty(idcardnum) || TextUtils.isEmpty(phone)) {
						Toast.makeText(getActivity(), "请输入完整信息", Toast.LENGTH_SHORT).show();
						g.a.b(v, BankcardPayBaseFragment.class);
						return;
					}
					if (!isMobileNO(phone)) {
						Toast.makeText(getActivity(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
						g.a.b(v, BankcardPayBaseFragment.class);
						return;
					}
					final LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig()
							.getLoadingDialogManager();
					if (loadingDialogManager != null) {
						loadingDialogManager.showLoadingDialog(getActivity());
						loadingDialogManager.getDialog().setCanceledOnTouchOutside(false);
					}
					YSBQuickPassWebHelper.addCard_V3170(card_owner, quickPayReqModel.cardModel.bankcardno, idcardnum, phone,
							new IModelResultListener<BankCardModel>() {

								@Override
								public void onSuccess(String code, BankCardModel model, List<BankCardModel> models,
										String message, String fromCache) {
									// A null model means nothing was bound, so no payment is
									// requested and the host isn't notified.
									if (model != null) {
										bankcardPay(model.bankCardId);
										if (mListener != null) {
											mListener.onPay("pay");
										}
									}
								}

								@Override
								public void onError(String errorMsg) {
									// isAdded guards the toast, because the response can arrive
									// after the fragment has left its activity and getActivity
									// would then be null.
									if (isAdded()) {
										showToast(errorMsg);
									}
								}

								@Override
								public void onFail(String code, String message, String rawMsg) {
									if (isAdded()) {
										showToast(message);
									}
								}

								@Override
								public boolean onGetResultModel(NetResultModel model) {
									if (loadingDialogManager != null) {
										loadingDialogManager.dismissDialog();
									}
									if (isAdded()) {
										showToast(model.message);
									}
									if (model.code.equals("40001")) {
										return true;
									}
									return false;
								}
							});
				}
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});

		// Orange background with a corner radius of 10, built in code and replacing the button's
		// layout background.
		ShapeDrawable.ShapeDrawableBuilder builder = new ShapeDrawable.ShapeDrawableBuilder()
				.setColor(Color.parseColor("#fd5c02")).setCornerRadius(10);
		ShapeDrawable drawableRegister = builder.build();
		bt_addbankcard_pay.setBackgroundDrawable(drawableRegister);

		// Reveals the folded method list, swaps the "more" button for its label, and after 200 ms
		// scrolls to the bottom. The delay lets the layout pass that follows the visibility change
		// give the list its height first.
		ycg_payment_activity_check_more_methods_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				ll_payment_Paytype.setVisibility(View.VISIBLE);
				ycg_payment_activity_check_more_methods_rl.setVisibility(View.GONE);
				tv_more_payswitch_label.setVisibility(View.VISIBLE);
				ycg_payment_activity_check_more_methods_rl.postDelayed(new Runnable() {
					public void run() {
						scrollView_quickpass.scrollTo(0, scrollView_quickpass.getBottom());
					}
				}, 200);
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});

		// Both lists send a choice through onPaySwitchChoosed, then disable themselves so a second
		// tap can't start another payment.
		ll_payment_Paytype_opened.setCallBackListener(new PayTypeListLayout.CallBackListener() {

			@Override
			public void onClickItem(PaymentType payType, GetPaySwitchConfigModel.BankModel bankModel, Object obj,
					PayModeModel model) {
				onPaySwitchChoosed(payType, obj, model);
				ll_payment_Paytype_opened.setEnabled(false);// 暂时不可点击，防止重复点击
			}
		});
		ll_payment_Paytype.setCallBackListener(new PayTypeListLayout.CallBackListener() {

			@Override
			public void onClickItem(PaymentType payType, GetPaySwitchConfigModel.BankModel bankModel, Object obj,
					PayModeModel model) {
				onPaySwitchChoosed(payType, obj, model);
				ll_payment_Paytype.setEnabled(false);// 暂时不可点击，防止重复点击
			}
		});

		// Scrolls 100 px past the bottom after a 100 ms delay, once the layout has settled, so the
		// newly shown content comes into view.
		ll_payment_Paytype_opened.setOnShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                g.a.a(v, BankcardPayBaseFragment.class);
				scrollView_quickpass.postDelayed(new Runnable() {
					public void run() {
						scrollView_quickpass.smoothScrollTo(0, scrollView_quickpass.getBottom() + 100);
					}
				}, 100);
                g.a.b(v, BankcardPayBaseFragment.class);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
		super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
	}

	/**
	 * Uses getActivity() directly, so the asynchronous callers check isAdded() before calling it.
	 */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 使用指定银行卡请求支付信息
	 * 
	 * @param cardId
	 */
	public void bankcardPay(int cardId) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("format", "json");
		map.put("usertoken", YSBQuickPassManager.getConfig().getUsertoken());
		map.put("bankCardId", cardId);
		LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
		if (loadingDialogManager != null) {
			loadingDialogManager.showLoadingDialog(getActivity());
			loadingDialogManager.getDialog().setCanceledOnTouchOutside(false);
		}
		PaymentProcessManager.mInstance.getPaymentInfo(map, getActivity());
	}

	/**
	 * Accepts exactly 11 digits that start with 1 followed by 3, 4, 5, 7 or 8; for example
	 * "13812345678" matches, while "12812345678" and the 10-digit "1381234567" don't.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^(1[34578][0-9])\\d{8}$");

		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
}
