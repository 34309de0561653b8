/*
 * Sends the quick-pass and payment requests. Each request's parameters include the user token plus
 * the call's own fields, and each is posted through a fresh YSBQuickPassWebHelper to a URL taken
 * from YSBQuickPassManager's config. Most calls use sendPostWithTranslate, so the listener
 * receives a parsed model of the named class; getVerifySM and fastPay use plain sendPost and hand
 * the raw result to their listener. The payment-id, payment-info and switch-config URLs join
 * DevModeManager's current domain to a path, while the others come whole from the config. Apart
 * from the three payment overrides and getPaySwitchConfig, the methods are static.
 */
package com.brivovik.payment.more.ysb_quickpass.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.payment.interfaces.IPaymentWebHelper;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaySwitchConfigModel;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankLimitItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 一卡通网络工具类 包含网络通信的所有接口
 */
@Deprecated
public class YSBQuickPassWebHelper extends BaseWebHelper implements IPaymentWebHelper {

    /**
     * Calls getUsertoken on the config at each construction, so every map made this way starts
     * with the token; every request map in this class is one of these or has one merged into it.
     */
    static class BaseReqParamNetMap extends HashMap<String, Object> {
        public BaseReqParamNetMap() {
            put("usertoken", YSBQuickPassManager.getConfig().getUsertoken());
        }
    }


    /***********************************公共支付**************************************/

    /**
     * 获取订单支付后的状态
     *
     * @param paymentId    支付id
     * @param businessType 业务类型
     * @param ifError      isPay参数
     * @param listener     请求结果监听
     */
    @Override
    public void getPaymentState(String paymentId, int businessType, String ifError, IModelResultListener<GetPaymentStateModel> listener) {
        // The payment id goes under the "orderId" key and ifError under "isPay", so the names in
        // the request differ from the parameter names.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("orderId", paymentId);
        param.put("businessType", businessType);
        param.put("isPay", ifError);
        // Each call builds a new helper instance rather than using this one.
        new YSBQuickPassWebHelper().sendPostWithTranslate(GetPaymentStateModel.class, YSBQuickPassManager.getConfig().getURL_BUY_getPaymentState(), param, listener);
    }


    /**
     * 获取订单的支付编号
     *
     * @param businessType 业务类型
     * @param payType      支付类型
     * @param postDataModel      查询参数
     * @param listener     请求结果监听
     */
    @Override
    public void getPaymentId(int businessType, final String payType, BaseGetPaymentIdReqModel postDataModel, IModelResultListener<GetPaymentIdModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("businessType", businessType);
        param.put("payType", payType);
        param.put("longitude", "");
        param.put("latitude", "");
        // This is merged last, so any key in the model's toMap output replaces the usertoken,
        // businessType, payType or empty coordinates put above.
        param.putAll(postDataModel.toMap());
        // Unlike getPaymentState, this URL joins the current DevModeManager domain to a
        // domain-less path from the config.
        String serverURL = DevModeManager.getCurrentDomain() + YSBQuickPassManager.getConfig().getURL_BUY_getPaymentId_noDomain();

        if (businessType == 6) {
            DevModeManager.isDefault();
        }

        new YSBQuickPassWebHelper().sendPostWithTranslate(GetPaymentIdModel.class, serverURL, param, listener);
    }

    /**
     * 获取订单的支付方式，根据getPaymentId获取的值，获取支付方式
     *
     * @param param    包含参数
     * @param listener 请求结果监听
     */
    @Override
    public <T extends BaseGetPaymentInfoModel> void getPaymentInfo(Map param, Class<T> cls, final IModelResultListener<T> listener) {
        // Puts the token into the caller's own map, overwriting any usertoken already there, so
        // the map passed in comes back changed.
        param.putAll(new BaseReqParamNetMap());

        int businessType = 0;
        try {
            // Casting an Object to int unboxes it: a missing key throws on null and a non-Integer
            // value throws ClassCastException; either one is printed and businessType stays 0.
            businessType = (int) param.get("businessType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String serverURL = DevModeManager.getCurrentDomain() + YSBQuickPassManager.getConfig().getURL_BUY_getPaymentInfo();

        if (businessType == 6) {
            DevModeManager.isDefault();
        }

        new YSBQuickPassWebHelper().sendPostWithTranslate(cls, serverURL, param, listener);
    }


    /**
     * 获取-银行卡支付切换开关
     *
     * @param payfor   需要请求的订单类型
     * @param listener 请求结果监听
     */
    public void getPaySwitchConfig(int businessType, String payfor, IModelResultListener<GetPaySwitchConfigModel> listener) {
        // businessType is not sent; only payfor and the token go into the request.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("payfor", payfor);

        String serverURL = DevModeManager.getCurrentDomain() + YSBQuickPassManager.getConfig().getURL_BUY_getPaySwitchConfig_noDomain();

        if (businessType == 6) {
            DevModeManager.isDefault();
        }

        new YSBQuickPassWebHelper().sendPostWithTranslate(GetPaySwitchConfigModel.class, serverURL, param, listener);
    }

    /**
     * 查询银行卡信息的接口
     *
     * @param cardNum
     * @param listener
     */
    public static void queryBankCard(String cardNum, final IModelResultListener<BankCardQueryResponseModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankcardno", cardNum);// 卡号
        // The amount is always sent as 0 for this lookup.
        param.put("orderAmount", 0);// 总价
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardQueryResponseModel.class, YSBQuickPassManager.getConfig().getURL_queryBankCard(), param, listener);
    }

    /**
     * 删除银行卡
     */
    public static void deleteCard(int bankCardId, String phone, String verifyCode, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankCardId", bankCardId);
        param.put("phone", phone);
        param.put("verifyCode", verifyCode);
        // The reply is parsed as BankCardModel, so a map in data reaches the listener as a card
        // model.
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, YSBQuickPassManager.getConfig().getURL_deleteBankcard(), param, listener);
    }

