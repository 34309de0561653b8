/*
 * Holds the shopping cart as static state shared by every caller. loadCartInfo turns the server
 * response into one flat row list, cartList, and records a snapshot of each drug's amount and
 * choice in originCartList. The add, delete, move-to-favourite and amount-update methods call
 * ShoppingCartWebHelper, and on success patch cartList and cartNum, broadcast the affected amounts
 * through YCGListBroadcastHelper and report back through the listener interfaces. Quantity edits
 * are queued with addUpdateList and sent by updateItemAmount, which drops entries that still match
 * the snapshot. initCart, or a finished loadCartInfo, must run before methods that read cartList
 * or updatedCartList.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.utils;

import android.app.Activity;
import android.util.SparseArray;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.yaocaigou.component.shoppingcart.model.AddToCartResultModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartDataModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CouponTagModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DeliveryInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.WholesaleTagModel;
import pelrino.cn.yaocaigou.component.shoppingcart.net.ShoppingCartWebHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart_StyleOne;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

public class BaseCartHelper extends BaseObject {

	/**
	 * Display rows in order: for each provider a header row, optional tag rows, its drug rows and
	 * a footer row, followed by all invalid drugs.
	 */
	public static ArrayList<CartInfoModel> cartList;
	public static List<DeliveryInfoModel> deliveryList;
	public static List<ProviderModel> providerList;
	/**
	 * Drug rows waiting to be sent by updateItemAmount, filled by addUpdateList and by
	 * checkAmountValid.
	 */
	public static ArrayList<CartInfoModel> updatedCartList;
	/**
	 * Copies taken at load time holding only cartId, drugAmount and isChosen, used to tell real
	 * edits from unchanged rows.
	 */
	public static ArrayList<CartInfoModel> originCartList;
	public static List<WholesaleTagModel> wholesaleTaglList;

	/**
	 * Count of drug rows only; header, footer, tag and invalid rows are left out when loadCartInfo
	 * derives it.
	 */
	public static int cartNum = 0;
	/**
	 * Only reset by clearData; no method here writes another value.
	 */
	public static double mTotalPrice = 0;
	public static double discountPrice = 0;
	/**
	 * Size of the last batch sent by deleteAllInvalidItems or the multi-item deleteItem.
	 */
	public static int deletedNum = 0;
	public static String deliveryTip;

	/**
	 * Read through getClearMsg, which returns clearMsg only while this is true.
	 */
	public static boolean needClear;
	public static String clearMsg = "";

	public static List<CouponTagModel> couponTagList;
	public interface GetCartNumListener {
		void onFinish();
	}

	/**
	 * The model passed to onFinish is the AddToCartResultModel from the server in
	 * addToCart(Activity, ArrayList, ArrayList, listener).
	 */
	public interface OnFinishCartActionListener {
		void onFinish(boolean isSuccess, Object model);

		void getMessage(String message);
	}

	/**
	 * Callers in this class call onFinish first and then getMessage, except the single-item
	 * deleteItem, which delivers the message first.
	 */
	public interface OnFinishLoadingListener {
		void onFinish(boolean isSuccess);

		void getMessage(String message);
	}


	/**
	 * The first entry is a heading line added once; each further entry names a drug and its new
	 * amount, and the list grows until clearData empties it.
	 */
	public static ArrayList<String> modifiedHints;

	public static void add2CartEventTracker(int drugId, String actionName) {
	}

	/**
	 * The two lists are created on demand so the method also works before initCart.
	 */
	public static void checkAmountValid(CartInfoModel cartInfo) {
		if (modifiedHints == null)
			modifiedHints = new ArrayList<String>();
		if (updatedCartList == null)
			updatedCartList = new ArrayList<CartInfoModel>();

		int amount = cartInfo.drugAmount;

		// Below the minimum the amount becomes drugMinAmount and the method returns, so the step
		// check is skipped for this call.
		if (amount < cartInfo.drugMinAmount) {
			if (modifiedHints.size() == 0) {
				modifiedHints.add("以下商品，已按商家要求的最低起订量和购买倍数自动调整\n");
			}
			cartInfo.drugAmount = cartInfo.drugMinAmount;
			modifiedHints.add(cartInfo.drugName + ",数量改为:" + cartInfo.drugAmount);
			updatedCartList.add(cartInfo);
			return;
		}

		// Whatever CommonUtil.getIncreasedNumber returns for this amount and step is taken as the
		// valid amount; only a different value changes the drug and queues it.
		int tempAmount = CommonUtil.getIncreasedNumber(amount, cartInfo.step);
		if (tempAmount != cartInfo.drugAmount) {
			if (modifiedHints.size() == 0) {
				modifiedHints.add("以下商品，已按商家要求的最低起订量和购买倍数自动调整\n");
			}
			cartInfo.drugAmount = tempAmount;
			modifiedHints.add(cartInfo.drugName + ",数量改为:" + cartInfo.drugAmount);
			updatedCartList.add(cartInfo);
		}
	}

	/**
	 * Lists are cleared in place rather than set to null, so after loadCartInfo this empties the
	 * lists taken from the last response; deletedNum, deliveryTip and clearMsg keep their values.
	 */
	public static void clearData() {
		// The out-of-stock list holds cartList positions, so it is reset together with cartList to
		// keep the indices in step.
		OutOfStockHelper.initOosList();

		if (cartList != null)
			cartList.clear();
		if (providerList != null)
			providerList.clear();
		if (updatedCartList != null)
			updatedCartList.clear();
		if (deliveryList != null)
			deliveryList.clear();
		if (wholesaleTaglList != null)
			wholesaleTaglList.clear();
		if (couponTagList != null)
			couponTagList.clear();
		if (modifiedHints != null)
			modifiedHints.clear();
		if (originCartList != null)
			originCartList.clear();
		cartNum = 0;
		mTotalPrice = 0;
		discountPrice = 0;
		needClear = false;
	}

	/**
	 * Sends every row with isValid false in one request; cartList and cartNum are not changed
	 * here, and when no such row exists nothing is sent and the listener is not called.
	 */
	public static void deleteAllInvalidItems(final OnFinishLoadingListener listener) {
		ArrayList<Integer> wholesalerIds = new ArrayList<Integer>();
		ArrayList<CartInfoModel> temp = new ArrayList<CartInfoModel>();
		CartInfoModel item;
		for (int i=0; i<cartList.size(); i++) {
			item = cartList.get(i);
			if (!item.isValid) {
				// The index passed is the row's position in cartList.
				OutOfStockHelper.removeItemFromOosList(i);
				wholesalerIds.add(Integer.valueOf(item.wholesaleId));
				temp.add(item);
			}
		}
		if (wholesalerIds.isEmpty()) {
			return;
		}

		// deletedNum is static and shared and records the size of the latest batch delete.
		deletedNum = wholesalerIds.size();
		ShoppingCartWebHelper.deleteDrug(temp, wholesalerIds,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {

						if (cfr.isOK) {
							try {
								// Only code 40001 leads to onFinish(true); an exception thrown
								// while parsing or comparing the code is logged, and if it happens
								// before the listener calls, the listener hears nothing.
								String json = cfr.tag + "";
								DBModel_httprequest model = new DBModel_httprequest();
								model.setModelByJson(json);
								if (model.code.equals("40001")) {
									if (listener != null) {
										listener.onFinish(true);
									}
								} else {
									if (listener != null) {
										listener.onFinish(false);
									}
								}
								if (listener != null)
									listener.getMessage(model.message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
					}
				});
	}

	/**
	 * Same request and result handling as deleteAllInvalidItems, but limited to the rows
	 * CartHelper.getInvalidListByProvider returns for this provider, and deletedNum is not set.
	 */
	public static void deleteInvalidItemsByProviderId(int providerId,
			final OnFinishLoadingListener listener) {
		ArrayList<Integer> wholesalerIds = new ArrayList<Integer>();
		ArrayList<CartInfoModel> temp = new ArrayList<CartInfoModel>();
		CartInfoModel item;
		for (int i = 0; i < CartHelper.getInvalidListByProvider(providerId)
				.size(); i++) {
			item = CartHelper.getInvalidListByProvider(providerId).get(i);

			if (!item.isValid) {
				// The index passed is the item's position in cartList.
				OutOfStockHelper.removeItemFromOosList(cartList.indexOf(item));
				wholesalerIds.add(Integer.valueOf(item.wholesaleId));
				temp.add(item);
			}
		}
		if (wholesalerIds.isEmpty()) {
			return;
		}
		ShoppingCartWebHelper.deleteDrug(temp, wholesalerIds,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {

						if (cfr.isOK) {
							try {
								String json = cfr.tag + "";
								DBModel_httprequest model = new DBModel_httprequest();
								model.setModelByJson(json);

								if (model.code.equals("40001")) {
									if (listener != null) {
										listener.onFinish(true);
									}
								} else {
									if (listener != null) {
										listener.onFinish(false);
									}
								}
								if (listener != null)
									listener.getMessage(model.message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
					}
				});
	}

	/**
	 * Deletes every row marked isEditSelected in one request; unlike deleteAllInvalidItems, an
	 * empty selection reports onFinish(false).
	 */
	public static void deleteItem(final Activity act, final OnFinishLoadingListener listener) {
		ArrayList<Integer> wholesalerIds = new ArrayList<Integer>();
		ArrayList<CartInfoModel> temp = new ArrayList<CartInfoModel>();
		CartInfoModel item;

		for (int i = 0; i < cartList.size(); i++) {
			item = cartList.get(i);
			if (item.isEditSelected) {
				OutOfStockHelper.removeItemFromOosList(i);
				wholesalerIds.add(Integer.valueOf(item.wholesaleId));
				temp.add(item);
			}
		}
		if (wholesalerIds.isEmpty()) {
			if (listener != null)
				listener.onFinish(false);
			return;
		}

		// Copied to a final local so the callback subtracts the size of this batch even if
		// deletedNum is overwritten by another delete before the response.
		final int deleteCount = wholesalerIds.size();
		deletedNum = deleteCount;
		ShoppingCartWebHelper.deleteDrug(temp, wholesalerIds,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {

						if (cfr.isOK) {
							try {
								String json = cfr.tag + "";
								DBModel_httprequest model = new DBModel_httprequest();
								model.setModelByJson(json);
								if (model.code.equals("40001")) {
									if (listener != null) {
										listener.onFinish(true);
									}
									// Only cartNum is lowered; the rows stay in cartList.
									cartNum -= deleteCount;
									// Each deleted wholesale id is broadcast as a stub row with
									// amount 0, so other lists can reset that drug's count.
									ArrayList<CartInfoModel> cartInfos = new ArrayList<CartInfoModel>();
									CartInfoModel info;
									for (Integer id : wholesalerIds) {
										info = new CartInfoModel();
										info.wholesaleId = id + "";
										info.drugAmount = 0;
										cartInfos.add(info);
									}
									YCGListBroadcastHelper.setNumberOfCartBroadcast(act,
											cartInfos);
								} else {
									if (listener != null) {
										listener.onFinish(false);
									}
								}
								if (listener != null)
									listener.getMessage(model.message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
					}
				});
	}

	/**
	 * Deletes one row; Integer.parseInt throws before any request if wholesaleId is not numeric.
	 */
	public static void deleteItem(final Activity act, CartInfoModel cartModel,
			final OnFinishLoadingListener listener) {
		final ArrayList<Integer> wholesaleIds = new ArrayList<Integer>(1);
		final ArrayList<CartInfoModel> temp = new ArrayList<CartInfoModel>(1);

		wholesaleIds.add(Integer.parseInt(cartModel.wholesaleId));
		temp.add(cartModel);

		ShoppingCartWebHelper.deleteDrug(temp, wholesaleIds,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {

						if (cfr.isOK) {
							try {
								String json = cfr.tag + "";
								DBModel_httprequest model = new DBModel_httprequest();
								model.setModelByJson(json);
								if (listener != null)
									listener.getMessage(model.message);
								if (model.code.equals("40001")) {
									if (listener != null) {
										listener.onFinish(true);
									}
									// Unlike the batch delete, the row itself is removed from
									// cartList and cartNum drops by one.
									cartList.remove(cartModel);
									cartNum--;
									ArrayList<CartInfoModel> cartInfos = new ArrayList<CartInfoModel>();
									CartInfoModel info;
									for (Integer id : wholesaleIds) {
										info = new CartInfoModel();
										info.wholesaleId = id + "";
										info.drugAmount = 0;
										cartInfos.add(info);
									}
									YCGListBroadcastHelper.setNumberOfCartBroadcast(act,
											cartInfos);
								} else {
									if (listener != null) {
										listener.onFinish(false);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
					}
				});
	}

	public static String getClearMsg() {
		return needClear ? clearMsg : "";
	}

	/**
	 * Creates only the lists that are null, so calling it again keeps existing rows.
	 */
	public static void initCart() {
		if (cartList == null)
			cartList = new ArrayList<CartInfoModel>();
		if (updatedCartList == null)
			updatedCartList = new ArrayList<CartInfoModel>();
		if (originCartList == null)
			originCartList = new ArrayList<CartInfoModel>();
	}

	/**
	 * Copies the provider's fields onto a row and gives the row a fresh random cartinfoId, which
	 * addUpdateList uses to tell rows apart; provider.drugInfo must still be set because its size
	 * is read here.
	 */
	public static void initProviderInCartModel(CartInfoModel cart,
			ProviderModel provider, int providerIndex) {
		cart.cartinfoId = UUID.randomUUID().getLeastSignificantBits();
		cart.providerId = provider.providerId;
		cart.provider = provider.providerName;
		cart.providerLogo = provider.providerLogo;
		cart.providerSize = provider.drugInfo.size();
		cart.jumpProviderId = provider.jumpProviderId;
		cart.isSelfSupport = provider.isSelfSupport;
		cart.deliveryFloor = provider.deliveryFloor;
		cart.deliveryFloorStr = provider.deliveryFloorStr;
		cart.deliveryFloorPrefix = provider.deliveryFloorPrefix;
		cart.deliveryFloorSuffix = provider.deliveryFloorSuffix;
		cart.couponTypeGroupId = provider.couponTypeGroupId;
		cart.distributorProviderIds = provider.distributorProviderIds;
		cart.plateformCouponTypeGroupIds = provider.plateformCouponTypeGroupIds;
		cart.isGlobal = provider.isGlobal;
		cart.providerIndex = providerIndex;
	}

	public static boolean isCartEmpty() {
		// Header and footer rows count, so a cart holding only provider rows is not reported
		// empty.
		return cartList == null || cartList.size() == 0 ? true : false;
	}

	/**
	 * cartList不为空，不代表购物车就不为空，也许都是无效商品
	 * @param checkValidItem
	 *            是否需要判断是否有有效商品
	 */
	public static boolean isCartEmpty(boolean checkValidItem) {
		boolean isEmpty = isCartEmpty();
		// The loop stops at the first valid row, so validItemCount is only ever 0 or 1; header,
		// footer and tag rows are built with isValid true and also count.
		if (checkValidItem) {
			int validItemCount = 0;
			for (int i = 0; i < cartList.size(); i++) {
				CartInfoModel cart = cartList.get(i);
				if (cart != null && cart.isValid) {
					validItemCount++;
					break;
				}
			}
			isEmpty = validItemCount <= 0;
		}
		return isEmpty;
	}

	/**
	 * Rebuilds all cart state from the server response; onFinish(true) is called only after
	 * cartList, cartNum, the delivery data and the clear flags are set.
	 */
	public static void loadCartInfo(final OnFinishLoadingListener listener) {
		ShoppingCartWebHelper.getShoppingCartInfo(new IModelResultListener<CartDataModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel responseModel) {
						return true;
					}

					@Override
					public void onSuccess(String code, CartDataModel modelReturned,
							List<CartDataModel> modelListReturned,
							String message, String responseString) {
						// initCart must run first so the lists exist; clearData then empties them
						// and zeroes cartNum before any row is added.
						initCart();
						clearData();

						// With neither list in the response the cart stays empty and is reported
						// as loaded.
						if (modelReturned.providerDrugInfoList == null
								&& modelReturned.invalidDrugInfoList == null) {
							if (listener != null)
								listener.onFinish(true);
							return;
						}

						wholesaleTaglList = modelReturned.tabWholesaleTagList;
						couponTagList = modelReturned.couponTagList;
						int cartListSize = 0;
						// 商品分组标签行的数量，不计入购物车商品数
						int headerNum = 0;
						if (modelReturned.providerDrugInfoList != null) {
							providerList = modelReturned.providerDrugInfoList;
							for (int i = 0; i < providerList.size(); i++) {
								ProviderModel provider = modelReturned.providerDrugInfoList
										.get(i);

								provider.providerSize = 0;
								provider.checkSize = 0;
								// A random id replaces the server's providerId;
								// initProviderInCartModel copies it into the header, drug, tag and
								// footer rows so they share one value.
								provider.providerId = UUID.randomUUID()
										.getLeastSignificantBits();
								provider.providerIndex = i;

								// Header row for the provider, marked by isFirstNProvider.
								CartInfoModel cartInfo = new CartInfoModel();
								initProviderInCartModel(cartInfo, provider, i);
								cartInfo.isValid = true;
								cartInfo.isFirstInValid = false;
								cartInfo.isFirstNProvider = true;
								cartList.add(cartInfo);
								cartListSize++;
								// listSize=0存放商家信息
								// listSize=1存放第一个药品信息

								for (int j = 0; j < provider.drugInfo.size(); j++) {
									cartInfo = provider.drugInfo.get(j);
									// Both the original amount and the snapshot are taken before
									// checkAmountValid, so an amount it adjusts differs from the
									// snapshot and is not dropped by updateItemAmount.
									cartInfo.orignalAmount = cartInfo.drugAmount;
									CartInfoModel oldCart = new CartInfoModel();
									oldCart.cartId = cartInfo.cartId;
									oldCart.drugAmount = cartInfo.drugAmount;
									oldCart.isChosen = cartInfo.isChosen;
									originCartList.add(oldCart);
									initProviderInCartModel(cartInfo, provider, i);
									cartInfo.drugFactoryName = provider.drugInfo
											.get(j).drugFactoryName;
									checkAmountValid(cartInfo);
									cartInfo.isValid = true;
									cartInfo.isFirstInValid = false;
									cartInfo.isFirstNProvider = false;
									cartInfo.isLastNProvider = false;
									cartInfo.canSwipe = true;
									// A tagged drug is the last of its tag group when the next
									// drug has another tag or it is the provider's last drug; tags
									// 5, 5, 7 mark the second and third drugs.
									if (cartInfo.subPayTagId > 0) {
										if ((j) + 1 < provider.drugInfo.size()) {
											if (provider.drugInfo.get(j + 1).subPayTagId != cartInfo.subPayTagId) {
												cartInfo.isLastSubPay = true;
											}
										} else if (j == provider.drugInfo.size() - 1) {
											cartInfo.isLastSubPay = true;
										}
									}
									// Only drugs with isChosen 2 start selected, and
									// provider.providerSize, reset to 0 above, counts them.
									if(cartInfo.isChosen == 2){
										cartInfo.isSelected = true; //如果不可选，就不选中
										provider.providerSize++;
									}

									cartListSize++;

									// A tag row goes before a tagged drug that is first or whose
									// tag differs from the previous drug's; the short-circuit
									// keeps get(j - 1) from running when j is 0, so tags 0, 5, 5,
									// 7 give rows before the second and fourth drugs.
									if ((j == 0 && 0 != cartInfo.subPayTagId)
											|| (0 != cartInfo.subPayTagId && provider.drugInfo.get(j - 1).subPayTagId != cartInfo.subPayTagId)) {
										WholesaleTagModel tagModel;
										CartInfoModel temp = new CartInfoModel();
										for (Iterator<WholesaleTagModel> iterator = wholesaleTaglList
												.iterator(); iterator.hasNext();) {
											tagModel = iterator.next();
											if (tagModel.subPayTagId == cartInfo.subPayTagId) {
												temp.wholesaleTagModel = tagModel;
												temp.isValid = true;
												temp.canSwipe = false;
												temp.isLastNProvider = false;
												temp.isFirstNProvider = false;
												temp.providerId = provider.providerId;
												temp.subPayTagId = cartInfo.subPayTagId;
												temp.providerIndex = i;
												// cartListSize is bumped only when a matching tag is
												// found, yet the header row is added to cartList
												// regardless, so a tag id missing from
												// wholesaleTaglList leaves cartListSize one short of
												// the real row count.
												cartListSize++;
												break;
											}
										}
										cartList.add(temp);
										headerNum++;
									}
									cartList.add(cartInfo);
									// 加入越界集合
									if (cartInfo.isAmountOverflow) {
										// The drug has just been added, so its index is the last
										// position in cartList.
										OutOfStockHelper.addOosList(cartList.size() - 1);

									}
									CartHelper.checkRemainingAmount(cartInfo.subPayTagId);


									// Footer row after the provider's last drug, marked by
									// isLastNProvider; a provider with no drugs gets none.
									if (j == provider.drugInfo.size() - 1) {
										// 加到这个商家最后一个商品的后面
										CartInfoModel infoModel = new CartInfoModel();
										initProviderInCartModel(infoModel, provider, i);
										infoModel.isValid = true;
										infoModel.isFirstInValid = false;
										infoModel.isLastNProvider = true;
										cartListSize++;
										cartList.add(infoModel);
									}
								}

								// Released only after the drug loop, since initProviderInCartModel
								// reads drugInfo.size() for every row built above.
								provider.drugInfo = null;
								provider.deliveryMessage = modelReturned.deliveryMessage;
							}
						}
						int invalidNum = 0;
						CartInfoModel cartInfo;
						if (modelReturned.invalidDrugInfoList != null) {
							invalidNum = modelReturned.invalidDrugInfoList.size();
							for (int k = 0; k < invalidNum; k++) {

								// Invalid drugs get a fresh cartinfoId, an empty provider name,
								// and only the first sets isFirstInValid.
								cartInfo = modelReturned.invalidDrugInfoList.get(k);
								cartInfo.cartinfoId = UUID.randomUUID()
										.getLeastSignificantBits();
								cartInfo.isValid = false;
								cartInfo.provider = "";
								if (k == 0) {
									cartInfo.isFirstInValid = true;
								}
								cartList.add(modelReturned.invalidDrugInfoList.get(k));
							}
						}

						if (providerList == null)
							providerList = new ArrayList<ProviderModel>();
						// Subtracts one header and one footer per provider, the tag rows and the
						// invalid rows; two providers with 3 and 2 drugs, one tag row and one
						// invalid drug give 11 rows and 11 - 1 - 4 - 1 = 5.
						cartNum = cartList.size() - invalidNum - providerList.size()
								* 2 - headerNum;
						deliveryList = modelReturned.providerDeliveryInfoList;
						if (deliveryList != null) {
							DeliveryInfoModel model;
							for (Iterator<DeliveryInfoModel> iterator = deliveryList
									.iterator(); iterator.hasNext();) {
								model = iterator.next();
								// Each delivery entry starts with an empty SparseArray of
								// providers.
								model.providerList = new SparseArray<>();
							}
						}
						deliveryTip = modelReturned.deliveryMessage;
						BaseCartHelper.needClear = modelReturned.needClear;
						BaseCartHelper.clearMsg = modelReturned.clearMsg;
						if (listener != null)
							listener.onFinish(true);
					}

					@Override
					public void onFail(String code, String message, String responseString) {
						if (listener != null) {
							listener.onFinish(false);
							listener.getMessage(message);
						}
					}

					@Override
					public void onError(String errorString) {
						if (listener != null)
							listener.onFinish(false);
					}
				});
	}

	/**
	 * @param wholesaleHomeId
	 *            药品在商家的id
	 */
	public static void addToCartWN(final int drugId, final int wholesaleHomeId, String remarks,
			final int number, final OnFinishLoadingListener listener) {

		ShoppingCartWebHelper.joinShoppingCart(wholesaleHomeId, remarks, number,
				new IModelResultListener<AddToCartResultModel>() {

					@Override
					public void onSuccess(String code, AddToCartResultModel modelReturned,
							List<AddToCartResultModel> modelListReturned,
							String message, String responseString) {
						cartNum++;

						CartInfoModel infoModel = new CartInfoModel();
						infoModel.wholesaleId = String.valueOf(wholesaleHomeId);
						infoModel.drugAmount = number;
						cartList.add(infoModel);

						if (listener != null) {
							listener.onFinish(true);
							listener.getMessage(message);
						}
					}

					@Override
					public void onFail(String code, String message, String responseString) {
						if (listener != null)
							listener.getMessage(message);
					}

					@Override
					public void onError(String errorString) {
						if (listener != null)
							listener.getMessage(errorString);
					}

					@Override
					public boolean onGetResultModel(NetResultModel responseModel) {
						return true;
					}
				});
	}

	public static void addToCart(final Activity act, final ArrayList<Integer> drugIds,
			final ArrayList<CartInfoModel> infoList, final OnFinishCartActionListener listener) {
		// On success cartNum is taken from the server's count rather than counted locally,
		// infoList is appended to cartList, and the broadcast goes out after the listener calls.
		ShoppingCartWebHelper.joinShoppingCart(drugIds,
				new IModelResultListener<AddToCartResultModel>() {

					@Override
					public void onSuccess(String code,
							AddToCartResultModel modelReturned,
							List<AddToCartResultModel> modelListReturned,
							String message, String responseString) {

						cartNum = modelReturned.count;
						cartList.addAll(infoList);
						if (listener != null) {
							listener.onFinish(true, modelReturned);
							listener.getMessage(message);
						}

						YCGListBroadcastHelper.setNumberOfCartBroadcast(act, infoList);
					}

					@Override
					public void onFail(String code, String message, String responseString) {
						if (listener != null)
							listener.getMessage(message);
					}

					@Override
					public void onError(String errorString) {
						if (listener != null)
							listener.getMessage(errorString);
					}

					@Override
					public boolean onGetResultModel(NetResultModel responseModel) {
						return true;
					}
				});
	}

	/**
	 * initCart runs before the request so cartList exists when onSuccess reads it.
	 */
	public static void addToCart(Map cartItems, final Activity act,
			final int number, final String wholesaleId, final int drugAmount,
			final OnFinishLoadingListener listener) {

		initCart();

		ShoppingCartWebHelper.joinShoppingCart(cartItems, wholesaleId, drugAmount,
				new IModelResultListener() {

					@Override
					public void onError(String errorString) {
						if (listener != null)
							listener.onFinish(false);
					}

					@Override
					public void onFail(String code, String message, String responseString) {
						if (listener != null) {
							listener.onFinish(false);
							// Any failure code other than 40041 also hands its message to the
							// listener.
							if (!(code.equals("40041")))
								listener.getMessage(message);
						}
					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

					@Override
					public void onSuccess(String code, Object model, List modelList,
							String message, String responseString) {
						CartInfoModel cartinfo = new CartInfoModel();
						cartinfo.wholesaleId = wholesaleId;
						cartinfo.drugAmount = drugAmount;
						boolean isExist = false;
						// No break: every row with this wholesaleId gets the new amount, and a row
						// is appended only if none matched.
						for (int i = 0; i < cartList.size(); i++) {
							if (cartList.get(i).wholesaleId
									.equals(cartinfo.wholesaleId)) {
								cartList.get(i).drugAmount = drugAmount;
								isExist = true;
							}
						}
						if (!isExist) {
							cartList.add(cartinfo);
						}
						// The count is fetched from the server, and the whole cartList is
						// broadcast only once that request finishes.
						updateCartNum(new GetCartNumListener() {

							@Override
							public void onFinish() {
								YCGListBroadcastHelper.setNumberOfCartBroadcast(act,
										cartList);
							}
						});

						if (listener != null) {
							listener.onFinish(true);
							listener.getMessage(message);
						}
					}

				});
	}

	/**
	 * Queues a drug row for updateItemAmount, skipping header and footer rows and wholesaleId
	 * "-99"; a row already queued with the same cartinfoId is replaced, so each row is queued at
	 * most once.
	 */
	public static void addUpdateList(CartInfoModel cartInfoModel) {
		if (!(cartInfoModel.isFirstNProvider || cartInfoModel.isLastNProvider)
				&& !cartInfoModel.wholesaleId.equals("-99")) {
			for (int i = 0; i < updatedCartList.size(); i++) {
				if (updatedCartList.get(i).cartinfoId == cartInfoModel.cartinfoId) {
					updatedCartList.set(i, cartInfoModel);
					return;
				}

			}
			updatedCartList.add(cartInfoModel);
		}
	}

	/**
	 * Moves one row's drug to favourites; on code 40001 only that id is broadcast with amount 0,
	 * while cartList and cartNum stay as they are.
	 */
	public static void moveToFavourite(final Activity act, CartInfoModel cartModel,
			final OnFinishLoadingListener listener) {
		final ArrayList<String> wholesaleIds = new ArrayList<String>(1);
		wholesaleIds.add(cartModel.wholesaleId);

		ShoppingCartWebHelper.moveToFavorWholesale(wholesaleIds, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					try {
						String json = cfr.tag + "";
						DBModel_httprequest model = new DBModel_httprequest();
						model.setModelByJson(json);
						if (model.code.equals("40001")) {
							if (listener != null) {
								listener.onFinish(true);
							}
							ArrayList<CartInfoModel> cartInfos = new ArrayList<CartInfoModel>();
							CartInfoModel info;
							for (String id : wholesaleIds) {
								info = new CartInfoModel();
								info.wholesaleId = id + "";
								info.drugAmount = 0;
								cartInfos.add(info);
							}
							YCGListBroadcastHelper.setNumberOfCartBroadcast(act, cartInfos);
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
						if (listener != null)
							listener.getMessage(model.message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (listener != null) {
						listener.onFinish(false);
					}
				}
			}
		});
	}

	/**
	 * Sends every isEditSelected row; on code 40001 the whole cart is reloaded through
	 * loadCartInfo, which reports the final onFinish to the same listener.
	 */
	public static void moveToFavourite(final Activity act, final OnFinishLoadingListener listener) {
		ArrayList<String> wholesalerIds = new ArrayList<String>();
		CartInfoModel item;
		for (Iterator<CartInfoModel> iterator = cartList.iterator(); iterator.hasNext();) {
			item = iterator.next();
			if (item.isEditSelected) {
				wholesalerIds.add(item.wholesaleId);
			}
		}

		ShoppingCartWebHelper.moveToFavorWholesale(wholesalerIds, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					try {
						String json = cfr.tag + "";
						DBModel_httprequest model = new DBModel_httprequest();
						model.setModelByJson(json);
						if (model.code.equals("40001")) {
							loadCartInfo(listener);
							ArrayList<CartInfoModel> cartInfos = new ArrayList<CartInfoModel>();
							CartInfoModel info;
							for (String id : wholesalerIds) {
								info = new CartInfoModel();
								info.wholesaleId = id + "";
								info.drugAmount = 0;
								cartInfos.add(info);
							}
							YCGListBroadcastHelper.setNumberOfCartBroadcast(act, cartInfos);
						} else {
							if (listener != null) {
								listener.onFinish(false);
							}
						}
						if (listener != null)
							listener.getMessage(model.message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (listener != null) {
						listener.onFinish(false);
					}
				}
			}
		});
	}

	/**
	 * Fetches the count from the server; listener.onFinish is called on every path, so on failure
	 * the caller still gets a callback and cartNum keeps its old value.
	 */
	public static void updateCartNum(final GetCartNumListener listener) {
		ShoppingCartWebHelper.getWholesNumOfCart(new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					try {
						String json = cfr.tag + "";
						DBModel_httprequest model = new DBModel_httprequest();
						model.setModelByJson(json);
						if (model.code.equals("40001")) {
							// The count is read from model.data as a map entry named count.
							cartNum = Integer
									.valueOf(((HashMap) model.data).get(
											"count").toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onFinish();
				}
			}
		});
	}

	public static void updateItemAmount(final Activity act) {
		updateItemAmount(act, null);
	}

	/**
	 * Drops unchanged entries from updatedCartList, then sends the rest in one request.
	 */
	public static void updateItemAmount(final Activity act, final OnFinishLoadingListener listener) {
		// 去掉与原始数据相比没有变化的条目
		if (originCartList != null) {
			// An entry is unchanged when its cartId, isChosen and drugAmount all match a snapshot;
			// a drug loaded at 10, edited to 12 and back to 10 is dropped and not sent.
			for (Iterator<CartInfoModel> iter1 = updatedCartList.iterator(); iter1
					.hasNext();) {
				CartInfoModel tuc = iter1.next();
				for (Iterator<CartInfoModel> iter = originCartList.iterator(); iter
						.hasNext();) {
					CartInfoModel oldInfo = iter.next();
					if (tuc.cartId.equals(oldInfo.cartId)
							&& tuc.isChosen == oldInfo.isChosen
							&& tuc.drugAmount == oldInfo.drugAmount) {
						// The break is needed because iter1.remove may run only once per next
						// call.
						iter1.remove();
						break;
					}
				}
			}
		}
		// Nothing left to send is reported as success without a request.
		if (updatedCartList.isEmpty()) {
			if (listener != null)
				listener.onFinish(true);
			updatedCartList.clear();
			return;
		}

		// The request and the later removeAll both use this copy, so entries appended after it was
		// taken stay queued.
		final ArrayList<CartInfoModel> sentList = new ArrayList<CartInfoModel>(updatedCartList);
		ShoppingCartWebHelper.updateDrugAmount(sentList, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					String json = cfr.tag + "";
					DBModel_httprequest model = new DBModel_httprequest();
					model.setModelByJson(json);
					if (model.code.equals("40001")) {
						// The broadcast reads the items that were sent in this request.
						YCGListBroadcastHelper.setNumberOfCartBroadcast(act,
								sentList);
						if (listener != null)
							listener.onFinish(true);
					} else {
						if (listener != null)
							listener.onFinish(false);
					}
					// Sent entries are removed for any code the server returns, not only 40001.
					updatedCartList.removeAll(sentList);
					if (listener != null)
						listener.getMessage(model.message);
				} else {
					if (listener != null)
						listener.onFinish(false);
					// The pending changes are kept on network failure, so they are sent with the
					// next update.
				}
			}
		});
	}

	/**
	 * Shows the cached cartNum without a request; updateSmallCartNet fetches it first.
	 */
	public static void updateSmallCar(SmallCart smallCart) {
		smallCart.setNum(cartNum);
	}

	/**
	 * Updates cartNum and the widget only on code 40001; on failure the widget keeps its value and
	 * no one is told.
	 */
	public static void updateSmallCartNet(final SmallCart smalCart) {
		ShoppingCartWebHelper.getWholesNumOfCart(new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					try {
						String json = cfr.tag + "";
						DBModel_httprequest model = new DBModel_httprequest();
						model.setModelByJson(json);
						if (model.code.equals("40001")) {
							cartNum = Integer.valueOf(((HashMap) model.data)
									.get("count").toString());
							smalCart.setNum(cartNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Same as updateSmallCar, for the other widget style.
	 */
	public static void updateSmallCartStyleOne(SmallCart_StyleOne smallCart) {
		smallCart.setNum(cartNum);
	}
}
