/*
 * One provider's group in the cart: its drugInfo item list, the selection and check counts,
 * totalPrice, delivery threshold text and coupon group ids. cashBackDTO holds the tiered cash-back
 * rule. providerIndex places the group within the cart, and CartInfoModel keeps a providerIndex
 * field with the same meaning. The constants at the end give the provider type codes 0, 1 and 2.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 
 * 说明：供货商中的商品列表实体
 */
public class ProviderModel extends BaseModel {
	public String providerName = "";
	public boolean isSelfSupport = false;
	public String providerLogo = "";
	public boolean isSelected = false;
	public double totalPrice = 0;
	public int providerSize = 0;
	public int checkSize = 0;
	public List<CartInfoModel> drugInfo;
	/**
	 * 供应商id
	 */
	public long providerId;
	public String providerSimpleName;
	/**
	 * 配送提示信息
	 */
	public String deliveryMessage;
	/**
	 * 配送费门槛
	 */
	public double deliveryFloor;
	/**
	 * 配送费门槛显示字符串
	 */
	public String deliveryFloorStr;
	public String deliveryFloorPrefix;
	public String deliveryFloorSuffix;
	@Deprecated
	public double totalPriceRemaining;
	/** 优惠券类型组ID */
	public int couponTypeGroupId = -1;
	public int partnerType;
	public List<Integer> plateformCouponTypeGroupIds;
	/** 分销商id列表 */
	public List<Integer> distributorProviderIds;
	public boolean isGlobal;
	/** 编辑状态下是否选中 */
	public boolean isEditSelected;
	/** 在购物车中的供应商index */
	public int providerIndex;
	public int jumpProviderId;
	public int jumpingProviderId;
	/** 返现信息 */
	public CashBack cashBackDTO; 
	
	/** 供应商类型 */
	public static final int TYPE_COMP = 0;
	/**
	 * Type codes follow TYPE_COMP at 0: official is 1 and distributor is 2.
	 */
	public static final int TYPE_OFFICAL = 1;//官方
	public static final int TYPE_DISTRIBUTOR = 2;//分销商
}
