/*
 * Shows the payment-method page for either an existing order or a cart checkout. It reads the
 * order id, amount, business type and payment request from the launching Intent, loads a system
 * config and then the pay-switch config, and uses the reply to fill an always-open method list, a
 * folded list behind a "more" button, and the bank-card area. A default bank card in the reply
 * starts quick pay at once. goToPay and startYSBBankQuickPay both end in
 * PaymentProcessManager.mInstance.pay, keyed by the order id when it is non-empty and by the
 * payment request model otherwise. A one-second timer shared with the hint layout drives the
 * countdown and is released in onDestroy.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.core.ORCInitUtils;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.ui.DispatchManager;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.baseviews.widget.AskToUseQPDialog;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.constants.YsbPaymentConst;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_quickpass.activity.AddNewBankCardActivity;
import com.brivovik.payment.more.ysb_quickpass.activity.BankCardTrasferLimitationActivity;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.QuickPayReqModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayHintLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.PayTypeListLayout;
import com.brivovik.payment.more.ysb_quickpass.widgets.QuickPayLayout;
import com.brivovik.payment.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.base.payment.YSBProPayment;
import pelrino.cn.base.payment.activity.BasePaymentActivity;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.net.YSBQuickPayWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

/**
 * 支付页面-添加银行卡
 */
public class YCGPaymentActivity extends BasePaymentActivity {
	/**
	 * Built in initView, so it is null until that runs; initListener and the config callbacks rely
	 * on it being set.
	 */
	public ViewHolder viewHolder;
	public TextView tv_more_payswitch_label; // 查看更多支付方式的切换文案

	/**
	 * The launcher must supply at least the order id or the payment request extra, otherwise
	 * getPaymentParamModel returns false and onCreate finishes the activity.
	 */
	public final static String 				INTENT_KEY_ORDERID="param_orderid";
	public final static String				INTENT_KEY_PAYMENT_REQ="param_payment_req";
	public final static String 				INTENT_KEY_realPayMoney="param_realPayMoney";
	public final static String 				INTENT_KEY_BusinessType="param_businessType";
	public EditText addBankCardNumEt;
	public ImageView imgv_addCardNumBy_camera;
	public TextView payTipsTv;
	public Button bankPayNextBtn;
	public LinearLayout payTipsContentLl;
	public ScrollView contentSv;
	public RelativeLayout bankCardNumLayout;
	public PayTypeListLayout ll_payment_Paytype_opened;
	//银联行号的输入框
	public LinearLayout new_quickpay_area;

	/**
	 * Null or empty means a cart checkout, and the payment calls then use paymentIdReqModel
	 * instead.
	 */
	public String orderid;
	/**
	 * Falls back to 0 when the Intent carries no amount.
	 */
	public double realPayMoney;
	public int businessType;
	public YCGGetPaymentIdReqModel paymentIdReqModel;
	public PayHintLayout payhintLayout;

	/**
	 * Created lazily in getPayment and reused after that; updateCartItems writes the cart items
	 * into it.
	 */
	public YSBProPayment payment;
	/**
	 * Ticks every 1000 ms. initView starts it, payhintLayout shares it for the countdown, and
	 * onDestroy stops and destroys it.
	 */
	public BaseTimer timer=new TickTimer(1000);

	public ArrayList<CartInfoModel> cartInfoModels;
	/**
	 * Copied from the pay-switch config reply and turned into a PaymentType for quick pay; it
	 * stays 0 until that reply arrives.
	 */
	public int bankCardFastPayType;

