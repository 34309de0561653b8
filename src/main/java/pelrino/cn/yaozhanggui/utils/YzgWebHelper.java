/*
 * Static wrappers that post requests for account, coupon, points-store, cash-detail and
 * payment-password endpoints. Each method builds a parameter map and passes it to a new helper
 * instance. sendPostWithTranslate is used when the result is to be turned into the given model
 * class for an IModelResultListener; sendPost is used when the caller takes the raw result through
 * an IResultListener. BaseReqParamNetMap calls carry only their endpoint arguments. The HashMap
 * calls set authcode themselves and, except getGoodsList, usertoken.
 */
package pelrino.cn.yaozhanggui.utils;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaozhanggui.model.MyIntegral;
import pelrino.cn.yaozhanggui.model.ShopGoods;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.mycoupon.model.GetCouponsListModel;
import pelrino.cn.mywealth.mymoney.model.MoneyIntegral;

public class YzgWebHelper extends BaseWebHelper
{
	/**
	 * 获取用户的trader信息
	 * @param listener
	 */
	public static void getMyMoneyInfo(IModelResultListener<UserAccount> listener)
	{
		// No endpoint arguments are added; the request carries only what BaseReqParamNetMap
		// contributes.
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		new YzgWebHelper().sendPostWithTranslate(UserAccount.class, HttpConfig.URL_getMyMoneyInfo, params, listener);
	}

	/**
	 * 获取用户的trader信息
	 * @param listener
	 */
	public static void getUserAccount(IModelResultListener<UserAccount> listener){
		// Same model as getMyMoneyInfo but a different URL; the token is read from YSBUserManager
		// at call time, so the current session's value is sent.
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("usertoken", YSBUserManager.getToken());
		new YzgWebHelper().sendPostWithTranslate(UserAccount.class, HttpConfig.URL_getUserAccount, params, listener);
	}

	/**
	 * 获取优惠券信息列表
	 * @param listener
	 */
	public static void getCouponsList(IModelResultListener<GetCouponsListModel> listener)
	{
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// A plain BaseWebHelper instance is used here; YzgWebHelper defines no instance methods of
		// its own, so the send behaves the same.
		new BaseWebHelper().sendPostWithTranslate(GetCouponsListModel.class, HttpConfig.URL_getCouponsList, params, listener);
	}

	/**
	 * 获取商店积分列表
	 * @param listener
	 */
	public static void getIntergralList(int page,int pagesize,int type,IModelResultListener<MyIntegral> listener){
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// The ints are boxed into Integer values in the map.
		params.put("page", page);
		params.put("pagesize", pagesize);
		params.put("type", type);
		new BaseWebHelper().sendPostWithTranslate(MyIntegral.class,HttpConfig.URL_intergralList, params,listener );
	}

	/**
	 * 获取积分商店商品列表
	 * @param listener
	 */
	public static void getGoodsList(int page,int pagesize,String isNew,String order,IModelResultListener<ShopGoods> listener)
	{
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("page", page);
		params.put("pagesize", pagesize);
		// The server key is "new"; isNew is sent as the caller's string.
		params.put("new", isNew);
		params.put("order", order);
		new YzgWebHelper().sendPostWithTranslate(ShopGoods.class, HttpConfig.URL_storeList, params, listener);
	}

	/**
	 * 提交商品兑换请求
	 * @param goodsid
	 * @param goodsname
	 * @param changenum 兑换数量
	 * @param goodsintergral 兑换商品所需积分
	 * @param listener
	 */
	public static void goodsExchange(String goodsid,String goodsname,String changenum,String goodsintergral,IResultListener listener)
	{
		Map<String,Object> params  = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("goodsid", goodsid);
		params.put("goodsname", goodsname);
		params.put("changenum", changenum);
		// The key is spelled goodsintegral, unlike the parameter name; the server matches on the
		// key, so keep it as written.
		params.put("goodsintegral", goodsintergral);
		params.put("usertoken", YSBUserManager.getToken());
		new YzgWebHelper().sendPost(HttpConfig.URL_goodsExchange, params, listener);
	}

	public static void getCashDetail(int page, int pageSize, String cashIncome, IModelResultListener<MoneyIntegral> listener) {
		BaseReqParamNetMap params = new BaseReqParamNetMap();
		// The key is pageSize with a capital S, unlike pagesize in the other list calls; each key
		// must stay as the endpoint expects it.
		params.put("cashIncome", cashIncome);
		params.put("page", page);
		params.put("pageSize", pageSize);
		new YzgWebHelper().sendPostWithTranslate(MoneyIntegral.class, HttpConfig.URL_cashDetail, params, listener);
	}

	/**
	 * 修改支付密码
	 * @param oldPWD
	 * @param newPWD
	 * @param listener
	 */
	public static void updatePaymentPassword(String oldPWD,String newPWD,IResultListener listener)
	{
		Map<String,Object> params  = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("usertoken", YSBUserManager.getToken());
		// Both passwords are put into the map exactly as given; nothing here transforms them.
		params.put("oldpaymentpassword", oldPWD);
		params.put("newpaymentpassword", newPWD);
		new YzgWebHelper().sendPost(HttpConfig.URL_payPasswordUpdate, params, listener);
	}

	/**
	 * 对密码加密
	 * @param pWD
	 * @param listener
	 */
	public static void getEncryptPasswd(String pWD,IResultListener listener)
	{
		Map<String,Object> params  = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("usertoken", YSBUserManager.getToken());
		// The raw input is sent; interpreting the reply is left to the listener.
		params.put("inputpassword", pWD);
		new YzgWebHelper().sendPost(HttpConfig.URL_inputPasswd, params, listener);
	}

	/**
	 * 设置支付密码
	 * @param loginpwd
	 * @param paymentpwd
	 * @param listener
	 */
	public static void setPaymentPassword(String loginpwd,String paymentpwd,IResultListener listener)
	{
		Map<String,Object> params  = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("usertoken", YSBUserManager.getToken());
		// The login password goes along with the new payment password in the same request.
		params.put("loginpassword", loginpwd);
		params.put("paymentpassword", paymentpwd);
		new YzgWebHelper().sendPost(HttpConfig.URL_payPasswordSetting, params, listener);
	}
}
