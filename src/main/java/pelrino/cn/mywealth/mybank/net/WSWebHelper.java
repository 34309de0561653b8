/*
 * Wraps five server calls as static methods; each builds a BaseReqParamNetMap of parameters,
 * creates a fresh helper and posts through sendPostWithTranslate, passing the model class to
 * produce and the listener to report to. Three calls add no parameters and fetch funds,
 * recharge-account and withdrawal-page data. Withdrawal takes two steps: applyWithdraw posts the
 * amount and yields a WithdrawOutModel, whose order id, together with an SMS code, is what
 * confirmWithdraw posts.
 */
package pelrino.cn.mywealth.mybank.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.mywealth.model.UserAccount;
import pelrino.cn.mywealth.mybank.model.WithdrawConfirmOut;
import pelrino.cn.mywealth.mybank.model.WithdrawOutModel;
import pelrino.cn.mywealth.mybank.model.WithdrawPageInfoModel;
import pelrino.cn.mywealth.mybank.model.WsAcountModel;

public class WSWebHelper extends BaseWebHelper {
	/**
	 * 获取用户的资金信息
	 */
	public static void getMyMoneyInfo(IModelResultListener<UserAccount> listener) {
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		new WSWebHelper().sendPostWithTranslate(UserAccount.class, HttpConfig.URL_getMyMoneyInfo, params, listener);
	}

	/**
	 * 获取用于充值的账户信息
	 * 
	 */

	public static void getWsChargeAcount(IModelResultListener<WsAcountModel> listener) {
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		new WSWebHelper().sendPostWithTranslate(WsAcountModel.class, HttpConfig.URL_getMyBankRechargeAcctInfo, params, listener);
	}

	/**
	 * 获取提现相关信息
	 * 
	 */

	public static void getInfoForWithdraw(IModelResultListener<WithdrawPageInfoModel> listener) {
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		new WSWebHelper().sendPostWithTranslate(WithdrawPageInfoModel.class, HttpConfig.URL_infoForWithdraw, params, listener);
	}
	/**
	 * 申请提现
	 * @param money 提现金额
	 */

	public static void applyWithdraw( double money,IModelResultListener<WithdrawOutModel> listener) {
		HashMap<String, Object> params = new BaseReqParamNetMap();
		// The amount is sent as a double under the key money; no range check happens here, so zero
		// or negative values are posted unchanged.
		params.put("money", money);
		new WSWebHelper().sendPostWithTranslate(WithdrawOutModel.class, HttpConfig.URL_withdrawApply, params, listener);
	}

	/**
	 * 确认提现
	 *
	 */

	public static void confirmWithdraw(int orderId,String smsCode,IModelResultListener<WithdrawConfirmOut> listener) {
		HashMap<String, Object> params = new BaseReqParamNetMap();
		// orderId is expected to be the id returned by applyWithdraw; smsCode is put as given,
		// even when null.
		params.put("orderId", orderId);
		params.put("smsCode", smsCode);
		new WSWebHelper().sendPostWithTranslate(WithdrawConfirmOut.class, HttpConfig.URL_withdrawConfirm, params, listener);
	}

	}
