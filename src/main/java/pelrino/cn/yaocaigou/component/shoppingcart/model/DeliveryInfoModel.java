/*
 * Delivery data for one provider in the cart: the fee threshold and message, the time-limited sale
 * items and the product total. Its providerList maps int keys to ProviderModel in a SparseArray.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import android.util.SparseArray;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 
 * 说明：供应商配送信息实体
 */
public class DeliveryInfoModel extends BaseModel {
	public int providerId;
	/**
	 * 供应商名称
	 */
	public String providerName;
	/**
	 * 供应商全称
	 */
	public String providerFullName;
	/**
	 * 配送费提示信息
	 */
	public String deliverPayMessage;
	/**
	 * 配送费门槛
	 */
	public double deliveryFloor;
	/**
	 * 限时特价商品列表
	 */
	public List<CartInfoModel> timeLimitSaleList;
	/** 商品总价钱 */
	public double productAmountSum;
	/** 店铺列表 */
	public SparseArray<ProviderModel> providerList;
}
