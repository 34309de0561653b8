/*
 * Carries wholesale list updates between screens through app-wide broadcasts that all share one
 * action. One sender puts a store business-scope string in the intent and the other puts the
 * cart's drug entries, while registerBroadcast subscribes a receiver to that same action. The
 * receiver hands the delivered intent and its current list to reFreshListData, which marks
 * matching wholesale items in place and returns the same list. Each sender fills only its own
 * extra, so each refresh applies one of the two updates and finds the other empty.
 */
package pelrino.cn.yaocaigou.utiltools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class YCGListBroadcastHelper {

	/**
	 * Both senders and the receiver filter in registerBroadcast use this string, so it must stay
	 * identical in all three places.
	 */
	public static final String ACTION_WHOLESALE_LIST = "action_wholesale_list";

	/* 获取门店经营范围广播的 key */
	public static final String EXTRA_BUSINESS_SCOPE_IN_STORE = "extra_business_scope_in_store";

	/* 获取购物车中数量广播的 key */
	public static final String EXTRA_NUMBER_OF_CART = "extra_number_of_cart";

	/**
	 * 发送获取门店经营范围广播
	 * 
	 * @param context
	 */
	public static void sendBusScopeInStoreBroadcast(Activity context, String busScope) {
		Intent intent = new Intent(ACTION_WHOLESALE_LIST);
		intent.putExtra(EXTRA_BUSINESS_SCOPE_IN_STORE, busScope);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取购物车中数量广播
	 * 
	 * @param context
	 */
	public static void setNumberOfCartBroadcast(Activity context, ArrayList<CartInfoModel> drugInCart) {
		Intent intent = new Intent(ACTION_WHOLESALE_LIST);
		intent.putParcelableArrayListExtra(EXTRA_NUMBER_OF_CART, drugInCart);
		context.sendBroadcast(intent);
	}

	/**
	 * 注册广播
	 * 
	 * @param context
	 * @param receiver
	 */
	public static void registerBroadcast(Activity context, BroadcastReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(ACTION_WHOLESALE_LIST));
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param data
	 * @param intent
	 */
	public static List<WholesalesModel> reFreshListData(List<WholesalesModel> data, Intent intent) {

		// A null intent or an empty list is returned untouched, without reading any extras.
		if (intent == null || CollectionUtil.isListEmpty(data)) {
			return data;
		}

		try {
			// 找出门店经营范围
			String busScope = intent.getStringExtra(EXTRA_BUSINESS_SCOPE_IN_STORE);
			// 在购物车中
			ArrayList<CartInfoModel> drugInCart = intent.getParcelableArrayListExtra(EXTRA_NUMBER_OF_CART);

			/* 1.门店经营范围 */
			if (CommonUtil.isStringNotEmpty(busScope)) {
				// A match only ever sets busiScopeInStore to true, so items that don't match keep
				// whatever flag they already had. Ids are compared as text, e.g. scope "12"
				// matches wholesaleid 12.
				for (WholesalesModel tempData : data) {

					// Type 4 entries are containers whose businessItemData holds a nested list, so
					// matches are applied to the nested items and not to the container.
					if (tempData.businessItemType == 4) { // 优惠专区
						if (tempData.businessItemData instanceof List) {
							List<WholesalesModel> preference = (List<WholesalesModel>) tempData.businessItemData;
							for (WholesalesModel preferenceData : preference) {
								if (busScope.equals("" + preferenceData.wholesaleid)) {
									preferenceData.busiScopeInStore = true;
								}
							}
						}
					} else {

						if (busScope.equals("" + tempData.wholesaleid)) {
							tempData.busiScopeInStore = true;
						}
					}
				}
			}

			/* 2.在购物车的数量 */
			if (CollectionUtil.isListNotEmpty(drugInCart)) {
				// Every list item is checked against every cart entry, so when two cart entries
				// share a wholesaleId the later one's amount wins. Example: cart entry "12" with
				// drugAmount 3 sets joinedAmount 3 and joinstatus 1 on item 12, while drugAmount 0
				// sets joinstatus 0.
				for (WholesalesModel tempData : data) {
					for (CartInfoModel cart : drugInCart) {
						if (tempData.businessItemType == 4) { // 优惠专区
							if (tempData.businessItemData instanceof List) {
								List<WholesalesModel> preference = (List<WholesalesModel>) tempData.businessItemData;

								for (WholesalesModel preferenceData : preference) {
									if (cart.wholesaleId.equals("" + preferenceData.wholesaleid)) {
										preferenceData.joinCarMap.joinedAmount = cart.drugAmount;
										if (preferenceData.joinCarMap.joinedAmount != 0) {
											preferenceData.joinstatus = 1;
										} else {
											preferenceData.joinstatus = 0;
										}
									}
								}
							}
						} else {
							if (cart.wholesaleId.equals("" + tempData.wholesaleid)) {
								tempData.joinCarMap.joinedAmount = cart.drugAmount;
								if (tempData.joinCarMap.joinedAmount != 0) {
									tempData.joinstatus = 1;
								} else {
									tempData.joinstatus = 0;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception thrown while matching is printed, and the list is returned with
			// whatever updates were applied before it.
			e.printStackTrace();
		}
		return data;
	}
}
