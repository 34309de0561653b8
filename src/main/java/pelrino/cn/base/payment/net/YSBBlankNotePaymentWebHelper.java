/*
 * Sends the credit-pay requests declared by the three interfaces it implements. These cover user
 * and card info, supported bank lists, pre-signing, verification codes, applying, signing,
 * changing repayment cards, using credit pay, repayment options, subsidies and loan proofs. Most
 * methods fill a parameter map, create a new helper instance and call sendPostWithTranslate with a
 * response model class, leaving success and failure to the caller's listener. The
 * GetSysConfHelper-based methods instead read one system-config key and pass its string to a
 * StringResultListener, with empty failure and error handlers. The class keeps no fields, so calls
 * share no state and need no order.
 */
package pelrino.cn.base.payment.net;

import android.text.TextUtils;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.conponent.blanknot_bq.model.BQBNGetPyamentInfoModel;
import com.brivovik.payment.conponent.blanknote_fx.model.FXBlankNoteGetPaymentInfoModel;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.more.ysb_bn.base.model.BNProviderSubsidyModel;
import com.brivovik.payment.more.ysb_bn.base.model.BNRepayOptionModel;
import com.brivovik.payment.more.ysb_bn.base.net.IBaseBlankNoteWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.model.BQBankcardModel;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.model.BQVerifyCodeModel;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.net.IBQPaymentWebHelper;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.CreditSpportBankModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBankCardRepayInfoModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteApplyModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXGetUserInfoForCPModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXPreSignModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXSendMSGModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.net.IFXBlankNoteWebHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;


public class YSBBlankNotePaymentWebHelper extends BaseWebHelper implements IBaseBlankNoteWebHelper, IFXBlankNoteWebHelper, IBQPaymentWebHelper {


    @Override
    public void getUserInfoForCreditPay(IModelResultListener<FXGetUserInfoForCPModel> l) {
        YSBBlankNotePaymentWebHelper model = new YSBBlankNotePaymentWebHelper();

        // Only the base request map is sent, with no extra keys.
        model.sendPostWithTranslate(FXGetUserInfoForCPModel.class, HttpConfig.URL_getUserInfoForCreditpay, new BaseReqParamNetMap(), l);
    }

    @Override
    public void getUserCardInfo(IModelResultListener l) {
        YSBBlankNotePaymentWebHelper model = new YSBBlankNotePaymentWebHelper();

        // Uses the same URL and response model as getUserInfoForCreditPay, so this untyped
        // listener also receives an FXGetUserInfoForCPModel.
        model.sendPostWithTranslate(FXGetUserInfoForCPModel.class, HttpConfig.URL_getUserInfoForCreditpay, new BaseReqParamNetMap(), l);
    }

    /**
     * 获取符行白条支持列表 */
    @Override
    public void getCreditSupportBank(IModelResultListener<CreditSpportBankModel> l) {
        YSBBlankNotePaymentWebHelper model = new YSBBlankNotePaymentWebHelper();
        BaseReqParamNetMap map = new BaseReqParamNetMap();
        // The base request map is sent unchanged.
        model.sendPostWithTranslate(CreditSpportBankModel.class, HttpConfig.URL_getFXBankList, map, l);
    }

    /**
     * 白条预签约
     */
    @Override
    public void preSign(String bankName, String cardNo, String idno, String name, String phone, IModelResultListener<FXPreSignModel> l) {
        // The map comes from StringUtils.mapOf instead of a new BaseReqParamNetMap, unlike most
        // requests here.
        Map<String, Object> param = StringUtils.mapOf("bankName", bankName, "cardNo", cardNo);

        param.put("idno", idno);
        param.put("name", name);
        param.put("phone", phone);
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        // The timeout of 120000 is set on this new instance only, so requests sent through other
        // helper instances are unaffected.
        webHelper.setTimeout(120000);
        webHelper.sendPostWithTranslate(FXPreSignModel.class, HttpConfig.URL_preSign, param, l);

    }

    /**
     * 给符行获取验证码
     */
    @Override
    public void fosumSendMessageUsingPOST(final String bankType, final String cardNo,
                                          final String idno, final String name, final String phone, IModelResultListener<FXSendMSGModel> l) {

        // Same shape as preSign, except the first key is bankType and the request goes to the
        // message-sending URL.
        Map<String, Object> param = StringUtils.mapOf("bankType", bankType, "cardNo", cardNo);

        param.put("idno", idno);
        param.put("name", name);
        param.put("phone", phone);

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.setTimeout(120000);
        webHelper.sendPostWithTranslate(FXSendMSGModel.class, HttpConfig.URL_fosumSendMessage, param, l);
    }

