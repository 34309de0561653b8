/*
 * Quick-pay network calls for bank cards: binding, deleting, querying and defaulting cards,
 * listing supported banks and limits, SMS codes, the pay switch configuration, a fast-pay call,
 * and a BaoFu prebind and prepay pair. Each method builds a request map with
 * StringUtils.buildParams, buildParamMap or a BaseReqParamNetMap, posts it to one URL, and passes
 * the result to the caller's listener. Most methods post through a new YSBQuickPassWebHelper.
 * getPaySwitchConfig, prepareBindCard, preparePayForFastPay and queryBankCard post through a new
 * instance of this class instead. getIsYZBNContract reads one system config switch and reduces it
 * to a string callback, and no method keeps state between calls.
 */
package pelrino.cn.base.payment.net;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankLimitItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankInfoModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPreBindCardResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPrePayResultModel;
import com.brivovik.payment.more.ysb_quickpass.net.IYSBQuickPayWebHelper;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.ysbnativelibrary.AppDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;

public class YSBQuickPayWebHelper extends BaseWebHelper implements IYSBQuickPayWebHelper {
    /**
     * 用户绑卡
     */

    @Override
    public void addCard(String creditCardName, String creditCardNO, String idCardNo, String phone, String pic, IModelResultListener listener) {
        // Keys and values are passed as alternating pairs, so the card name goes under
        // bankcardname and the card number under bankcardno.
        Map<String, Object> params = StringUtils.buildParams(
                (Object) "bankcardname", (Object) creditCardName,
                (Object) "bankcardno", (Object) creditCardNO);

        params.put("identity", idCardNo);
        params.put("phone", phone);
        // The pic argument is sent under the verifyCode key.
        params.put("verifyCode", pic);

        new YSBQuickPassWebHelper().sendPostWithTranslate(BaseModel.class, HttpConfig.URL_addUserBindingBankCard, params, listener);
    }