	/**折叠部分的view*/
	public LinearLayout ll_morePayswithes;  //更多支付方式部分的layout
	public RelativeLayout checkMoreMethodsTv;  //查看更多支付方式的按钮
	public TextView tv_banklimit;  //银行卡限额说明
	/**
	 * Views must exist before listeners are attached, so initView runs before initListener;
	 * fillData then starts the network loading that fills the page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGPaymentActivity.class.getName());
		getPaymentParamModel();

		super.onCreate(savedInstanceState);
		// If the extras are missing or reading them throws, the activity closes before any layout
		// is set.
		if(!getPaymentParamModel()){
			finish();
			e.a.b(YCGPaymentActivity.class.getName());
			return;
		}else{
			setContentView(R.layout.ycg_payment_activity);
			initView();
			initListener();
			fillData();
			updateCartItems();
		}
		e.a.b(YCGPaymentActivity.class.getName());
	}

	protected class ViewHolder {
		public YSBNavigationBar nav_ycg_payment;  // 支付方式的头部
		public PayTypeListLayout llPaymentPaytype;  // 折叠状态的view

		public ViewHolder() {}
	}

	/**
	 * Finds the views and sets their starting visibility. The folded list, the "more" button, the
	 * next button, the card-number row and the whole scroll content start hidden, and the config
	 * callbacks reveal them later. It also starts OCR setup and the countdown timer.
	 */
	public void initView() {
		viewHolder =new ViewHolder();

		viewHolder.nav_ycg_payment  =(YSBNavigationBar)this.findViewById(R.id.nav_ycg_payment);

		viewHolder.llPaymentPaytype=(PayTypeListLayout)findViewById(R.id.ll_payment_Paytype);
		viewHolder.llPaymentPaytype.setOrderPrice(realPayMoney);
		viewHolder.llPaymentPaytype.setVisibility(View.GONE);

		checkMoreMethodsTv = (RelativeLayout)findViewById(R.id.ycg_payment_activity_check_more_methods_rl);
		checkMoreMethodsTv.setVisibility(View.GONE);

		payhintLayout=(PayHintLayout) findViewById(R.id.ycg_payment_activity_pay_hint_layout);
		payhintLayout.setOrderMoney(realPayMoney);
		payhintLayout.setTimer(timer);

		bankPayNextBtn=(Button) findViewById(R.id.ycg_payment_activity_bank_pay_next_tv);
		tv_more_payswitch_label = (TextView)findViewById(R.id.tv_more_payswitch_label);

		bankPayNextBtn.setVisibility(View.GONE);
		ll_payment_Paytype_opened=(PayTypeListLayout)findViewById(R.id.ll_payment_Paytype_opened);
		ll_payment_Paytype_opened.setOrderPrice(realPayMoney);
		addBankCardNumEt=(EditText) findViewById(R.id.yct_payment_activity_add_bankcard_num_et);
		imgv_addCardNumBy_camera=(ImageView) findViewById(R.id.imgv_addCardNumBy_camera);
		bankCardNumLayout=(RelativeLayout) findViewById(R.id.ycg_payment_activity_bank_card_number_layout);
		tv_banklimit = (TextView)findViewById(R.id.tv_banklimit);

		new_quickpay_area = (LinearLayout)findViewById(R.id.new_quickpay_area);
		ll_morePayswithes = (LinearLayout)findViewById(R.id.ll_morePayswithes);
		bankCardNumLayout.setVisibility(View.GONE);

		payTipsTv=(TextView) findViewById(R.id.ycg_payment_activity_pay_tips_tv);
		payTipsContentLl=(LinearLayout)findViewById(R.id.ycg_payment_activity_pay_tips_content_ll);

		contentSv=(ScrollView) findViewById(R.id.ycg_payment_activity_content_sv);
		// Stays hidden until checkBankCardPayStatus makes it visible, so the page appears only
		// after the config has loaded.
		contentSv.setVisibility(View.GONE);

		ORCInitUtils.initOCR(getApplicationContext(), null);
		timer.start();
	}
	/**
	 * Shows a loading dialog that both timeout and cancel simply dismiss, then runs the chain
	 * system config to loadSwitchConfig, which fills the page.
	 */
	public void fillData(){
		viewHolder.nav_ycg_payment.setTitle("支付方式");
		// The hint is wrapped in HTML small tags so it renders smaller than the typed text.
		addBankCardNumEt.setHint(Html.fromHtml("<font size=\"13\"><small>请输入银行卡号</small></font>"));
		viewHolder.nav_ycg_payment.setDefaultColorBar();

		LoadingDialogManager.mInstance.showLoadingDialog(this, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onTimeout() {
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onCancel() {
				LoadingDialogManager.mInstance.dismissDialog();
			}
		});
		// The returned config is not used. Success and failure both go on to load the pay
		// switches, so the page still fills when this request fails. onError also loads them and
		// shows the error.
		GetSysConfHelper.getSysConf("CREDIT_PAY_YANZHEN_CONTRACT_SWITCH", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {

			@Override
			public void onSuccess(String message, BaseSysConfigModel dataModel, List<BaseSysConfigModel> dataModelList, String next, String total) {
				loadSwitchConfig(businessType);
			}

			@Override
			public void onFail(String code, String message, String ext) {
				loadSwitchConfig(businessType);
				showToast(message);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String error) {
				loadSwitchConfig(businessType);
				showToast(error);
			}
		});

	}
	/**
	 * Chooses what the bank-card area shows from the config. If a default card exists, its fields
	 * are copied into a query model, quick pay starts with no typed number, and the method returns
	 * early, so the status checks are skipped. With no default card, status 4 shows the
	 * card-number entry, the next button and the quick-pay area. Status 5 hides the quick-pay
	 * area. Status 0 hides the entry row, the button and the tips. Any other status leaves
	 * initView's visibility. For example, status 0 with no card shows the content without card
	 * entry.
	 */
	private void checkBankCardPayStatus(int status, GetPaySwitchConfigModelV4  model) {
		GetPaySwitchConfigModel.BankModel bankModel = model.defaultBankCard;
		payTipsContentLl.setVisibility(View.GONE);
		if (bankModel != null) {
			// Field names differ between the two models: backCardWord goes to cardType,
			// bankCardName to card_owner and bankCardType to cardTypeInt.
			BankCardQueryResponseModel bankCardQueryResponseModel = new BankCardQueryResponseModel();
			bankCardQueryResponseModel.cardType = bankModel.backCardWord;
			bankCardQueryResponseModel.bankname = bankModel.bankName;
			bankCardQueryResponseModel.bankcardno = bankModel.bankCardNo;
			bankCardQueryResponseModel.banklogo = bankModel.bankLogo;
			bankCardQueryResponseModel.quotaSpecification = bankModel.quotaSpecification;
			bankCardQueryResponseModel.cardId = bankModel.cardId;
			bankCardQueryResponseModel.card_owner = bankModel.bankCardName;
			bankCardQueryResponseModel.hasBindBaoFoo = bankModel.hasBindBaoFoo;

			bankCardQueryResponseModel.phone = bankModel.phone;
			bankCardQueryResponseModel.cardTypeInt = bankModel.bankCardType;

			payTipsContentLl.setVisibility(View.GONE);
			startYSBBankQuickPay(bankCardQueryResponseModel,null);
			// The content is revealed 500 ms later, after quick pay has already been started.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					contentSv.setVisibility(View.VISIBLE);
				}
			}, 500);
			return;
		} else {
			// The tips row is shown only when the server sends non-empty payChooseTips.
			if (4 == status) {
				if (!TextUtils.isEmpty(model.payChooseTips)){
					payTipsContentLl.setVisibility(View.VISIBLE);
					payTipsTv.setText(model.payChooseTips);
				}
				bankCardNumLayout.setVisibility(View.VISIBLE);
				bankPayNextBtn.setVisibility(View.VISIBLE);
				new_quickpay_area.setVisibility(View.VISIBLE);

			} else if (5 == status) {
				new_quickpay_area.setVisibility(View.GONE);
			}
		}
		contentSv.setVisibility(View.VISIBLE);
		if (status == 0) {
			bankCardNumLayout.setVisibility(View.GONE);
			bankPayNextBtn.setVisibility(View.GONE);
			payTipsContentLl.setVisibility(View.GONE);
		}
	}


	/**
	 * Maps businessType to a name through YsbPaymentConst.businessType2Name and sends it with the
	 * order id, the use-balance flag from paymentIdReqModel and the amount.
	 */
	private void loadSwitchConfig(int businessType){

		String paymentType =YsbPaymentConst.businessType2Name.get(businessType);
		PaymentWebHelper.getPaySwitchConfig(
				orderid,
				businessType,
				paymentType,
				paymentIdReqModel.isUseBalance,
				realPayMoney,
				new IModelResultListener<GetPaySwitchConfigModelV4>() {

					@Override
					public void onSuccess(String status, GetPaySwitchConfigModelV4 model, List<GetPaySwitchConfigModelV4> list,String extra1,String extra2) {
						ll_payment_Paytype_opened.setInstallmentPayDataList(model.antFlowerPeriodList);
						ll_payment_Paytype_opened.setPaySwitchs(model.unfoldingPaySwitchs); //设置不折叠的paySwitch
						setPackedPaySwitchs(model); //设置折叠的支付方式
						LoadingDialogManager.mInstance.dismissDialog();
						payhintLayout.setOrderDeadLine(model.orderMessageV4100);

						bankCardFastPayType = model.bankCardFastPayType;
						checkBankCardPayStatus(model.ylApiPayStatus,model);
						//添加订单支付的倒计时
						payhintLayout.setLeaveTime(model.orderRemainPayTimeSecond);
					}
					// On failure only the dialog is dismissed, so the scroll content stays hidden
					// and just the toast is seen.
					@Override
					public void onFail(String code, String message, String ext) {
						showToast(message);
						LogUtil.LogMsg(getClass(), message);
						LoadingDialogManager.mInstance.dismissDialog();
					}
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
					@Override
					public void onError(String error) {
						showToast(error);
						LogUtil.LogErr(getClass(), error,null);
						LoadingDialogManager.mInstance.dismissDialog();
					}
				}
		);
	}


	//添加基本的支付点击逻辑，检查是否有快捷支付提示
	private void onPaySwitchClick(final PaymentType paymentType, final Object obj, final PayModeModel payModeModel) {
		if (payModeModel.quickPayTip == 2) {
			AskToUseQPDialog quickPayDialog = new AskToUseQPDialog(this);
			quickPayDialog.setData(payModeModel)
					.setOnButtonClickListener(new AskToUseQPDialog.OnButtonClickListener() {
						@Override
						public void onGoQP(UniversalDialog dialog) {
							// Opens the add-card screen with an empty card model, the amount, the
							// business type, the order id, the payment request and the fast-pay
							// type. This path does not call goToPay.
							QuickPayReqModel model = new QuickPayReqModel();
							model.needPay = realPayMoney;
							model.businessType = businessType;

							BankCardQueryResponseModel cardModel = new BankCardQueryResponseModel();
							model.cardModel = cardModel;

							Intent intent = new Intent(YCGPaymentActivity.this, AddNewBankCardActivity.class);
							intent.putExtra("extra_model", model);
							intent.putExtra("order_id", orderid);  //同时传入order_id
							intent.putExtra("get_payment_id", paymentIdReqModel);  //传入paymentIdModel
							intent.putExtra("bankcard_fast_pay_type", bankCardFastPayType);  //传入 bank_fast_pay_type
							YCGPaymentActivity.this.startActivity(intent);
							dialog.dismiss();
						}

						@Override
						public void onKeep(UniversalDialog dialog) {
							goToPay(paymentType, obj, payModeModel);
							dialog.dismiss();
						}
					}).show();
		} else {
			goToPay(paymentType, obj, payModeModel);
		}
	}

	//根据钱包支付额度去支付
	public  void goToPay(PaymentType paymentType, Object obj, PayModeModel payModeModel) {
		// The loading dialog is made non-cancelable, so the user cannot back out while the pay
		// call is in flight.
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		LoadingDialogManager.mInstance.getDialog().setCancelable(false);
		// The two credit types pass the method's available amount as the request parameter and
		// pass this activity to pay; the other types pass null instead.
		if(paymentType.payType.equals(PaymentType.PAY_TYPE_BLANK_NOTE.payType) || paymentType.payType.equals(PaymentType.PAY_TYPE_FX_CREDIT.payType)){
			double wallet = payModeModel.availAmount;
			PaymentProcessManager.mInstance.setReqParam(wallet);
			if((orderid!=null && !orderid.equals(""))){
				PaymentProcessManager.mInstance.pay(orderid, businessType, paymentType, this, obj);
			}else{
				PaymentProcessManager.mInstance.pay(paymentIdReqModel, businessType, paymentType, this, obj);
			}
		}else{
			if(CommonUtil.isStringEmpty(orderid)){
				// For a cart checkout, every wholesale id of every provider becomes a cart item
				// with drugAmount 0 and is broadcast before paying. For example, providers holding
				// [a, b] and [c] give three items.
				ArrayList<CartInfoModel> cartInfoModels=new ArrayList<CartInfoModel>();
				for (ProviderWholeSaleOrderItem ele: paymentIdReqModel.providerWholeSaleOrderList) {
					for (String s:ele.wholeSaleIds){
						CartInfoModel cartInfoModel=new CartInfoModel();
						cartInfoModel.drugAmount=0;
						cartInfoModel.wholesaleId=s;
						cartInfoModels.add(cartInfoModel);
					}
				}
				YCGListBroadcastHelper.setNumberOfCartBroadcast(YCGPaymentActivity.this,cartInfoModels);
				PaymentProcessManager.mInstance.pay(paymentIdReqModel, businessType, paymentType,null, obj);
			}else{
				PaymentProcessManager.mInstance.pay(orderid, businessType, paymentType, null,obj);
			}
		}
	}
	//将查看更多支付方式的PaySwitchs 设置进去
	private void setPackedPaySwitchs(GetPaySwitchConfigModelV4 model) {
		List<PayModeModel> packPaySwitchs = model.foldingPaySwitchs;
		//查询可用支付方式的Tip
		viewHolder.llPaymentPaytype.setchooseTips(model.payChooseTips);
		if(packPaySwitchs == null || packPaySwitchs.isEmpty()){
			//如果不展示折叠的支付方式 应该隐藏视图
			ll_morePayswithes.setVisibility(View.GONE);
			viewHolder.llPaymentPaytype.setVisibility(View.GONE);
			return;
		}else{
			ll_morePayswithes.setVisibility(View.VISIBLE);
			checkMoreMethodsTv.setVisibility(View.VISIBLE);
			viewHolder.llPaymentPaytype.setInstallmentPayDataList(model.antFlowerPeriodList);
			viewHolder.llPaymentPaytype.setPaySwitchs(packPaySwitchs);
		}
	}

	//更新购物车物品并设置到payment中
	private void updateCartItems() {
		if(CommonUtil.isStringEmpty(orderid)){
			cartInfoModels=new ArrayList<CartInfoModel>();

			for (ProviderWholeSaleOrderItem ele: paymentIdReqModel.providerWholeSaleOrderList) {
				for (String s:ele.wholeSaleIds){
					CartInfoModel cartInfoModel=new CartInfoModel();
					cartInfoModel.drugAmount=0;
					cartInfoModel.wholesaleId=s;
					cartInfoModels.add(cartInfoModel);
				}

			}
			payment.setCartInfoModels(cartInfoModels);
		}
	}


	//控件的监听事件
	public void initListener(){
		//进入额度页面
		tv_banklimit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPaymentActivity.class);
				Intent intent = new Intent(YCGPaymentActivity.this,BankCardTrasferLimitationActivity.class);
				startActivity(intent);
				g.a.b(v, YCGPaymentActivity.class);
			}
		});

		//去拍照获取银行卡号
		imgv_addCardNumBy_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPaymentActivity.class);

				// OCR is set up on each tap; the scan screen opens only after setup succeeds.
				DispatchManager.initOCR(YCGPaymentActivity.this, new ORCInitUtils.OnOCRInitListener() {

					@Override
					public void onSuccess() {
						DispatchManager.enterBankCardActivity(YCGPaymentActivity.this);
					}

					@Override
					public void onError(final OCRError error) {
						// Errors with no message are dropped without a toast. Others are posted
						// with runOnUiThread, so the toast is shown on the main thread whichever
						// thread calls back.
						boolean b = error == null || error.getMessage() == null;
						if (b) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(YCGPaymentActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				g.a.b(v, YCGPaymentActivity.class);
			}
		});
		viewHolder.llPaymentPaytype.setOnQuickpayCallback(new QuickPayLayout.OnQuickpayCallback() {
			@Override
			public void onBankResult(BankCardQueryResponseModel cardModel, String inputedCardNum) {
				startYSBBankQuickPay(cardModel,inputedCardNum);
			}
		});
		viewHolder.llPaymentPaytype.setCallBackListener(new PayTypeListLayout.CallBackListener() {
			@Override
			public void onClickItem(PaymentType paymentType, GetPaySwitchConfigModel.BankModel bankModel, Object obj, PayModeModel payModeModel) {
				//走统一的支付逻辑
				onPaySwitchClick(paymentType,obj,payModeModel);
			}
		});

		ll_payment_Paytype_opened.setCallBackListener(new PayTypeListLayout.CallBackListener() {
			@Override
			public void onClickItem(PaymentType paymentType, GetPaySwitchConfigModel.BankModel bankModel, Object obj, PayModeModel payModeModel) {
				onPaySwitchClick(paymentType,obj,payModeModel);
			}
		});

		bankPayNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPaymentActivity.class);
				// Spaces, including those the text watcher inserts, are stripped before the length
				// check. For example, "1234 5678 9012" becomes "123456789012", 12 characters,
				// which is within 8 to 30, so the card is queried.
				String text=addBankCardNumEt.getText().toString().trim();
				if(!TextUtils.isEmpty(text)){
					final String finalStr=text.replaceAll(" ", "");
					if(!TextUtils.isEmpty(finalStr) && finalStr.length()>=8 && finalStr.length()<=30){
						showLoadingView();
						new YSBQuickPayWebHelper().queryBankCard(finalStr, new IModelResultListener<BankCardQueryResponseModel>() {
							@Override
							public void onSuccess(String message, BankCardQueryResponseModel dataModel, List<BankCardQueryResponseModel> dataModelList, String next, String total) {
								startYSBBankQuickPay(dataModel,finalStr);
								// The remaining countdown seconds are copied into the static
								// PayHintLayout.CURRENT_COUNT_DOWN_SECOND once quick pay has
								// started.
								PayHintLayout.CURRENT_COUNT_DOWN_SECOND= payhintLayout.getLeaveTime();
								hideLoadingView();
							}
							@Override
							public void onFail(String code, String message, String ext) {
								showToast(message);
								hideLoadingView();
							}
							@Override
							public boolean onGetResultModel(NetResultModel resultModel) {
								// Code "40001" returns true. Any other code shows the server
								// message and returns false.
								hideLoadingView();
								if (resultModel.code.equals("40001")) {
									return true;
								} else {
									showToast(resultModel.message);
									return false;
								}
							}
							@Override
							public void onError(String error) {
								hideLoadingView();
							}
						});
					}else{
						showToast("请输入正确卡号");
					}
				}else{
					showToast("请输入银行卡信息");
				}

				g.a.b(v, YCGPaymentActivity.class);
			}
		});

		//点击查看更多支付方式
		checkMoreMethodsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPaymentActivity.class);
				viewHolder.llPaymentPaytype.setVisibility(View.VISIBLE);  //设置展开的PaymentPayType
				checkMoreMethodsTv.setVisibility(View.GONE);  //将自己设置为GONE  自己的高度为0
				tv_more_payswitch_label.setVisibility(View.VISIBLE);

				// The scroll waits 200 ms, so it runs after the newly shown list has had a chance
				// to be laid out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						contentSv.smoothScrollTo(0,contentSv.getBottom() + 200);
					}
				}, 200);
				g.a.b(v, YCGPaymentActivity.class);
			}
		});

		addBankCardNumEt.addTextChangedListener(textWatcher);

		//触摸内容区域后收起键盘
		contentSv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					InputMethodManager imm = (InputMethodManager) YCGPaymentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (YCGPaymentActivity.this.getCurrentFocus()!=null) {
						imm.hideSoftInputFromWindow(YCGPaymentActivity.this.getCurrentFocus().getWindowToken(), 0);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// Returning false lets the scroll view still handle the touch, so hiding the
				// keyboard does not stop scrolling.
				return false;
			}
		});
		// Same delayed scroll to the bottom as the "more" button uses.
		viewHolder.llPaymentPaytype.setOnShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPaymentActivity.class);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						contentSv.smoothScrollTo(0,contentSv.getBottom() + 200);
					}
				}, 200);

				g.a.b(v, YCGPaymentActivity.class);
			}
		});

	}

	/**
	 * Builds the quick-pay request from the amount, the business type and the typed number, which
	 * is null when a default card triggers it. The card model is set only when one is given. The
	 * fast-pay type picks the PaymentType, and the order id is used when it is non-empty,
	 * otherwise the payment request.
	 */
	private void startYSBBankQuickPay(BankCardQueryResponseModel queryResponseModel, String inputtedCardNum){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		LoadingDialogManager.mInstance.getDialog().setCancelable(false);
		QuickPayReqModel quickPayReqModel=new QuickPayReqModel();
		quickPayReqModel.needPay=realPayMoney;
		quickPayReqModel.businessType=businessType;

		quickPayReqModel.inputted_cardNum = inputtedCardNum;
		if(queryResponseModel!=null){
			quickPayReqModel.cardModel=queryResponseModel;
		}
		PaymentProcessManager.mInstance.setReqParam(quickPayReqModel);
		if(CommonUtil.isStringEmpty(orderid)){
			PaymentProcessManager.mInstance.pay(paymentIdReqModel, businessType, PaymentType.getPaymentType(bankCardFastPayType));
		}else{
			PaymentProcessManager.mInstance.pay(orderid, businessType, PaymentType.getPaymentType(bankCardFastPayType));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				String resultSN = data.getExtras().getString("SN");
				addBankCardNumEt.removeTextChangedListener(textWatcher);
				String format = StringFormatUtils.splitBankCardString(resultSN);
				addBankCardNumEt.setText(format);
				addBankCardNumEt.setSelection(format.length());
				addBankCardNumEt.requestFocus();  // 获取焦点
				addBankCardNumEt.addTextChangedListener(textWatcher);

				viewHolder.llPaymentPaytype.setDetectedCardSN(resultSN);
			}
		}
	}

	/**添加银行卡号第四位自动空格功能
	 * */
	public TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(before < count){
				if(s==null || s.length()==0){
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					if (i != 4 && s.charAt(i) == ' ') {  //不是第四位，且为空格的话，跳过不添加
						continue;
					}
					sb.append(s.charAt(i));
					if ((sb.length() == 5 || sb.length() == 10 || sb.length() == 15 || sb.length() == 20) && sb.charAt(sb.length() - 1) != ' '){
						sb.insert(sb.length() - 1, ' ');
					}
				}
				// setText fires this watcher again, but the second pass produces the same text and
				// stops here. The cursor then jumps to the end, even after an edit in the middle.
				if (!sb.toString().equals(s.toString())) {
					int index = start;
					boolean b = index < sb.length() && sb.charAt(index) == ' ';
					addBankCardNumEt.setText(sb.toString());
					addBankCardNumEt.setSelection(sb.toString().length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};

	/**
	 * The timer is stopped before it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.stop();
			timer.destroy();
		}
	}

	@Override
	public BasePayment getPayment() {
		if(payment==null){
			payment=new YSBProPayment(YCGPaymentActivity.this,YCGPaymentActivity.this);
		}
		return payment;
	}

	/**
	 * Succeeds when either the order id or the payment request extra is present. A missing amount
	 * falls back to 0 and a missing business type to 4. Any exception, including a failed cast of
	 * the request model, returns false. The amount goes to PaymentProcessManager only on success.
	 */
	private boolean getPaymentParamModel(){
		try {
			if(!(getIntent().hasExtra(INTENT_KEY_ORDERID)||getIntent().hasExtra(INTENT_KEY_PAYMENT_REQ))){
				throw new YSBException("入参缺少");
			}
			orderid=getIntent().getStringExtra(INTENT_KEY_ORDERID);
			realPayMoney=getIntent().getDoubleExtra(INTENT_KEY_realPayMoney, 0);
			businessType=getIntent().getIntExtra(INTENT_KEY_BusinessType, 4);
			Bundle bundle=getIntent().getExtras();
			paymentIdReqModel=(YCGGetPaymentIdReqModel) bundle.get(INTENT_KEY_PAYMENT_REQ);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		PaymentProcessManager.mInstance.setNeedPay(realPayMoney);
		return true;
	}

	@Override
	public void onPaymentFinish(GetPaymentStateModel model) {
		YCGPaymentUtil.onPaymentFinish(YCGPaymentActivity.this, model,paymentIdReqModel);
	}
}
