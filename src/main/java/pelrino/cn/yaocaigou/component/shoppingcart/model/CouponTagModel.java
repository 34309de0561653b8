/*
 * Promotion tag from the cart reply. It holds display text, a background colour and the promotion
 * group's name and description, with a couponSimplifyInfoList of the tiers that apply.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CouponTagModel extends BaseModel {
	/** 优惠类型ID */
	public int couponTagId;
	/** 显示的促销信息:例如：消炎爱心满减价 */
	public String word;
	public List<Double> couponMinPayList;
	/** 背景色 */
	public String bgColor;
	/** 促销组名称 */
	public String couponTypeGroupName;
	/** 促销组描述 */
	public String couponTypeGroupDesc;
	/** 优惠信息 */
	public List<CouponSimplifyInfoModel> couponSimplifyInfoList;

	/**
	 * One promotion tier: a minimum spend together with the coupon amount, discount or cash-back
	 * cap it unlocks.
	 */
	public static class CouponSimplifyInfoModel extends BaseModel {
		/** 优惠类别 */
		public int type;
		/** 最低消费金额 */
		public double minPay;
		/** 优惠券金额 */
		public double couponPrice;
		/** 折扣 */
		public double discount;
		/** 最高返现金额 */
		public double maxCash;
	}
}
