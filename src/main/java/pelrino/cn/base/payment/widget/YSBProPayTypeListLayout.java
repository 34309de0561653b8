/*
 * Builds a vertical list of payment-option rows from a list of PayModeModel and reports the user's
 * choice through CallBackListener.onClickItem. setPaySwitchs clears the list and adds one row per
 * model. Some types also get a hidden panel added directly below their row, which a tap on the row
 * shows or hides: bank quick pass, the two share types and the installment type. Order price,
 * choose tips, installment data and the quick-pay callback are read while rows are built, so set
 * them before setPaySwitchs. The share click listener is read only on tap, so it can be set at any
 * time.
 */
package pelrino.cn.base.payment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eltetor.utils.FastClickDetectUtil;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.model.AntCreditInstallmentPayPeriodModel;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.PayModeModel;
import com.brivovik.payment.more.ysb_quickpass.widgets.QuickPayLayout;
import com.brivovik.payment.widget.AntCreditInstallmentPayLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.payment.model.ShareType;
import pelrino.cn.config.AppConfig;

/**
 * 支付选项布局
 * 
 *         用于显示支付选项，提供操作各个支付选项的方法
 */
public class YSBProPayTypeListLayout extends LinearLayout
{
	
	/**
	 * Maps each plain payment type's payType string to its PaymentType and row logo. The generic
	 * branch of createPayType looks types up here, and a type with no entry gets no row there.
	 */
	public static Map<String, PayTypeResource> payType2Resource = new HashMap<>();
	