    /**
     * 用户新绑卡
     */
    @Override
    public void addCard_V3170(String bankcardname, String bankcardno, String identity, String phone, IModelResultListener<BankCardModel> listener) {
        // Unlike addCard, this sends no verifyCode. Its URL comes from the YSBQuickPassManager
        // config rather than HttpConfig.
        Map<String, Object> params = StringUtils.buildParams(
                (Object) "bankcardname", (Object) bankcardname,
                (Object) "bankcardno", (Object) bankcardno);

        params.put("identity", identity);
        params.put("phone", phone);

        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, YSBQuickPassManager.getConfig().getURL_addBankcard(), params, listener);
    }


    /**
     * 删除绑定的银行卡
     */

    @Override
    public void deleteCard(int cardId, String phone, String pic, IModelResultListener listener) {
        // The card to delete is identified by bankCardId, and pic is sent as verifyCode, matching
        // addCard.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("bankCardId", cardId);
        params.put("phone", phone);
        params.put("verifyCode", pic);

        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, HttpConfig.URL_delUserBindingCard, params, listener);
    }

    /**
     * 支付
     */

    @Override
    public void fastPay(int creditCardId, int orderType, int orderId, int payChoice, String verifyCode, IResultListener listener) {
        // payChoice is forwarded as payType exactly as the caller gives it, whereas the BaoFu
        // methods below fix payType themselves.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("bankCardId", creditCardId);
        params.put("businessType", orderType);
        params.put("orderId", orderId);
        params.put("payType", payChoice);
        params.put("verifyCode", verifyCode);

        // Uses sendPost with a plain IResultListener, so the response is not translated into a
        // model class.
        new YSBQuickPassWebHelper().sendPost(HttpConfig.URL_fastPay, params, listener);
    }


    /**
     * 获取绑定的银行卡列表
     */

    @Override
    public void getBoundBankCardList(IModelResultListener<BankCardModel> listener) {
        // No keys are added, so the request carries only what BaseReqParamNetMap itself holds.
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, HttpConfig.URL_getUserBindingCardList, params, listener);
    }

    /**
     * 获取 CREDIT_PAY_YANZHEN_CONTRACT_SWITCH 配置
     */

    @Override
    public void getIsYZBNContract(final StringResultListener listener) {
        GetSysConfHelper.getSysConf("CREDIT_PAY_YANZHEN_CONTRACT_SWITCH", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onError(String error) {
                // Errors and failures both report null, so a null result means the switch could
                // not be read; every callback checks listener for null, so a null listener simply
                // discards the outcome.
                if (listener != null) {
                    listener.onResult(null);
                }
            }

            @Override
            public void onFail(String errorCode, String msg, String requestTag) {
                if (listener != null) {
                    listener.onResult(null);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String tag, BaseSysConfigModel model, List<BaseSysConfigModel> modelList, String msg, String jsonArray) {
                if (listener != null) {
                    // Only the CREDIT_PAY_YANZHEN_CONTRACT_SWITCH field of the config model is
                    // passed on to the caller.
                    listener.onResult(model.CREDIT_PAY_YANZHEN_CONTRACT_SWITCH);
                }
            }
        });
    }

    /**
     * 查询绑定的指定银行卡，
     */
    @Override
    public void getMyBankCardDetailInfo(int bankCardId, IModelResultListener<BankInfoModel> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("bankCardId", bankCardId);
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankInfoModel.class, HttpConfig.URL_getUserBindingCard, params, listener);
    }

    /**
     * 获取支付方式
     *
     * @param orderId    订单id
     * @param sceneType  场景类型
     * @param payFor     支付用途
     * @param useBalance 是否使用余额
     * @param orderPrice 订单金额
     * @param listener   回调
     */
    @Override
    public void getPaySwitchConfig(String orderId, int sceneType, String payFor, boolean useBalance, double orderPrice, IModelResultListener<GetPaySwitchConfigModelV4> listener) {
        // payfor goes in through buildParams, while orderPrice and useBalance are added on every
        // call.
        HashMap<String, Object> params = StringUtils.buildParams(
                (Object) "payfor", (Object) payFor
        );

        params.put("orderPrice", orderPrice);
        params.put("useBalance", useBalance);

        // orderId is optional: null or "" leaves the key out, while "123" adds orderId=123.
        if (orderId != null && !orderId.isEmpty()) {
            params.put("orderId", orderId);
        }

        String defaultUrl = DevModeManager.getCurrentDomain() + "order-ysb/api/payconf/getPaySwitchConfig/v4180";
        // 场景类型为 6 且处于默认环境时，改用 6 号域名
        String url = sceneType == 6 && DevModeManager.isDefault() ? AppDomain.getDomain(6) + "order-ysb/api/payconf/getPaySwitchConfig/v4180" : defaultUrl;
        new YSBQuickPayWebHelper().sendPostWithTranslate(GetPaySwitchConfigModelV4.class, url, params, listener);
    }


    /**
     * 获取银行卡限额列表
     */

    @Override
    public void getSupportedBankCardLImitList(IModelResultListener<BankLimitItemAdapter.BankItemModel> listener) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        // Sends no extra keys and translates each returned item into
        // BankLimitItemAdapter.BankItemModel.
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankLimitItemAdapter.BankItemModel.class, HttpConfig.URL_showBothLimination, params, listener);
    }

    /**
     * 获取支持快捷支付的 银行卡列表
     */
    @Override
    public void getSupportedBankCardList(IModelResultListener<BankItemAdapter.BankItemModel> listener) {
        BaseReqParamNetMap params = new BaseReqParamNetMap();
        // Sends no extra keys and translates each returned item into
        // BankItemAdapter.BankItemModel.
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankItemAdapter.BankItemModel.class, HttpConfig.URL_getBankListForFastPay, params, listener);
    }

    /**
     * 获取短信验证码
     */

    @Override
    public void getVerifySM(String phone, String type, IResultListener listener) {
        // Sends the phone number as phoneNo along with the type string, and posts with sendPost so
        // the listener receives an untranslated result.
        BaseReqParamNetMap params = StringUtils.buildParams(
                (Object) "phoneNo", (Object) phone,
                (Object) "type", (Object) type);
        new YSBQuickPassWebHelper().sendPost(HttpConfig.URl_VerifyCode_NEW, params, listener);
    }

    @Override
    public void prepareBindCard(int bankCardId, String bankCardName, String idCardNo, String creditCardNO, int cardType, String creditCardElement, String phone, IModelResultListener<BaoFuPreBindCardResultModel> listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        // -1 means no existing card, so bankCardId is omitted only for that value; 0 or any other
        // number is sent. Each nullable string below is likewise left out when null, not sent as
        // null.
        if (bankCardId != -1) {
            params.put("bankCardId", bankCardId);
        }
        if (bankCardName != null) {
            params.put("bankcardname", bankCardName);
        }
        if (idCardNo != null) {
            params.put("identity", idCardNo);
        }
        if (creditCardNO != null) {
            params.put("bankcardno", creditCardNO);
        }
        if (creditCardElement != null) {
            params.put("creditCardElement", creditCardElement);
        }

        // phone, payType and cardType are put on every call; phone is added even when it is null.
        params.put("phone", phone);
        // payType is always the BaoFu bank card constant, which matches preparePayForFastPay.
        params.put("payType", PaymentType.PAY_TYPE_BAOFU_BANK_CARD.payType);
        params.put("cardType", cardType);
        new YSBQuickPayWebHelper().sendPostWithTranslate(BaoFuPreBindCardResultModel.class, HttpConfig.URL_prepareBindCard, params, listener);
    }

    @Override
    public void preparePayForFastPay(int bankCardId, int orderType, int orderId, String pic, String uniqueCode, IModelResultListener<BaoFuPrePayResultModel> listener) {
        // Here pic is sent as smsCode rather than verifyCode, and uniqueCode is passed through
        // unchanged.
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("bankCardId", bankCardId);
        params.put("businessType", orderType);
        params.put("orderId", orderId);
        params.put("smsCode", pic);
        params.put("uniqueCode", uniqueCode);
        params.put("payType", PaymentType.PAY_TYPE_BAOFU_BANK_CARD.payType);
        new YSBQuickPayWebHelper().sendPostWithTranslate(BaoFuPrePayResultModel.class, HttpConfig.URL_preparePayForFastPay, params, listener);
    }

    /**
     * 查询银行卡信息
     */
    @Override
    public void queryBankCard(String bankCardNo, IModelResultListener<BankCardQueryResponseModel> listener) {
        // Uses buildParamMap with one key/value pair; orderAmount is then always sent as 0.
        Map<String, Object> params = StringUtils.buildParamMap(
                (Object) "bankcardno", (Object) bankCardNo);
        params.put("orderAmount", 0);
        new YSBQuickPayWebHelper().sendPostWithTranslate(BankCardQueryResponseModel.class, HttpConfig.URL_queryBankCard, params, listener);
    }
    /**
     * 设为默认支付卡
     */

    @Override
    public void setDefaultPaymentBankCard(int cardId, boolean isDefault, IModelResultListener listener) {
        Map<String, Object> params = new BaseReqParamNetMap();
        params.put("bankCardId", cardId);
        // The boolean is sent as an integer: true becomes 1 and false becomes 0.
        params.put("isDefault", isDefault ? 1 : 0);

        // The response is translated into BankCardModel, like the bind and delete calls.
        new YSBQuickPassWebHelper().sendPostWithTranslate(BankCardModel.class, HttpConfig.URL_updateUserBindingCard, params, listener);
    }
}