    /**
     * 添加银行卡
     */
    public static void addCard(String bankcardname, String bankcardno, String identity, String phone, String verifyCode, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankcardname", bankcardname);
        param.put("bankcardno", bankcardno);
        param.put("identity", identity);
        param.put("phone", phone);
        param.put("verifyCode", verifyCode);
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        // Parsed as plain BaseModel, unlike addCard_V3170, which posts to the same URL without
        // verifyCode and parses a BankCardModel.
        ysbQuickPassWebHelper.sendPostWithTranslate(BaseModel.class, YSBQuickPassManager.getConfig().getURL_addBankcard(), param, listener);
    }

    /**
     * 添加银行卡 新接口
     */
    public static void addCard_V3170(String bankcardname, String bankcardno, String identity, String phone, IModelResultListener<BankCardModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankcardname", bankcardname);
        param.put("bankcardno", bankcardno);
        param.put("identity", identity);
        param.put("phone", phone);
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, YSBQuickPassManager.getConfig().getURL_addBankcard(), param, listener);
    }

    /**
     * 获取短信验证
     *
     * @param phone    手机号
     * @param codeType 验证类型
     */
    public static void getVerifySM(String phone, int codeType, IResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("phone", phone);
        param.put("codetype", codeType);
        // Plain sendPost: the listener gets the raw CoreFuncReturn with no code check or model
        // parsing, and the type goes under the lowercase key "codetype".
        new YSBQuickPassWebHelper().sendPost(YSBQuickPassManager.getConfig().getURL_verifyCode(), param, listener);
    }

    /**
     * 获取支持的银行卡列表
     *
     * @param listener
     */
    public static void getSupportedBankCardList(final IModelResultListener<BankItemAdapter.BankItemModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        // Sends only the token; the results are BankItemAdapter.BankItemModel items, built through
        // their no-arg constructor when data is a list.
        ysbQuickPassWebHelper.sendPostWithTranslate(BankItemAdapter.BankItemModel.class, YSBQuickPassManager.getConfig().getURL_supportedBankList(), param, listener);
    }


    /**
     * 获取支持的银行卡限额列表
     *
     * @param listener
     */
    public static void getSupportedBankCardLImitList(int bankCardTypesId, final IModelResultListener<BankLimitItemAdapter.BankItemModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // Sends the card type id with the token; the results come back as
        // BankLimitItemAdapter.BankItemModel items.
        param.put("bankCardTypesId", bankCardTypesId);
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        ysbQuickPassWebHelper.sendPostWithTranslate(BankLimitItemAdapter.BankItemModel.class, YSBQuickPassManager.getConfig().getURL_bankTransferLimitInfoList(), param, listener);
    }


    /**
     * 获取用户已添加银行卡列表
     *
     * @param listener
     */
    public static void getBoundBankCardList(IModelResultListener<BankCardModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        // A list reply becomes a list of BankCardModel passed as the listener's list argument; a
        // single map would arrive as the single result instead.
        ysbQuickPassWebHelper.sendPostWithTranslate(BankCardModel.class, YSBQuickPassManager.getConfig().getURL_bankList_bound(), param, listener);
    }


    /**
     * 快捷支付
     *
     * @param bankCardId
     * @param businessType
     * @param orderId
     * @param listener
     */
    public static void fastPay(int bankCardId, int businessType, int orderId, int payType, String businessNo, IResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankCardId", bankCardId);
        param.put("businessType", businessType);
        param.put("orderId", orderId);
        param.put("payType", payType);
        // businessNo is sent under the "verifyCode" key, and the raw CoreFuncReturn goes to the
        // listener without any code check.
        param.put("verifyCode", businessNo);
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        ysbQuickPassWebHelper.sendPost(YSBQuickPassManager.getConfig().getURL_fastpay(), param, listener);
    }

    /**
     * 设置默认账户
     *
     * @param bankCardId
     * @param isDefault
     * @param listener
     */
    public static void setDefaultPaymentBankCard(int bankCardId, boolean isDefault, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankCardId", bankCardId);
        // The boolean is sent as 1 or 0, the same values BankCardModel.isDefault uses.
        param.put("isDefault", isDefault ? 1 : 0);
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, YSBQuickPassManager.getConfig().getURL_setDefaultPaymentBankCard(), param, listener);
    }

    /**
     * 获取银行卡信息
     *
     * @param bankCardId 主键
     * @param listener   请求回调
     */
    public static void getMyBankCardDetailInfo(int bankCardId, final IModelResultListener<BankInfoModel> listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("bankCardId", bankCardId);
        YSBQuickPassWebHelper ysbQuickPassWebHelper = new YSBQuickPassWebHelper();
        // Sends the card id with the token and parses the reply into a BankInfoModel.
        ysbQuickPassWebHelper.sendPostWithTranslate(BankInfoModel.class, YSBQuickPassManager.getConfig().getURL_bindCard_detail(), param, listener);
    }
}