    @Override
    public void applyFXBlankNote(int type, String name, String idno, String cardNo, String phone, String verifyCode, IModelResultListener<FXBlankNoteApplyModel> model) {
        // Built key by key in a base map, with the same 120000 timeout as preSign and the message
        // request.
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("type", type);
        param.put("name", name);
        param.put("idno", idno);
        param.put("cardNo", cardNo);
        param.put("phone", phone);
        param.put("verifyCode", verifyCode);
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.setTimeout(120000);
        webHelper.sendPostWithTranslate(FXBlankNoteApplyModel.class, HttpConfig.URL_applyFXBlankNote, param, model);
    }

    @Override
    public void checkFosunUserSignBefore(IModelResultListener model) {
        BaseReqParamNetMap param = new BaseReqParamNetMap();
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        // The reply is mapped to plain BaseModel rather than a request-specific model.
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_checkFosunUserSignBefore, param, model);
    }

    @Override
    public void changeFosunBankCard(FXBankCardRepayInfoModel bankCardRepayInfoModel, IModelResultListener l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // Every entry of the model's toMap is merged over the base map, and a field with a base
        // key's name replaces it.
        param.putAll(bankCardRepayInfoModel.toMap());

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_changeFosunBankCard, param, l);
    }

    @Override
    public void changeBaoCreditpayCard(BQBankcardModel model, IModelResultListener l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // Same merge pattern as changeFosunBankCard, but with a BQBankcardModel and its own URL.
        param.putAll(model.toMap());

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_changeBaoCreditpayCard, param, l);
    }

    @Override
    public void useFosunCreditPay(FXBlankNoteGetPaymentInfoModel.Fcr fcr, IModelResultListener l) {

        Map<String, Object> param = new BaseReqParamNetMap();
        param.putAll(fcr.toMap());
        // terminalType is put after the fcr fields, so it is always "wap" even if fcr's map
        // carries that key.
        param.put("terminalType", "wap");

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_useFosunCreditPay, param, l);
    }

    @Override
    public void useBaoqianCreditpay(BQBNGetPyamentInfoModel.Fcr fcr, IModelResultListener l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // The fcr fields are merged as they are, with no terminalType added, unlike
        // useFosunCreditPay.
        param.putAll(fcr.toMap());

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_useBaoqianCreditpay, param, l);
    }

    @Override
    public void getRepaymentsOptions(double money, int orderId, IModelResultListener<BNRepayOptionModel> l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("money", money);
        param.put("orderId", orderId);

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BNRepayOptionModel.class, HttpConfig.URL_getRepaymentsOptions, param, l);
    }

    @Override
    public void getEachProviderSubsidy(int orderId, int period, IModelResultListener<BNProviderSubsidyModel> l) {

        Map<String, Object> param = new BaseReqParamNetMap();
        // Both ints go in as numbers; the reply maps to BNProviderSubsidyModel.
        param.put("orderId", orderId);
        param.put("period", period);

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BNProviderSubsidyModel.class, HttpConfig.URL_getEachProviderSubsidy, param, l);
    }

    @Override
    public void getCreditPayBillTips(final StringResultListener l) {
        // The same key names both the config entry requested and the field read back from the
        // result.
        GetSysConfHelper.getSysConf("CREDITPAY_BILL_TIPS", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String tag, BaseSysConfigModel data, List<BaseSysConfigModel> dataList, String message, String code) {
                // Null data means the listener is never called, and onFail and onError are empty,
                // so the caller gets no callback on any failure.
                if (data != null) {
                    // The value is passed on without an empty check, unlike
                    // getFuxing_Customer_Contract_Content.
                    String billTip = data.get("CREDITPAY_BILL_TIPS", String.class);
                    l.onResult(billTip);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String message, String code, String url) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void getFosunCreditLoanProof(FXBlankNoteGetPaymentInfoModel.Fcr fcr, IModelResultListener l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // The fcr fields are sent nested under the fcr key, and sn is also sent at the top level.
        param.put("fcr", fcr.toMap());
        param.put("sn", fcr.sn);

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getFosunCreditLoanProof, param, l);
    }

    @Override
    public void getFosunCreditLoanProof(String sn, IModelResultListener l) {
        // This overload sends only sn, through netMapOf, to the same loan-proof URL.
        Map<String, Object> param = StringUtils.netMapOf("sn", sn);

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getFosunCreditLoanProof, param, l);
    }

    @Override
    public void getVerifySM(String phoneNo, int operationType, IResultListener handler) {
        HashMap<String, Object> param = new BaseReqParamNetMap();
        param.put("phoneNo", phoneNo);
        // The verification-code type is fixed to FOSUN_CREDIT_PAY for every call.
        param.put("type", "FOSUN_CREDIT_PAY");

        YSBBlankNotePaymentWebHelper senderHelper = new YSBBlankNotePaymentWebHelper();

        // Posted with sendPost and a plain result listener, so the reply is not translated into a
        // model.
        senderHelper.sendPost(HttpConfig.URl_VerifyCode_NEW, param, handler);
    }

    @Override
    public void getFuxing_Customer_Contract_Content(final StringResultListener l) {
        // Reads the protocol field directly on the config model instead of through data.get as the
        // other config lookups do.
        GetSysConfHelper.getSysConf("CREDITPAY_FX_PROTOCOL_PAY_SW", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String tag, BaseSysConfigModel data, List<BaseSysConfigModel> dataList, String message, String code) {
                // The listener is called only with a non-empty value.
                if (null != data && !TextUtils.isEmpty(data.CREDITPAY_FX_PROTOCOL_PAY_SW) && null != l)
                    l.onResult(data.CREDITPAY_FX_PROTOCOL_PAY_SW);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String message, String code, String url) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * 新的符行白条的支持列表接口
     */
    @Override
    public void newFosumSupportBankList(IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // getBQBankList uses the same bank-list URL; only this type value differs between the two.
        param.put("type", 3);
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getCapitalTypeSupportBankList, param, listener);
    }

    @Override
    public void signFosunCredit(FXBankCardRepayInfoModel model, IModelResultListener l) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // Merges the repay-info model, the same model type changeFosunBankCard uses, but posts to
        // the signing URL that signFXCredit also uses.
        param.putAll(model.toMap());

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_signFXCredit, param, l);
    }

    /**
     * 符兴签约接口, 参数包在 map 里传过去
     */
    @Deprecated
    @Override
    public void signFXCredit(FXBlankNoteApplyModel.UserFactors factors, IResultListener handler) {
        // The signing fields go in an inner map nested under the key map of an outer map, and both
        // maps start as BaseReqParamNetMap.
        Map<String, Object> _param = new BaseReqParamNetMap();
        Map<String, Object> param = new BaseReqParamNetMap();
        // If factors is null, the first put throws and the exception is printed. The request still
        // goes out, with an inner map lacking the signing fields.
        try {
            param.put("applyAmt", factors.applyAmt);
            param.put("channelNo", factors.channelNo);
            param.put("idNo", factors.idNo);
            param.put("idType", factors.idType);
            param.put("projectNo", factors.projectNo);
            param.put("putoutCardBank", factors.putoutCardBank);
            param.put("putoutCardNo", factors.putoutCardNo);

            param.put("custName", factors.custName);
            param.put("userIdResource", factors.userIdResource);
            param.put("registerName", factors.registerName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        _param.put("map", param);
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();

        // Posted with sendPost, so the handler gets the result without model translation.
        webHelper.sendPost(HttpConfig.URL_signFXCredit, _param, handler);

    }

    @Override
    public void getBQVerifyCode(BQBankcardModel model, IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        param.put("cardNo", model.cardNo);
        param.put("idno", model.idno);
        param.put("name", model.name);
        param.put("phone", model.phone);
        // scene is a fixed value. The card and identity fields are read directly from the model,
        // so a null model throws before any request is made.
        param.put("scene", "02");

        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BQVerifyCodeModel.class, HttpConfig.URL_baoqianCreditSendVerifyCode, param, listener);
    }

    @Override
    public void getBQBankList(IModelResultListener listener) {
        Map<String, Object> param = new BaseReqParamNetMap();
        // Same bank-list URL as newFosumSupportBankList, with type 4 in place of 3.
        param.put("type", 4);
        YSBBlankNotePaymentWebHelper webHelper = new YSBBlankNotePaymentWebHelper();
        webHelper.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_getCapitalTypeSupportBankList, param, listener);
    }

    @Override
    public void UserCreditpayRate(IModelResultListener<BaseModel> listener) {
        BaseReqParamNetMap param = new BaseReqParamNetMap();
        YSBBlankNotePaymentWebHelper model = new YSBBlankNotePaymentWebHelper();

        model.sendPostWithTranslate(BaseModel.class, HttpConfig.URL_UserCreditpayRate, param, listener);
    }

    @Override
    public void getCREDIT_BQ_LOAN_PROTOCOL_URL(final StringResultListener l) {
        GetSysConfHelper.getSysConf("CREDIT_BQ_LOAN_PROTOCOL_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String tag, BaseSysConfigModel data, List<BaseSysConfigModel> dataList, String message, String code) {
                // The value goes to the listener without an empty check; nothing is reported on
                // null data, failure or error.
                if (null != data) {
                    String json = data.get("CREDIT_BQ_LOAN_PROTOCOL_URL", String.class);
                    l.onResult(json);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String message, String code, String url) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void getCREDIT_BQ_WITHHOLD_PROTOCOL_URL(final StringResultListener l) {
        GetSysConfHelper.getSysConf("CREDIT_BQ_WITHHOLD_PROTOCOL_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(String tag, BaseSysConfigModel data, List<BaseSysConfigModel> dataList, String message, String code) {
                // Same pattern as getCREDIT_BQ_LOAN_PROTOCOL_URL, reading the withhold protocol
                // key instead.
                if (null != data) {
                    String json = data.get("CREDIT_BQ_WITHHOLD_PROTOCOL_URL", String.class);
                    l.onResult(json);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onFail(String message, String code, String url) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

}
