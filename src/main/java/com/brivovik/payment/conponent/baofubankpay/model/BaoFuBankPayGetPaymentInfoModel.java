package com.brivovik.payment.conponent.baofubankpay.model;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

/**
 * @Description 宝付银行卡流程的数据结构
 **/
public class BaoFuBankPayGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    //短信验证码是否错误
    public boolean isSmsCodeError;
    //宝付错误信息的文案
    public String resultMsg;
}
