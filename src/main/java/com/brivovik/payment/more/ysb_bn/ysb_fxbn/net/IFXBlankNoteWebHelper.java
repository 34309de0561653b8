/*
 * Declares the network calls behind the blank-note credit feature: verification SMS, opening and
 * applying for credit, pre-signing and signing, bank lists, using credit to pay, changing the
 * repayment card, bill tips, contract text and loan proofs. Every method returns void, so results
 * come back only through the listener passed as the last argument. Calls whose response maps to a
 * model take an IModelResultListener, some typed to that model (for example FXPreSignModel) and
 * some raw. The bill tips and contract text calls take a StringResultListener instead.
 */
package com.brivovik.payment.more.ysb_bn.ysb_fxbn.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.brivovik.payment.conponent.blanknote_fx.model.FXBlankNoteGetPaymentInfoModel;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.CreditSpportBankModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBankCardRepayInfoModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXBlankNoteApplyModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXGetUserInfoForCPModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXPreSignModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.model.FXSendMSGModel;

/**
 * 金条web接口
 *
 */
public interface IFXBlankNoteWebHelper {

    /**
     * 获取验证码
     *
     * @param phone           手机号
     * @param type            验证码类型
     * @param resultJsonParse 数据解析类
     */
    public void getVerifySM(final String phone, final int type, IResultListener resultJsonParse);

    //金条开通
    public void applyFXBlankNote(int blank_note_state, String realName, String murmur, String phone, String address,
                                 String cardNo, IModelResultListener<FXBlankNoteApplyModel> helper);

    // FX:D端 发送给B端额度申请的短信
    public void fosumSendMessageUsingPOST(String realName, String idcard, String phone, String cardNo, String bankId,
                                          IModelResultListener<FXSendMSGModel> helper);

    // 额度申请第二步 -D端验证短信
    public void signFXCredit(FXBlankNoteApplyModel.UserFactors userFactors, IResultListener helper);

    // 信用购&自动账户用户签约前调用
    public void newFosumSupportBankList(IModelResultListener helper);

    /*
   * 审核用户绑定银行卡弹框
   * */
    public void checkFosunUserSignBefore(IModelResultListener helper);

    // 预签约
    public void preSign(String realName, String idcard, String phone, String cardNo, String bankId,
                        IModelResultListener<FXPreSignModel> helper);

    // FX:新标使用额度接口 B端调用
    public void useFosunCreditPay(FXBlankNoteGetPaymentInfoModel.Fcr fcr, IModelResultListener helper);

    // 获取信用付账单提示
    public void getCreditPayBillTips(StringResultListener helper);

    // 信用签约
    public void signFosunCredit(FXBankCardRepayInfoModel fxBankCardRepayInfoModel, IModelResultListener helper);

    // D端获取使用额度功能的用户资料
    public void getUserInfoForCreditPay(IModelResultListener<FXGetUserInfoForCPModel> helper);

    /*
     * 修改绑定的银行卡
     * FX:信用购设置-我的还款卡-设置还款卡接口
    * */
    public void changeFosunBankCard(FXBankCardRepayInfoModel fxBankCardRepayInfoModel, IModelResultListener helper);

    /**
     * 获取签约合同
     */
    public void getFuxing_Customer_Contract_Content(StringResultListener helper);


    /**
     * 生成某个用户的 信用贷款 借款凭证
     */
    public void getFosunCreditLoanProof(String orderId, IModelResultListener helper);

    /**
     * Overload of the order-id variant that identifies the loan by an
     * FXBlankNoteGetPaymentInfoModel.Fcr object instead of an order id string. Both report through
     * a raw IModelResultListener, so the caller must know which model type it receives.
     */
    public void getFosunCreditLoanProof(FXBlankNoteGetPaymentInfoModel.Fcr fcr, IModelResultListener helper);

    /**
     * 获取信用付支持的银行
     */
    public void getCreditSupportBank(IModelResultListener<CreditSpportBankModel> helper);
}
