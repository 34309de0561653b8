package com.brivovik.payment.more.ysb_quickpass.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.brivovik.payment.interfaces.StringResultListener;
import com.brivovik.payment.model.GetPaySwitchConfigModelV4;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankLimitItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardQueryResponseModel;
import com.brivovik.payment.more.ysb_quickpass.model.BankInfoModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPreBindCardResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.BaoFuPrePayResultModel;

/**
 * Quick-pay bank card operations. The static methods of YSBQuickPassWebHelper have matching names
 * but are not declared as implementing this interface.
 */
public interface IYSBQuickPayWebHelper {

    /**
     * 设置默认账户
     *
     * @param bankCardId
     * @param isDefault
     * @param listener
     */
    public void setDefaultPaymentBankCard(int bankCardId, boolean isDefault, IModelResultListener listener);

    /**
     * 获取人已经绑定的银行卡的列表
     *
     * @param listener
     */
    public void getBoundBankCardList(IModelResultListener<BankCardModel> listener);

    /**
     * 删除银行卡
     *
     * @param bankCardId
     * @param phone
     * @param verifyCode
     * @param listener
     */
    public void deleteCard(int bankCardId, String phone, String verifyCode, IModelResultListener listener);

    /**
     * 快捷支付
     *
     * @param bankCardId   银行卡id
     * @param businessType 业务类型
     * @param orderId      订单号
     * @param payType
     */
    public void fastPay(int bankCardId, int businessType, int orderId, int payType, String businessNo, IResultListener listener);

    /**
     * 通过银行卡号查询银行卡信息
     *
     * @param cardno
     * @param listener
     */
    public void queryBankCard(String cardno, IModelResultListener<BankCardQueryResponseModel> listener);

    /**
     * 添加银行卡
     *
     * @param bankcardname
     * @param bankcardno
     * @param identity
     * @param phone
     * @param verifyCode
     * @param listener
     */
    public void addCard(String bankcardname, String bankcardno, String identity, String phone, String verifyCode, IModelResultListener listener);

    /**
     * 获取验证短信
     *
     * @param phone
     * @param codeType
     * @param listener
     */
    public void getVerifySM(String phone, String codeType, IResultListener listener);

    /**
     * 获取银行卡列表
     *
     * @param listener
     */
    public void getSupportedBankCardList(IModelResultListener<BankItemAdapter.BankItemModel> listener);

    /**
     * 获取银行卡限额
     *
     * @param listener
     */
    public void getSupportedBankCardLImitList(IModelResultListener<BankLimitItemAdapter.BankItemModel> listener);


    /**
     * 获取银行卡的详情
     *
     * @param bankCardId id主键
     * @param listener   请求回调
     */
    public void getMyBankCardDetailInfo(int bankCardId, IModelResultListener<BankInfoModel> listener);

    /**
     * 获取-银行卡支付切换开关的相关内容
     *
     * @param businessType 业务类型
     * @param listener     请求结果监听
     */
    public void getPaySwitchConfig(String orderId, int businessType, String payfor, boolean isUseBalance, double needPay, IModelResultListener<GetPaySwitchConfigModelV4> listener);

    /**
     * 获取是否已签约
     *
     * @param listener
     */
    void getIsYZBNContract(StringResultListener listener);

    /**
     * 宝付接口，获取验证码, 1绑定银行卡
     * 当持卡人未开通银行卡快捷支付功能时，
     * 商户调用本接口为其开通该功能，宝付系统
     * 将向持卡人的银行预留手机号上发送短信验证码。
     */
    public void prepareBindCard(int bankCardId, String bankCardNo, String phone, String businessNo, int idType, String id, String name, IModelResultListener<BaoFuPreBindCardResultModel> listener);

    /**
     * 宝付接口，获取验证码, 2快捷支付
     * 预支付同时向持卡人发送支付短信验证码
     */
    public void preparePayForFastPay(int bankCardId, int businessType, int orderId, String businessNo, String smsCode, IModelResultListener<BaoFuPrePayResultModel> listener);

    /**
     * 添加银行卡 新接口
     *
     * @param bankcardname
     * @param bankcardno
     * @param identity
     * @param phone
     * @param listener
     */
    public void addCard_V3170(String bankcardname, String bankcardno, String identity, String phone, IModelResultListener<BankCardModel> listener);
}
