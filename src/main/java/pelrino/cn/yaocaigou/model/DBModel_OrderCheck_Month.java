/*
 * Monthly statement totals stored as doubles, covering overall cost, offline payments, coupons,
 * refunds and online channels; monthPay and couponPay have no explicit initializer and so start at
 * 0.0.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * 月结界面list列表dbmodel
 *
 */
public class DBModel_OrderCheck_Month extends DBModelBase{
    public double totalCost=0.00,//总花费
                    totalLocalPay=0.00,//线下总付款
                    totalCouponPay=0.00;//优惠卷付款总额
    @Deprecated
    public double totalAliPay=0.00;//阿里支付总计
    @Deprecated
    public double totalWebChatPay = 0.00;//微信支付总计
    @Deprecated
    public double totalOtherPay = 0.00;//其它支付总计
    @Deprecated
    public double totalBankCardPay = 0.00;//线下银行卡总计
    //默认线上支付字段
    public double totalNetBankPay = 0.00,
                    totalCreditPay = 0.00,
                    totalRefund = 0.00,//总退款金额

            monthPay,//月结 商家垫付
            couponPay;//优惠券支付 商家垫付
    /**
     * Adds only the four deprecated channel totals; totalNetBankPay, totalCreditPay, monthPay and
     * couponPay are left out. Example: ali 10.5 plus wechat 4.5 with the others at 0 gives 15.0.
     */
    public double getThirdPay() {
        return totalAliPay + totalWebChatPay + totalOtherPay + totalBankCardPay;
    }
}
