/*
 * Static methods that wrap the shopping-cart server calls. Each one builds a BaseReqParamNetMap of
 * request fields, creates a new ShoppingCartWebHelper and posts to an HttpConfig URL. Calls that
 * expect a typed reply use sendPostWithTranslate with the model class the reply is read into, such
 * as CartDataModel or AddToCartResultModel. Delete, amount update, move-to-favorites and the count
 * call use sendPost with a plain IResultListener. No method returns a value; results arrive only
 * through the listener.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.shoppingcart.model.AddToCartResultModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartDataModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.EmptyCartProviderCouponGroupInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.GetWholesaleClassClearListModel;
import pelrino.cn.yaocaigou.model.PackageModel;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class ShoppingCartWebHelper extends BaseWebHelper {

	/**
	 * 清空购物车批发品类列表
	 */
	public static void getWholesaleClassClearList(
			IModelResultListener<GetWholesaleClassClearListModel> listener) {
		// No fields are added beyond whatever BaseReqParamNetMap supplies itself.
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new ShoppingCartWebHelper().sendPostWithTranslate(
				GetWholesaleClassClearListModel.class,
				HttpConfig.URL_getWholesaleClassClearList, map, listener);
	}

	/**
	 * 清空购物车
	 */
	public static void clearShoppingCart(int type, List<Integer> typeList,
			IModelResultListener<GetWholesaleClassClearListModel> listener) {
		Map<String, Object> map = new BaseReqParamNetMap();
		// type and typeList come from the choices in the clear list, and the reply reuses
		// GetWholesaleClassClearListModel.
		map.put("type", type);
		map.put("typeList", typeList);
		new ShoppingCartWebHelper().sendPostWithTranslate(
				GetWholesaleClassClearListModel.class,
				HttpConfig.URL_clearShoppingCart, map, listener);
	}

	/**
	 * 按清单明细将商品加入购物车
	 */
	public static void joinShoppingCart(int wsNoteDetailId, String wholesaleId,
			int amount, IModelResultListener<AddToCartResultModel> listener) {
		// mapOf yields a BaseReqParamNetMap (the list overload assigns it to that type), so the
		// common request fields come along; wsNoteDetailId ties the added item to a note detail
		// line.
		Map map = StringUtils.mapOf("wholesaleId", wholesaleId);
		map.put("amount", amount);
		map.put("wsNoteDetailId", wsNoteDetailId);
		new ShoppingCartWebHelper().sendPostWithTranslate(
				AddToCartResultModel.class, HttpConfig.URL_joinShoppingCart,
				map, listener);
	}

	/**
	 * 将商品加入购物车,如果购物车中有该商品,数量累加<br>
	 * 如果此商品的优惠活动暂停,后台返回提示信息<br>
	 */
	public static void joinShoppingCart(ArrayList wholesaleIds,
			IModelResultListener<AddToCartResultModel> listener) {
		// All three joinShoppingCart overloads post to the same URL_joinShoppingCart and differ
		// only in the fields sent: a list of wholesaleIds here, and a single wholesaleId with an
		// amount in the others.
		BaseReqParamNetMap map = StringUtils
				.mapOf("wholesaleIds", wholesaleIds);
		new ShoppingCartWebHelper().sendPostWithTranslate(
				AddToCartResultModel.class, HttpConfig.URL_joinShoppingCart,
				map, listener);
	}

	/**
	 * 将商品加入购物车,如果购物车中有该商品,数量累加<br>
	 * 如果此商品的优惠活动暂停,后台返回提示信息<br>
	 * 这个方法不支持一次添加多种商品
	 */
	public static void joinShoppingCart(Map saProps, String wholesaleId,
			int amount, IModelResultListener listener) {
		Map map = StringUtils.mapOf("wholesaleId", wholesaleId);
		map.put("amount", amount);
		// The saProps key is sent only when analytics properties are given; with null, the request
		// has just wholesaleId and amount.
		if (saProps != null) {
			map.put("saProps", saProps);
		}
		// Unlike the other add-to-cart overloads, this one passes null as the reply class, and its
		// listener is raw.
		new ShoppingCartWebHelper().sendPostWithTranslate(null,
				HttpConfig.URL_joinShoppingCart, map, listener);
	}

	/**
	 * 删除购物车商品
	 */
	public static void deleteDrug(
			ArrayList<CartInfoModel> modifyClickedProductList,
			ArrayList<Integer> wholesaleIds, IResultListener listener) {
		Map map = StringUtils.mapOf("wholesaleIds", wholesaleIds);
		// Analytics properties come from the clicked items with the flag set to true;
		// updateDrugAmount builds them with false.
		map.put("saProps", SensorTrackerHelper.getModifyCartProps(
				modifyClickedProductList, true));
		new ShoppingCartWebHelper().sendPost(HttpConfig.URL_deleteDrug, map,
				listener);
	}

	/**
	 * 更新购物车商品数量
	 */
	public static void updateDrugAmount(
			ArrayList<CartInfoModel> modifyCheckProductList,
			IResultListener listener) {
		Map<String, Object> map = new BaseReqParamNetMap();
		// One entry per changed item; an empty input list sends an empty cartModifyList.
		List<Map<String, Object>> cartModifyListBodys = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < modifyCheckProductList.size(); i++) {
			Map<String, Object> cartList = new HashMap<String, Object>();
			// Integer.valueOf throws NumberFormatException for a non-numeric wholesaleId, and that
			// ends the method before any request is sent; for example "-99" becomes -99.
			cartList.put("wholesaleId",
					Integer.valueOf(modifyCheckProductList.get(i).wholesaleId));
			cartList.put("drugAmount",
					modifyCheckProductList.get(i).drugAmount);
			// isChosen is the int selection flag from the model, so the selection state goes along
			// with the amount in the same update.
			cartList.put("isChosen", modifyCheckProductList.get(i).isChosen);
			cartModifyListBodys.add(cartList);
		}
		map.put("cartModifyList", cartModifyListBodys);
		map.put("saProps", SensorTrackerHelper.getModifyCartProps(
				modifyCheckProductList, false));
		new ShoppingCartWebHelper().sendPost(HttpConfig.URL_updateDrugAmount,
				map, listener);
	}

	/**
	 * 移到收藏夹
	 */
	public static void moveToFavorWholesale(ArrayList<String> wholesaleIds,
			IResultListener listener) {
		// Ids here are Strings, while deleteDrug takes Integer ids for the same wholesaleIds key.
		BaseReqParamNetMap map = StringUtils.mapOf("wholesaleIds",
				wholesaleIds);
		new ShoppingCartWebHelper().sendPost(HttpConfig.URL_moveToFavorWholesale,
				map, listener);
	}

	/**
	 * 获取购物车数据
	 */
	public static void getShoppingCartInfo(
			IModelResultListener<CartDataModel> listener) {
		// Sends only the base request fields; the reply is read into CartDataModel.
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new ShoppingCartWebHelper().sendPostWithTranslate(CartDataModel.class,
				HttpConfig.URL_getShoppingCartInfo, map, listener);
	}

	/**
	 * 获取购物车商品数量
	 */
	public static void getWholesNumOfCart(IResultListener listener) {
		// The reply goes to a plain listener without a model class, so the caller reads the count
		// from the raw result.
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new ShoppingCartWebHelper().sendPost(HttpConfig.URL_getWholesNumOfCart,
				map, listener);
	}

	/**
	 * 获取空态优惠券信息
	 */
	public static void getEmptyCartCouponInfo(
			IModelResultListener<EmptyCartProviderCouponGroupInfoModel> listener) {
		// Base request fields only; the reply is read into EmptyCartProviderCouponGroupInfoModel.
		BaseReqParamNetMap map = new BaseReqParamNetMap();
		new ShoppingCartWebHelper()
				.sendPostWithTranslate(
						EmptyCartProviderCouponGroupInfoModel.class,
						HttpConfig.URL_getEmptyCartCouponInfo, map, listener);
	}

	public static void getPackageDrugInfoList(int wholesaleId, int cartAmount,
			IModelResultListener<PackageModel.PackageListModel> listener) {
		// This call takes wholesaleId as an int, not the String form used when adding to the cart,
		// and sends the item's current cartAmount along with it.
		Map<String, Object> map = new BaseReqParamNetMap();
		map.put("wholesaleId", wholesaleId);
		map.put("cartAmount", cartAmount);
		new ShoppingCartWebHelper().sendPostWithTranslate(
				PackageModel.PackageListModel.class,
				HttpConfig.URL_getPackageDrugInfoList, map, listener);
	}

}
