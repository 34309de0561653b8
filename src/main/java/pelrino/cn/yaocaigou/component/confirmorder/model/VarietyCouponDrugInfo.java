package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.math.BigDecimal;

import pelrino.cn.base.coupon.model.CouponItem;

/**
 * 品种券计算用的单个药品信息: 服务端给出仓库、商品和总价, 其余金额在确认订单页按立减、
 * 仓库券、品种券、平台券、返利支付的顺序逐步分摊后写回.
 */
public class VarietyCouponDrugInfo extends BaseModel
{
	public int providerId;
	public int wholesaleId;
	/**
	 * 药品总价(单价 × 数量)
	 */
	public double drugTotalPrice;
	/**
	 * 1 为特价商品
	 */
	public int isSpecialOfferWholesale;

	/**
	 * 所在仓库是否使用月结
	 */
	public boolean isMonthPay = false;
	/**
	 * 是否可用返利支付
	 */
	public boolean canUseCashPay = false;

	/**
	 * 逐步扣减优惠后剩余的计算基数
	 */
	public BigDecimal baseValueAfterDiscount = BigDecimal.ZERO;
	/**
	 * 扣除立减后的金额
	 */
	public BigDecimal afterSubPay = BigDecimal.ZERO;
	/**
	 * 分摊到的仓库券金额
	 */
	public BigDecimal afterProviderCoupon = BigDecimal.ZERO;
	/**
	 * 分摊到的品种券金额
	 */
	public BigDecimal afterVarietyCoupon = BigDecimal.ZERO;
	/**
	 * 分摊到的平台券金额
	 */
	public BigDecimal afterPlatformCoupon = BigDecimal.ZERO;
	/**
	 * 可用返利支付的基数
	 */
	public BigDecimal cashBackPayBase = BigDecimal.ZERO;
	/**
	 * 分摊到的返利支付金额
	 */
	public BigDecimal cashBackPayAmount = BigDecimal.ZERO;
	/**
	 * 本药品可得返利
	 */
	public BigDecimal cashBack = BigDecimal.ZERO;

	/**
	 * 作用在本药品上的品种券
	 */
	public CouponItem varietyCoupon;
	/**
	 * 作用在本药品上的平台券
	 */
	public CouponItem platformCoupon;
}
