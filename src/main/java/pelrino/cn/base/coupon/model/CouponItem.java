package pelrino.cn.base.coupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;

/** 优惠券实体类 */
public class CouponItem extends BaseModel {
	/**
	 * 优惠券ID
	 */
	public String couponId = "";

	/**
	 * No default value, so this stays null unless it is filled.
	 */
	public List<Integer> varietyWholesaleIdList;
	//优惠券标签Id
	public int couponTagId;
	/**
	 * 优惠券类型
	 */
	public String couponType = "";
	/**
	 * 优惠券优惠金额
	 */
	public double couponPrice = 0;


	/**
	 * 优惠折扣
	 */
	public double discount = 0;


	/**
	 * 优惠券描述 用来给用户看
	 */
	public String couponDesc = "";

	/**
	 * 优惠券logo
	 */
	public String couponLogo = "";

	/**
	 * 优惠券状态 1|可使用 2|可领取 3|已使用 4|失效 5|过期
	 */
	public int status = 0;
	/**
	 * 优惠券结束时间
	 */
	public long endTime = 0;
	/**
	 * 优惠券开始时间
	 */
	public long beginTime = 0;
	/**
	 * 满足优惠券使用的条件
	 */
	public double minPay = 0;
	/**
	 * 实际可以优惠的金额
	 */
	public double realDiscountMoney;

	/**
	 * 可以使用优惠券的订单金额
	 */
	public double canUseCouponOrderMoney;

	/**
	 * 最大优惠金额
	 */
	public double maxCash = 0;

	/**
	 * 优惠券过期时间
	 */
	public String validDate = "";

	/**
	 * 优惠券不可使用的原因
	 */
	public String unavailableReason = "";

	/**
	 * 最大优惠描述
	 */
	public String maxCashDesc = "";

	/**
	 * 该优惠券全部可用的供应商Id列表
	 */
	public List<String> providerIdList;

	/**省去特殊逻辑判断，统一逻辑处理，直接通过该字段进行判断*/
	public int type = CouponConst.COUPON_TYPE_ALL_CUT;

	/**
	 * optional 可用优惠券商品
	 */
	public ArrayList<VarietyCouponDrugInfo> varietyProductList = new ArrayList<>();



	/**非请求字段*/
	/** 是否被选中（控制页面的UI显示,在返回下单页面时需要根据此字段修改可选优惠券选择列表） */
	public boolean isSelected = false;
}
