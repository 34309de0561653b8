/*
 * Payment breakdown of an order in doubles, except for the bank-transfer amount, which is held as
 * a float.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_payInfo extends DBModelBase
{
	public double coupon_pay;
	public double coupon_pay_prov;// 商家优惠券支付金额
	public double coupon_pay_qc;// 平台优惠券支付金额
	public double local_pay;// 货到付款金额
	public double third_party_pay;// 第三方支付金额
	public double total_cost;// 总计金额
	public String thirdPayName;

	public double balance = 0;
	public double alipay = 0;
	public double couponcost = 0;// 使用优惠卷总钱数
	/**
	 * Because this is a float, widening it to mix with the double totals can show float rounding,
	 * so 0.1f becomes about 0.10000000149.
	 */
	public float account = 0.0f;// 银行转账
	@Deprecated
	public double lastpay = 0;

}
