package com.brivovik.payment.conponent.ysb_balancepay.net;

import com.eltetor.web.IModelResultListener;

/**
 * 余额支付的网络接口定义
 */
public interface IYSBBalancePayWebHelper {

    /**
     * 使用账户余额支付
     */
    void balancePay(int businessType, int orderId, IModelResultListener modelResultListener);

}
