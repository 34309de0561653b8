/*
 * Coupon picker dialog for order confirmation that places a YCGCouponListLayout in the base dialog
 * and, on confirm or back, compares the new selection with the one passed in at opening. Each
 * coupon's discount is either a rounded fixed amount or a rate over a base price summed from
 * provider orders, drug lines or the order total, depending on which coupon source the param model
 * carries. When the total falls, rises on back, or the IDs differ at equal value, a second prompt
 * asks before resultModel goes to the base class's _listener. Analytics events record whether the
 * choice changed.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.view.View;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.activity.BaseCouponDialog;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponConst;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.PlatformOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyOptimalCoupons;
import pelrino.cn.yaocaigou.component.confirmorder.model.YCGCouponInfo;
import pelrino.cn.yaocaigou.model.YCGCouponParamModel;

public class YCGCouponDialog extends BaseCouponDialog {

	/**
	 * Codes for showSelectCouponDialog: NOT_SELECT_COUPON is used for an empty selection, and the
	 * other three when the total discount falls, rises or stays level.
	 */
	public static final int NOT_SELECT_COUPON = 1;
	public static final int CHANGE_SELECT_COUPON_LESS_MONEY = 2;
	public static final int CHANGE_SELECT_COUPON_MORE_MONEY = 3;
	public static final int CHANGE_SELECT_COUPON_SAME_MONEY = 4;

	public YCGCouponListLayout ycgCouponListLayout;
	public YCGCouponParamModel couponParamModel = new YCGCouponParamModel();
	/**
	 * Shared by every callback; the confirm and back handlers overwrite its couponList before any
	 * prompt reads it.
	 */
	public CouponResultModel resultModel = new CouponResultModel();
	/**
	 * Selection at opening, copied from couponSelect; it is the baseline for discount comparisons
	 * and is put back into resultModel when the user keeps the old choice.
	 */
	public List<CouponItem> lastSelectCoupons = new ArrayList<>();

	/**
	 * 统计动作，点击时是否更改优惠券
	 */
	private void setChangeTag(){
		// The label is chosen in order: a non-empty providerId gives the store-coupon event with
		// that ID, else a first selected coupon of a specified type gives the specified-product
		// event, else the platform event, also for an empty list. It reads resultModel.couponList,
		// so that list must be set first.
		if(!couponParamModel.providerId.equals("")){
			YsbTrackerManager.mInstance
					.trackEvent(new SensorEvent.Builder()
							.addProperties("couponType","店铺券")
							.addProperties("providerId",couponParamModel.providerId)
							.addProperties("result","有改动")
							.setCategory("confirmOrderCoupon")
							.setAction("确认订单页优惠券点击")
							.build());
		}else {
			if(CollectionUtil.isCollectionNotEmpty(resultModel.couponList) && CouponConst.isSpecifyCoupon(resultModel.couponList.get(0).type)){
				YsbTrackerManager.mInstance
						.trackEvent(new SensorEvent.Builder()
								.addProperties("couponType","专品券")
								.addProperties("result","有改动")
								.setCategory("confirmOrderCoupon")
								.setAction("确认订单页优惠券点击")
								.build());
			}else {
				YsbTrackerManager.mInstance
						.trackEvent(new SensorEvent.Builder()
								.addProperties("couponType","平台券")
								.addProperties("result","有改动")
								.setCategory("confirmOrderCoupon")
								.setAction("确认订单页优惠券点击")
								.build());
			}
		}
	}
	/**
	 * Same label choice as setChangeTag but records no change; on the keep paths couponList is
	 * already reset to lastSelectCoupons, so the label follows the restored selection.
	 */
	private void setNotChangeTag(){
		if(!couponParamModel.providerId.equals("")){
			YsbTrackerManager.mInstance
					.trackEvent(new SensorEvent.Builder()
							.addProperties("couponType","店铺券")
							.addProperties("providerId",couponParamModel.providerId)
							.addProperties("result","无改动")
							.setCategory("confirmOrderCoupon")
							.setAction("确认订单页优惠券点击")
							.build());
		}else {
			if(CollectionUtil.isCollectionNotEmpty(resultModel.couponList) && CouponConst.isSpecifyCoupon(resultModel.couponList.get(0).type)){
				YsbTrackerManager.mInstance
						.trackEvent(new SensorEvent.Builder()
								.addProperties("couponType","专品券")
								.addProperties("result","无改动")
								.setCategory("confirmOrderCoupon")
								.setAction("确认订单页优惠券点击")
								.build());
			}else {
				YsbTrackerManager.mInstance
						.trackEvent(new SensorEvent.Builder()
								.addProperties("couponType","平台券")
								.addProperties("result","无改动")
								.setCategory("confirmOrderCoupon")
								.setAction("确认订单页优惠券点击")
								.build());
			}
		}
	}

	/**
	 * The param model is assigned before copying providerId and couponSelect, and
	 * initCouponContent runs last because it hands that model to the list layout.
	 */
	public YCGCouponDialog(Context context, YCGCouponParamModel couponParamModel) {
		super(context);
		this.couponParamModel = couponParamModel;
		resultModel.providerId = this.couponParamModel.providerId;
		lastSelectCoupons.addAll(this.couponParamModel.couponSelect.values());
		viewHolder.navCouponSelect.setTitle("选择优惠券");
		initCouponContent();
	}

	/**
	 * Picks the source from the first non-null of platformCoupons, varietyCoupons and couponInfo;
	 * no source, or a type matching no case, leaves 0.
	 */
	private double getBasePrice(@NotNull CouponItem couponItem) {
		double basePrice = 0.0d;
		if (couponParamModel.platformCoupons != null) {
			switch (couponItem.type) {
				case 14:
				case 15:
					// Example for type 14: providers with partnerType 0, 1 and 2 and order prices
					// 30, 50 and 20 give 70.
					for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels provider : couponParamModel.providerOrderInfoInModels) {
						if (provider.partnerType != 0) {
							basePrice += provider.orderPrice;
						}
					}
					break;
				case 16:
				case 17:
					for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels provider : couponParamModel.providerOrderInfoInModels) {
						if (provider.isGlobal == 1) {
							basePrice += provider.orderPrice;
						}
					}
					break;
				case 18:
				case 19:
					for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels provider : couponParamModel.providerOrderInfoInModels) {
						if (provider.businessType == 1) {
							basePrice += provider.orderPrice;
						}
					}

					break;
				case 20:
				case 21:
					for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels provider : couponParamModel.providerOrderInfoInModels) {
						// Each provider is tested against every listed ID, so an ID listed twice
						// adds that provider twice, and a non-numeric ID makes Integer.parseInt
						// throw. Example: IDs ["7"] with provider 7 at 100 and provider 9 at 50
						// give 100.
						for (String providerId : couponItem.providerIdList) {
							if (Integer.parseInt(providerId) == provider.providerId) {
								basePrice += provider.orderPrice;
							}
						}
					}
					break;
				case 5:
				case 12:
					for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels provider : couponParamModel.providerOrderInfoInModels) {
						basePrice += provider.orderPrice;
					}
					break;
			}
		} else if (couponParamModel.varietyCoupons != null) {
			// Adds the total price of each ordered drug whose wholesaleId appears in the coupon's
			// variety list.
			for (VarietyCouponDrugInfo drugInfo : couponParamModel.orderDrugParam) {
				if (couponItem.varietyWholesaleIdList.contains(drugInfo.wholesaleId)) {
					basePrice += drugInfo.drugTotalPrice;
				}
			}
		} else if (couponParamModel.couponInfo != null) {
			basePrice = couponParamModel.orderPrice;
		}
		return basePrice;
	}

	/**
	 * Rate coupons pass the discount, the base price and maxCash to
	 * CouponFactory.calculateDiscountPrice; fixed ones are rounded by formatMoneyWithRound and
	 * parsed back, so the totals compare rounded amounts.
	 */
	private double getDiscountMoney(@NotNull CouponItem couponItem) {
		double discountMoney;
		// discount-type coupons are computed from the base price, others use the fixed coupon price
		if (12 == couponItem.type
				|| 13 == couponItem.type
				|| 15 == couponItem.type
				|| 17 == couponItem.type
				|| 19 == couponItem.type
				|| 21 == couponItem.type
				|| 23 == couponItem.type) {
			discountMoney = CouponFactory.calculateDiscountPrice(couponItem.discount, getBasePrice(couponItem), couponItem.maxCash);
		} else {
			discountMoney = Double.parseDouble(DecimalUtil.formatMoneyWithRound(couponItem.couponPrice));
		}
		return discountMoney;
	}

	@Override
	public CouponHelpType getCouponHelpType() {
		return CouponHelpType.WHOLESALE;
	}

	/**
	 * Back takes the same route as confirm but passes false, so a larger discount still shows a
	 * prompt instead of closing at once.
	 */
	@Override
	public void onBack() {
		resultModel.couponList.clear();
		if (ycgCouponListLayout != null) {
			resultModel.couponList = ycgCouponListLayout.getSelectCoupons();
		}

		if (CollectionUtil.isCollectionEmpty(resultModel.couponList)) {
			setNotSelectCouponDialog();
		} else {
			setChangeSelectCouponDialog(false);
		}
	}

	private void initCouponContent() {
		ycgCouponListLayout = new YCGCouponListLayout(getContext(), couponParamModel);
		ycgCouponListLayout.setConfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current selection is copied into resultModel before the decision, since both
				// the prompt buttons and the direct exits report that object.
				resultModel.couponList.clear();
				resultModel.couponList = ycgCouponListLayout.getSelectCoupons();
				if (CollectionUtil.isCollectionEmpty(resultModel.couponList)) {
					setNotSelectCouponDialog();
				} else {
					setChangeSelectCouponDialog(true);
				}
			}
		});
		viewHolder.llCouponContent.addView(ycgCouponListLayout);
		ScreenUtil.changeStatusBarStyle(getWindow(), getContext().getResources().getColor(R.color._fafafa), false);
	}

	/**
	 * Sums the discounts of lastSelectCoupons and of the current selection. Example: before 10 and
	 * after 8 give CHANGE_SELECT_COUPON_LESS_MONEY with the difference 2 formatted; before 8 and
	 * after 10 report at once on confirm but show the more-money prompt on back.
	 */
	private void setChangeSelectCouponDialog(boolean isConfirm) {
		double totalDiscountMoneyBefore = 0.0d;
		double totalDiscountMoneyAfter = 0.0d;
		for (CouponItem couponItem : lastSelectCoupons) {
			totalDiscountMoneyBefore += getDiscountMoney(couponItem);
		}
		for (CouponItem couponItem : ycgCouponListLayout.getSelectCoupons()) {
			totalDiscountMoneyAfter += getDiscountMoney(couponItem);
		}
		int type = CHANGE_SELECT_COUPON_SAME_MONEY;
		String discountMoneySub = "";
		if (totalDiscountMoneyBefore > totalDiscountMoneyAfter) {
			type = CHANGE_SELECT_COUPON_LESS_MONEY;
			discountMoneySub = DecimalUtil.formatMoneyWithRound(totalDiscountMoneyBefore - totalDiscountMoneyAfter);
		} else if (totalDiscountMoneyBefore < totalDiscountMoneyAfter) {
			if (isConfirm) {
				_listener.onResult(resultModel);
				dismiss();
				return;
			}
			type = CHANGE_SELECT_COUPON_MORE_MONEY;
			discountMoneySub = DecimalUtil.formatMoneyWithRound(totalDiscountMoneyAfter - totalDiscountMoneyBefore);
		} else {
			// At equal totals the IDs decide: equal counts and every new ID found among the old
			// ones mean no change, so the dialog closes and reports; old [A, B] and new [B, A]
			// close directly. Otherwise confirm reports the new choice and back shows the
			// same-money prompt.
			List<String> selectIdsBefore = new ArrayList<>();
			List<String> selectIdsAfter = new ArrayList<>();
			for (CouponItem couponItem : lastSelectCoupons) {
				selectIdsBefore.add(couponItem.couponId);
			}
			for (CouponItem couponItem2 : ycgCouponListLayout.getSelectCoupons()) {
				selectIdsAfter.add(couponItem2.couponId);
			}
			if (selectIdsBefore.size() == selectIdsAfter.size() &&
					selectIdsBefore.containsAll(selectIdsAfter)) { //前后有选过优惠券且一样，直接关闭即可
				dismiss();
				_listener.onResult(resultModel);
				return;
			} else {
				if (isConfirm) {
					_listener.onResult(resultModel);
					dismiss();
					return;
				}
			}
		}
		showSelectCouponDialog(type, discountMoneySub);
	}

	/**
	 * Prompts only when the active source offers something: a system advice coupon, any variety
	 * advice coupons, or any available coupons. With nothing offered, the empty result is logged
	 * as unchanged and reported straight away.
	 */
	private void setNotSelectCouponDialog() {
		if (couponParamModel.platformCoupons != null) {
			if (couponParamModel.platformCoupons.systemAdviceCoupon != null) {
				showSelectCouponDialog(NOT_SELECT_COUPON, "");
				return;
			}
		} else if (couponParamModel.varietyCoupons != null) {
			if (couponParamModel.varietyCoupons.systemAdviceCoupons.size() > 0) {
				showSelectCouponDialog(NOT_SELECT_COUPON, "");
				return;
			}
		} else if (couponParamModel.couponInfo != null) {
			if (couponParamModel.couponInfo.availableCoupons.size() > 0) {
				showSelectCouponDialog(NOT_SELECT_COUPON, "");
				return;
			}
		}
		setNotChangeTag();
		dismiss();
		_listener.onResult(resultModel);
	}

	/**
	 * Builds a prompt without a title bar; the two change-amount texts embed a font tag around one
	 * word. Each button that closes the coupon dialog reports resultModel, keep buttons first swap
	 * in lastSelectCoupons, and the choose-coupon button closes only the prompt, leaving the
	 * picker open.
	 */
	private void showSelectCouponDialog(int type, String discountMoneySub) {
		UniversalDialog dialog = new UniversalDialog(getContext());
		dialog.setTitleBarVisibility(false);
		switch (type) {
			case NOT_SELECT_COUPON:
				dialog.setContent("您有可用的优惠券，确定不使用优惠券吗？");
				dialog.addButton("确定不用", 2, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						universalDialog.dismiss();
						dismiss();
						setNotChangeTag();
						_listener.onResult(resultModel);
					}
				});
				dialog.addButton("我要选券", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						universalDialog.dismiss();
					}
				});
				break;
			case CHANGE_SELECT_COUPON_LESS_MONEY:
				dialog.setContent("你将更改选择的优惠券，更改后将<font color='#fe5c02'>减少</font>优惠" + discountMoneySub + "元，确定要更改吗？");
				dialog.addButton("确定更改", 2, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						universalDialog.dismiss();
						dismiss();
						_listener.onResult(resultModel);
						setChangeTag();
					}
				});
				dialog.addButton("不更改", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						// Restoring the old list before onResult makes the listener and the
						// following analytics event both see the opening selection.
						resultModel.couponList = lastSelectCoupons;
						_listener.onResult(resultModel);
						universalDialog.dismiss();
						setNotChangeTag();
						dismiss();
					}
				});
				break;
			case CHANGE_SELECT_COUPON_MORE_MONEY:
				dialog.setContent("你将更改选择的优惠券，更改后将<font color='#fe5c02'>增加</font>优惠" + discountMoneySub + "元，确定要更改吗？");
				dialog.addButton("不更改", 2, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						resultModel.couponList = lastSelectCoupons;
						_listener.onResult(resultModel);
						universalDialog.dismiss();
						dismiss();
						setNotChangeTag();
					}
				});
				dialog.addButton("确定更改", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						_listener.onResult(resultModel);
						universalDialog.dismiss();
						dismiss();
						setChangeTag();
					}
				});
				break;
			case CHANGE_SELECT_COUPON_SAME_MONEY:
				dialog.setContent("您将更改选择的优惠券，更改之后优惠金额无变化，确定要更改吗？");
				dialog.addButton("不更改", 2, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						resultModel.couponList = lastSelectCoupons;
						_listener.onResult(resultModel);
						universalDialog.dismiss();
						dismiss();
						setNotChangeTag();
					}
				});
				dialog.addButton("确认更改", 1, new UniversalDialog.OnClickListener() {
					@Override
					public void onClick(UniversalDialog universalDialog, View v) {
						_listener.onResult(resultModel);
						universalDialog.dismiss();
						dismiss();
						setChangeTag();
					}
				});
		}
		// Shown on top of the still-open coupon dialog, which each closing button dismisses
		// itself.
		dialog.show();
	}
}
