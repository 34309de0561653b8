/*
 * Supplies the app-side hooks a BasePayment needs: a loading dialog, event tracking, a strategy
 * factory and a web helper. initPayment installs web helper instances or classes into the
 * singleton managers for blank note, balance, LianLian auth pay, merchant bank account balance and
 * quick pass. setQuickPassConfig builds the quick pass config from the login state and HttpConfig
 * URLs and publishes it at once. It then publishes it again when the agreement link arrives from a
 * system config request. The cart list is only stored here for callers to set and read.
 */
package pelrino.cn.base.payment;

import android.app.Activity;

import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.BasePayment;
import com.brivovik.payment.conponent.lianlian_authpay.LianLianAuthPayHelper;
import com.brivovik.payment.conponent.merchantbankaccountbalancepay.MerchantBankAccountBalancePayManager;
import com.brivovik.payment.conponent.ysb_balancepay.YSBBalancePayManager;
import com.brivovik.payment.interfaces.IPaymentWebHelper;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.common.YSBQuickPassConfigs;
import com.brivovik.payment.strategy.IPaymentStrategyFactory;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.YSBExManager;
import pelrino.cn.base.payment.net.PaymentWebHelper;
import pelrino.cn.base.payment.net.YSBBalancePayWebHelper;
import pelrino.cn.base.payment.net.YSBBlankNotePaymentWebHelper;
import pelrino.cn.base.payment.net.YSBLianLianAuthPayWebHelper;
import pelrino.cn.base.payment.net.YSBMerchantBankAccountBalancePayWebHelper;
import pelrino.cn.base.payment.net.YSBQuickPayWebHelper;
import pelrino.cn.base.payment.strategy.YSBProPaymentStrategyFactory;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;

public class YSBProPayment extends BasePayment {
	/**
	 * Cart items for this payment; callers set it through setCartInfoModels, and this class only
	 * stores and returns it.
	 */
	public ArrayList<CartInfoModel> cartInfoModels;

	@Override
	public void hideLoading() {
		// Dismisses the shared singleton dialog that showLoading opened.
		LoadingDialogManager.mInstance.dismissDialog();
	}

	@Override
	public void initPayment() {
		// Because setQuickPassConfig is static and reads the login token when it runs, the config
		// holds whatever token was current at this call.
		setQuickPassConfig();
		BlankNotePaymentHelper.mInstance.setPaymentWebHelper(new YSBBlankNotePaymentWebHelper());
		BlankNotePaymentHelper.mInstance.setLoadingDialogManager(LoadingDialogManager.mInstance);
		// 余额支付
		YSBBalancePayManager.getInstance().setPaymentWebHelperCls(YSBBalancePayWebHelper.class);
		// 连连支付
		LianLianAuthPayHelper.getInstance().setWebHelper(new YSBLianLianAuthPayWebHelper());
		// 商家线下
		MerchantBankAccountBalancePayManager.getInstance().setPaymentWebHelperCls(YSBMerchantBankAccountBalancePayWebHelper.class);
	}

	@Override
	public void showLoading() {
		// Shows the dialog over the current top activity, not necessarily the one given to the
		// constructor, and makes it non-cancelable so the back key can't dismiss it during
		// payment.
		LoadingDialogManager.mInstance.showLoadingDialog(TITApplication.mInstance.getTheTopActivity());
		LoadingDialogManager.mInstance.getDialog().setCancelable(false);
	}

	@Override
	public void trackEvent(String content) {
		// Null or empty content is dropped; anything else is queued with YSBExManager as a
		// "payment" record tagged with this class name.
		if (content != null && !content.isEmpty()) {
			YSBExManager.mInstance.addExObject(new YSBExManager.YSBExObjectBuilder()
					.setClassName(YSBProPayment.class.getName())
					.setContent(content)
					.setType("payment")
					.build());
		}
	}

	public YSBProPayment(Activity activity) {
		super(activity);
	}

	public YSBProPayment(Activity activity, OnPaymentFinishListener l) {
		super(activity);
		// onPaymentFinishListener is inherited from BasePayment; the one-argument constructor
		// leaves it as BasePayment sets it.
		onPaymentFinishListener = l;
	}

	public ArrayList<CartInfoModel> getCartInfoModels() {
		return cartInfoModels;
	}

	@Override
	public IPaymentStrategyFactory getPaymentStrategyFactory() {
		// Creates a new factory on each call; nothing is cached.
		return new YSBProPaymentStrategyFactory();
	}

	@Override
	public IPaymentWebHelper getPaymentWebHelper() {
		// Creates a new web helper on each call.
		return new PaymentWebHelper();
	}

	public void setCartInfoModels(ArrayList<CartInfoModel> cartInfoModels) {
		this.cartInfoModels = cartInfoModels;
	}

	public static void setQuickPassConfig(){
		// Quick pass looks up its web helper by class name, not by instance.
		YSBQuickPassManager.webHelperClassName = YSBQuickPayWebHelper.class.getName();

		// When no user is logged in, the token is the empty string. The builder is final so the
		// async callback below can add the agreement link to this same builder and rebuild the
		// config with all other settings unchanged.
		final YSBQuickPassConfigs.Builder builder =
				new YSBQuickPassConfigs.Builder()
						.setUsertoken(YSBAuthManager.isLogin() ? YSBUserManager.getToken() : "")
						.setVerifyCodeURL(HttpConfig.URl_VerifyCode_NEW)
						.setURL_addBankcard(HttpConfig.URL_addUserBindingBankCard)
						.setURL_supportedBankList(HttpConfig.URL_getBankListForFastPay)
						.setURL_bankList_bound(HttpConfig.URL_getUserBindingCardList)
						.setURL_bindCard_detail(HttpConfig.URL_getUserBindingCard)
						.setURL_deleteBankcard(HttpConfig.URL_delUserBindingCard)
						.setURL_setDefaultPaymentBankCard(HttpConfig.URL_updateUserBindingCard)
						.setURL_fastpay(HttpConfig.URL_fastPay)
						.setURL_queryBankCard(HttpConfig.URL_queryBankCard)
						.setURL_BUY_getPaySwitchConfig_noDomain("order-ysb/api/payconf/getPaySwitchConfig/v4180")
						.setURL_bankTransferLimitInfoList(HttpConfig.URL_showBothLimination)
						.setURL_BUY_getPaymentId_noDomain("order-ysb/api/order/getPaymentId/V4250")
						.setURL_BUY_getPaymentInfo("pay-api/api/payment/getPaymentInfo/v4120")
						.setURL_BUY_getPaymentState(HttpConfig.URL_BUY_getPaymentState)
						.setLoadingDialogManager(LoadingDialogManager.mInstance)
				;

		// Published at once, without the agreement link, so quick pass has a config even before
		// the system config request returns.
		YSBQuickPassManager.mConfig = builder.config();

		GetSysConfHelper.getSysConf(
				"BANK_CARD_QUICK_PAY_AGREEMENT_LINK",
				BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
					@Override
					public void onSuccess(String key, BaseSysConfigModel model, List<BaseSysConfigModel> list, String message, String field) {
						// Replaces mConfig with a fresh config from the same builder, now carrying
						// the agreement link.
						builder.setURL_bankCardQuickPayAgreementLink(model.BANK_CARD_QUICK_PAY_AGREEMENT_LINK);
						YSBQuickPassManager.mConfig = builder.config();
					}

					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						return true;
					}

					// On error or failure, the first config, without the agreement link, stays in
					// place.
					@Override
					public void onError(String errorString) {

					}

					@Override
					public void onFail(String errorId, String errorString, String errorField) {

					}
				});
	}
}