	static {
		payType2Resource.put(PaymentType.PAY_TYPE_ALIPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_ALIPAY, R.drawable.payment_logo_alipay_stable));
		payType2Resource.put(PaymentType.PAY_TYPE_WECHAT.payType, new PayTypeResource(PaymentType.PAY_TYPE_WECHAT, R.drawable.payment_logo_wechat));
		payType2Resource.put(PaymentType.PAY_TYPE_EASYLINK.payType, new PayTypeResource(PaymentType.PAY_TYPE_EASYLINK, R.drawable.payment_logo_easylink));
		payType2Resource.put(PaymentType.PAY_TYPE_YEEPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_YEEPAY, R.drawable.payment_logo_yeepay));
		payType2Resource.put(PaymentType.PAY_TYPE_JDPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_JDPAY, R.drawable.payment_logo_jdpay));
		payType2Resource.put(PaymentType.PAY_TYPE_QUICKPASS.payType, new PayTypeResource(PaymentType.PAY_TYPE_QUICKPASS, R.drawable.payment_logo_quickpay));
		payType2Resource.put(PaymentType.PAY_TYPE_LLPAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_LLPAY, R.drawable.payment_logo_llpay));
		payType2Resource.put(PaymentType.PAY_TYPE_BAOFU.payType, new PayTypeResource(PaymentType.PAY_TYPE_BAOFU, R.drawable.payment_logo_alipay_stable));
		payType2Resource.put(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT.payType, new PayTypeResource(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, R.drawable.payment_logo_antcreditpay));
		payType2Resource.put(PaymentType.PAY_TYPE_BALANCE_THIRD_PARTY.payType, new PayTypeResource(PaymentType.PAY_TYPE_BALANCE_THIRD_PARTY, R.drawable.payment_logo_balance));
		payType2Resource.put(PaymentType.PAY_TYPE_MERCHANT_BANK.payType, new PayTypeResource(PaymentType.PAY_TYPE_MERCHANT_BANK, R.drawable.payment_logo_merchant_bank));
		payType2Resource.put(PaymentType.PAY_TYPE_HUABEI.payType, new PayTypeResource(PaymentType.PAY_TYPE_HUABEI, R.drawable.payment_logo_antcreditpay));
		payType2Resource.put(PaymentType.PAY_TYPE_CLOUD_QUICK_PAY.payType, new PayTypeResource(PaymentType.PAY_TYPE_CLOUD_QUICK_PAY, R.drawable.brinetec_unionpay_small));
	}

	/**
	 * Receives the chosen option. bank is null in every call made here, and data carries the
	 * installment period only for the installment type.
	 */
	public interface CallBackListener
	{
		void onClickItem(PaymentType paymentType, GetPaySwitchConfigModel.BankModel bank, Object data, PayModeModel model);
	}
	
	/**
	 * Compared with each credit model's availAmount when its row is built, so later changes do not
	 * affect rows that already exist.
	 */
	public double _orderPrice = 0;
	
	/**
	 * Most click handlers call this without a null check; only the installment handlers test it
	 * first.
	 */
	public CallBackListener _listener;
	
	/**
	 * Holds the quick-pass panel from the most recent initBankQuickPass so setDetectedCardSN can
	 * reach it.
	 */
	public QuickPayLayout llQuickPayLayout;

	/**
	 * Holds the installment panel so setInstallmentPayDataList can push new data into it after it
	 * is built.
	 */
	public AntCreditInstallmentPayLayout antCreditInstallmentPayLayout;

	//外部传入花呗分期数据
	public List<AntCreditInstallmentPayPeriodModel> installmentPayDataList;
	
	/**
	 * Passed to the quick-pass panel only at creation time, so a later change does not reach an
	 * existing panel.
	 */
	public String chooseTipsString;
	
	public YSBProPayTypeListLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout()
	{
		// Rows and their expandable panels stack top to bottom, which lets each panel sit right
		// below its header row.
		super.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Enables or disables every direct child, including expandable panels. Any exception is
	 * printed and the loop stops at that child.
	 */
	public void enableButton(boolean clickable)
	{
		try
		{
			for(int i = 0;i < super.getChildCount();i++)
				super.getChildAt(i).setEnabled(clickable);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void setOrderPrice(double orderPrice)
	{
		_orderPrice = orderPrice;
	}
	
	public void setCallBackListener(CallBackListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * Rebuilds all rows from scratch, so calling it again replaces the previous list.
	 */
	public void setPaySwitchs(List<PayModeModel> paySwitchs)
	{
		createPayType(paySwitchs);
	}

	/**
	 * Stores the data for later builds and, if an installment panel already exists, refreshes that
	 * panel right away.
	 */
	public void setInstallmentPayDataList(List<AntCreditInstallmentPayPeriodModel> installmentPayDataList)
	{
		this.installmentPayDataList = installmentPayDataList;
		if (antCreditInstallmentPayLayout != null)
			antCreditInstallmentPayLayout.setData(installmentPayDataList);
	}
	
	public void setchooseTips(String tips)
	{
		chooseTipsString = tips;
	}
	
	/**
	 * Special types are tested first and each has its own builder. Every other type goes through
	 * the payType2Resource lookup. A null or empty list leaves the layout empty, because the views
	 * are removed before the check.
	 */
	private void createPayType(List<PayModeModel> paymentSwitchConfig)
	{
		// Runs before the empty check so that an empty list also clears the old rows.
		removeAllViews();
		if (CollectionUtil.isCollectionEmpty(paymentSwitchConfig))
		{
			return;
		}
		for (final PayModeModel model : paymentSwitchConfig)
		{
			// Adding an empty string turns payType into its string form so it can be compared with
			// the constants' payType strings.
			if(PaymentType.PAY_TYPE_YSBBQP.payType.equals(model.payType+""))
			{
				initBankQuickPass(model);
			}
			else if(PaymentType.PAY_TYPE_OTHER_ALIPAY.payType.equals(model.payType+"") || PaymentType.PAY_TYPE_OTHER_TENPAY.payType.equals(model.payType+""))
			{
				initSharePay(model);
			}
			//空头支票
			else if(PaymentType.PAY_TYPE_BLANK_NOTE.payType.equals(model.payType+""))
			{
				initBlankNotePay(model);
			}
			else if(PaymentType.PAY_TYPE_FX_CREDIT.payType.equals(model.payType+""))
			{
				initFXBlankNotePay(model);
			}
			//货到付款
			else if (PaymentType.PAY_TYPE_CASHDELIVERY.payType.equals(model.payType+""))
			{
				initCashDelivery(model);
			}
			//花呗分期
			else if (PaymentType.PAY_TYPE_HUABEI_INSTALLMENT.payType.equals(model.payType+""))
			{
				initHuaBeiInstallmentPay(model);
			}
			else
			{
				PayModeLayout layout = new PayModeLayout(this.getContext());

				// A type missing from the map is skipped with continue, so it produces no row at
				// all.
				final PayTypeResource payTypeRes = payType2Resource.get(model.payType + "");
				if (payTypeRes == null)
					continue;

				layout.init(payTypeRes.logoResId, model.payName, model.message);
				// Status 0 makes the row clickable and status 2 shows it in unstable mode. Any
				// other status adds a plain row with no click handler.
				if (model.status == 0)
				{
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Repeated taps within the fast-click window are dropped, so the
							// listener fires once.
							if (FastClickDetectUtil.isFastClick()) {
								return;
							} else {
								_listener.onClickItem(payTypeRes.paymentType, null, null, model);
							}

						}

					});
				} else if (model.status == 2) {
					layout.unStableMode();
				}
				super.addView(layout);
			}
		}
	}
	
	/**
	 * Adds a header row and a hidden QuickPayLayout below it. Tapping the header toggles the panel
	 * and swaps the arrow icon.
	 */
	private void initBankQuickPass(PayModeModel model)
	{
		final PayModeLayout ll_quickpaylayou = new PayModeLayout(getContext());
		ll_quickpaylayou.init(R.drawable.payment_logo_quickpay2, model.payName,model.message);
		ll_quickpaylayou.setFrontResid(R.drawable.arrow_style1);
		// Created before the status check, so the panel is added even when the row is in unstable
		// mode and cannot open it.
		llQuickPayLayout = new QuickPayLayout(getContext());
		llQuickPayLayout.setIsFisrtBindCard(true);
		llQuickPayLayout.setVisibility(GONE);
		llQuickPayLayout.setOnQuickpayCallback(onQuickpayCallback);
		// Reads chooseTipsString now, so setchooseTips must come before setPaySwitchs.
		llQuickPayLayout.setDatas(chooseTipsString);
		if (model.status == 2)
		{
			ll_quickpaylayou.unStableMode();
		}
		else
		{
			ll_quickpaylayou.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The panel's visibility is the toggle state, and the arrow icon tracks it.
					if (llQuickPayLayout.getVisibility() == View.VISIBLE)
					{
						llQuickPayLayout.setVisibility(GONE);
						ll_quickpaylayou.setFrontResid(R.drawable.arrow_style1);
					}
					else
					{
						llQuickPayLayout.setVisibility(View.VISIBLE);
						ll_quickpaylayou.setFrontResid(R.drawable.arrow_down);
						// Fires only when the panel opens, not when it closes.
						if(onShareClick != null)
							onShareClick.onClick(v);
					}
				}
			});
		}
		// Header first, then panel, so the panel shows directly beneath its row.
		addView(ll_quickpaylayou);
		addView(llQuickPayLayout);
	}
	
	/**
	 * Adds the installment row. If a period in installmentPayDataList is already marked chosen,
	 * tapping the row reports that period at once; otherwise the tap toggles the period list.
	 */
	private void initHuaBeiInstallmentPay(PayModeModel model)
	{
		final PayModeLayout ll_huaBei = new PayModeLayout(getContext());
		ll_huaBei.init(R.drawable.payment_logo_antcreditpay,model.payName,model.message);
		ll_huaBei.setFrontResid(R.drawable.arrow_style1);

		// A mutable holder is needed because a variable captured by the click listener must be
		// effectively final, yet its value is decided in the loop below.
		final AtomicBoolean canChosePeriod = new AtomicBoolean(true);
		AntCreditInstallmentPayPeriodModel temp = null;

		// Walks the stored list, so setInstallmentPayDataList must be called before setPaySwitchs
		// whenever this type is present. For example, if the second period has isChosen set, the
		// loop stops there and later taps report that period.
		for (AntCreditInstallmentPayPeriodModel period : installmentPayDataList)
		{
			if (period.isChosen)
			{
				canChosePeriod.set(false);
				temp = period;
				break;
			}
		}
		// Final copy of the chosen period so the anonymous listener can capture it; it is null
		// when no period was chosen.
		final AntCreditInstallmentPayPeriodModel choicePeriod = temp;
		antCreditInstallmentPayLayout = new AntCreditInstallmentPayLayout(getContext());
		antCreditInstallmentPayLayout.setData(installmentPayDataList);
		antCreditInstallmentPayLayout.setVisibility(GONE);
		// Picking a period in the panel reports it as data along with the model.
		antCreditInstallmentPayLayout.setOnChoseItemListener(period -> {
			if (_listener != null)
				_listener.onClickItem(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, null, period, model);
		});

		if (model.status == 2)
		{
			ll_huaBei.unStableMode();
		}
		else
		{
			ll_huaBei.setOnClickListener(new OnClickListener()
			{
				// 未选择期数时展开或收起分期列表，已选择期数之后直接回调所选分期
				@Override
				public void onClick(View v)
				{
					// True only when no period was preselected at build time.
					if (canChosePeriod.get())
					{
						if (antCreditInstallmentPayLayout.getVisibility() == View.VISIBLE)
						{
							antCreditInstallmentPayLayout.setVisibility(GONE);
							ll_huaBei.setFrontResid(R.drawable.arrow_style1);
						}
						else
						{
							antCreditInstallmentPayLayout.setVisibility(View.VISIBLE);
							ll_huaBei.setFrontResid(R.drawable.arrow_down);
						}
					}
					else
					{
						if(_listener != null)
							_listener.onClickItem(PaymentType.PAY_TYPE_HUABEI_INSTALLMENT, null, choicePeriod, model);
					}
				}
			});
		}
		addView(ll_huaBei);

		// Full width and content height, built by StringUtils.createLayoutParams, with a grey
		// background set after.
		LayoutParams lp = StringUtils.createLayoutParams(this, antCreditInstallmentPayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		antCreditInstallmentPayLayout.setLayoutParams(lp);
		antCreditInstallmentPayLayout.setBackgroundColor(0xFFE9ECED);
	}

	/**
	 * Shows the available amount as a hint. The insufficient-amount check comes before the status
	 * check, so a short balance gives a grey row that only shows a toast, whatever the status.
	 */
	private void initBlankNotePay(final PayModeModel model)
	{
		PayModeLayout llPaymentAlipay = new PayModeLayout(getContext());
		llPaymentAlipay.init(R.drawable.blanknote_on, model.payName,model.message);
		llPaymentAlipay.setPayHintText("可用："+AppConfig.decimalFormat.format(model.availAmount)+"元");
		if(DecimalUtil.isALtB(model.availAmount, _orderPrice))
		{
			llPaymentAlipay.setLogImageResourse(R.drawable.blanknote_off);
			llPaymentAlipay.setPayHintColor(R.color.text_13gray);
			llPaymentAlipay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StringUtils.showToast(YSBProPayTypeListLayout.this, "可用额度不足，请选择其他支付方式", 0);
				}
			});
		}
		else if(model.status == 2){
			llPaymentAlipay.unStableMode();
			// Hides the logo cover after unStableMode and shows the off logo.
			llPaymentAlipay.logo_cover.setVisibility(View.GONE);
			llPaymentAlipay.setLogImageResourse(R.drawable.blanknote_off);
		}
		else
		{
			llPaymentAlipay.setPayHintColor(R.color.text_orange);
			llPaymentAlipay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					_listener.onClickItem(PaymentType.PAY_TYPE_BLANK_NOTE, null, null, model);
				}
			});
		}
		super.addView(llPaymentAlipay);
	}
	
	/**
	 * Same rules as initBlankNotePay, but the row reports PAY_TYPE_FX_CREDIT.
	 */
	private void initFXBlankNotePay(final PayModeModel model)
	{
		PayModeLayout llPaymentAlipay = new PayModeLayout(getContext());
		llPaymentAlipay.init(R.drawable.blanknote_on, model.payName,model.message);
		llPaymentAlipay.setPayHintText("可用："+AppConfig.decimalFormat.format(model.availAmount)+"元");
		if(DecimalUtil.isALtB(model.availAmount, _orderPrice))
		{
			llPaymentAlipay.setLogImageResourse(R.drawable.blanknote_off);
			llPaymentAlipay.setPayHintColor(R.color.text_13gray);
			llPaymentAlipay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StringUtils.showToast(YSBProPayTypeListLayout.this, "可用额度不足，请选择其他支付方式", 0);
				}
			});
		}
		else if(model.status == 2){
			llPaymentAlipay.unStableMode();
			llPaymentAlipay.logo_cover.setVisibility(View.GONE);
			llPaymentAlipay.setLogImageResourse(R.drawable.blanknote_off);
		}
		else
		{
			llPaymentAlipay.setPayHintColor(R.color.text_orange);
			llPaymentAlipay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					_listener.onClickItem(PaymentType.PAY_TYPE_FX_CREDIT, null, null, model);
				}
			});
		}
		super.addView(llPaymentAlipay);
	}
	
	/**
	 * Only status 0 makes the row clickable, and a tap opens a confirmation dialog rather than
	 * reporting the choice directly.
	 */
	private void initCashDelivery(final PayModeModel model)
	{
		PayModeLayout llPaymentCashDelivery = new PayModeLayout(getContext());//货到付款支付条目
		llPaymentCashDelivery.init(R.drawable.payment_logo_cash_delivery, model.payName,model.message);
		if(model.status == 0)
		{
			llPaymentCashDelivery.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (FastClickDetectUtil.isFastClick())
					{
						return;
					}
					// The listener fires only from the dialog's OK button, which has its own
					// fast-click guard.
					CashDeliveryConfirmDialog dialog = new CashDeliveryConfirmDialog(getContext());
					dialog.setOkListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (FastClickDetectUtil.isFastClick()) {
								return;
							} else {
								_listener.onClickItem(PaymentType.PAY_TYPE_CASHDELIVERY, null, null, model);
							}

						}
					});
					dialog.show();
				}
			});
		}
		else if (model.status == 2)
		{
			llPaymentCashDelivery.unStableMode();
		}
		super.addView(llPaymentCashDelivery);
	}
	
	/**
	 * Adds a share row and a hidden SharePayLayout below it that shows the model's bottomMsg. Both
	 * panels are added even in unstable mode, where nothing opens them.
	 */
	private void initSharePay(final PayModeModel model)
	{
		final PayModeLayout llPaymentShare = new PayModeLayout(getContext());//分享支付条目
		final SharePayLayout llSharePayLayout = new SharePayLayout(getContext()); 
		llPaymentShare.init(R.drawable.payment_logo_share, model.payName,model.message);
		llSharePayLayout.setTips(model.bottomMsg);
		llPaymentShare.setFrontResid(R.drawable.arrow_style1);
		llSharePayLayout.setVisibility(GONE);
		if (model.status == 2)
		{
			llPaymentShare.unStableMode();
		}
		else
		{
			llPaymentShare.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (llSharePayLayout.getVisibility() == View.VISIBLE)
					{
						llSharePayLayout.setVisibility(GONE);
						llPaymentShare.setFrontResid(R.drawable.arrow_style1);
					}
					else
					{
						llSharePayLayout.setVisibility(View.VISIBLE);
						llPaymentShare.setFrontResid(R.drawable.payment_arrow_down);
						if(onShareClick != null)
						{
							onShareClick.onClick(v);
						}
					}
				}
			});
			// Set only when the row is not unstable, so picking a share channel reports the choice
			// only in that case.
			llSharePayLayout.setOnClickListener(new SharePayLayout.OnClickListener()
			{
				public void onClick(ShareType item)
				{
					if(FastClickDetectUtil.isFastClick())
						return;
					// Maps each share channel to its own PaymentType while passing the same model.
					switch (item)
					{
						case SHARE_TYPE_SMS://短信
							_listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Sms, null, null, model);
							break;
						case SHARE_TYPE_QQ://QQ
							_listener.onClickItem(PaymentType.PAY_TYPE_SHARE_QQ, null, null, model);
							break;
						case SHARE_TYPE_EMAIL://邮箱
							_listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Email, null, null, model);
							break;
						case SHARE_TYPE_WECHAT://微信
							_listener.onClickItem(PaymentType.PAY_TYPE_SHARE_Wechat, null, null, model);
							break;
						// Any other ShareType is ignored and reports nothing.
						default:
							break;
					}
				}
			});
		}
		addView(llPaymentShare);
		addView(llSharePayLayout);
	}
	
	/**
	 * Read when the quick-pass panel is built, so call this before setPaySwitchs.
	 */
	public void setOnQuickpayCallback(QuickPayLayout.OnQuickpayCallback onQuickpayCallback)
	{
		this.onQuickpayCallback = onQuickpayCallback;
	}
	
	/**
	 * Passed on to each newly created QuickPayLayout.
	 */
	public QuickPayLayout.OnQuickpayCallback onQuickpayCallback;
	/**
	 * Called when the quick-pass or share panel opens, read at tap time.
	 */
	public OnClickListener onShareClick;
	
	/**
	 * Can be set before or after the rows are built, since the handlers read it at tap time.
	 */
	public void setOnShareClickListener(OnClickListener shareClick)
	{
		this.onShareClick = shareClick;
	}
	
	/**
	 * Forwards a detected card serial only when it is non-empty and the quick-pass panel exists
	 * and is open; otherwise the value is dropped.
	 */
	public void setDetectedCardSN(String sn)
	{
		if(!TextUtils.isEmpty(sn) && llQuickPayLayout != null && llQuickPayLayout.getVisibility() == VISIBLE)
			llQuickPayLayout.setSN(sn);
	}

	/**
	 * Pairs a PaymentType with the logo its generic row shows; the click handler reports the
	 * paymentType.
	 */
	private static class PayTypeResource
	{
		public PaymentType paymentType;
		public int logoResId;

		public PayTypeResource(PaymentType paymentType, int logoResId)
		{
			this.paymentType = paymentType;
			this.logoResId = logoResId;
		}
	}

}
