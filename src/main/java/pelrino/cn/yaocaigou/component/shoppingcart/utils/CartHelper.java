/*
 * Keeps the shopping cart's derived state: selection flags, per-provider and per-promotion totals,
 * promotion and cash-back text, and the check before an order is submitted. The lists it reads and
 * writes (cartList, providerList, deliveryList, wholesaleTaglList, couponTagList) and totals such
 * as mTotalPrice and discountPrice are static fields that CartHelper inherits from BaseCartHelper,
 * so every method sees and changes the same cart. The selection setters change row flags, rerun
 * checkRemainingAmount for the row's promotion tag and queue the row with addUpdateList.
 * checkRemainingAmount stores each tag's totalDiscountAmt, which getTotalPrice then sums, so tags
 * must be recomputed before the total is read. checkBeforeSubmit groups selected rows by delivery
 * provider and either submits at once or shows a popup listing deliveries below their minimum.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CashBack;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CouponTagModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DeliveryInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderFilterModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.WholesaleCashBack;
import pelrino.cn.yaocaigou.component.shoppingcart.model.WholesaleTagModel;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.MinSalePopupWindow;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * All members are static, so the class works on the single shared cart held by BaseCartHelper
 * rather than on instances.
 */
public class CartHelper extends BaseCartHelper {
    /**
     * Chooses which selection flag the sub-pay helpers read and write: isEditSelected while
     * editing, isSelected otherwise; set through setIsEdit.
     */
    public static boolean isEdit;
    /**
     * Works out the reduction for coupon tier index and writes the text into discountInfoModel.
     * Type 22 uses the tier's couponPrice as is; type 23 takes (1 - discount) of totalAmt, rounded
     * down, then capped at maxCash. Other types leave the reduction at 0. For example discount 0.9
     * on a total of 250 gives 25, and with maxCash 20 the result is 20. With isBigCoupon the same
     * text goes to desc and subDesc is emptied.
     */
    public static void cauculateCouponDiscount(boolean isBigCoupon, double totalAmt, CouponTagModel couponTagModel, int index, DiscountInfoModel discountInfoModel) {
        double amountCouponAmt = 0;
        CouponTagModel.CouponSimplifyInfoModel couponSimplifyInfoModel = couponTagModel.couponSimplifyInfoList.get(index);
        try {
            switch (couponSimplifyInfoModel.type) {
                case 22:
                    amountCouponAmt = couponSimplifyInfoModel.couponPrice;
                    break;
                case 23:
                    amountCouponAmt = Double.parseDouble(DecimalUtil.formatMoneyDown((1 - couponSimplifyInfoModel.discount) * totalAmt));
                    // A reduction that reaches maxCash is replaced by maxCash, so maxCash is the
                    // largest amount this tier can take off.
                    amountCouponAmt = amountCouponAmt >= couponSimplifyInfoModel.maxCash ? couponSimplifyInfoModel.maxCash : amountCouponAmt;
                    break;
            }
            // subDesc is written first for every case; the big-coupon branch below then moves the
            // text to desc.
            discountInfoModel.subDesc = "合计已购满" + DecimalUtil.formatMoneyWithRound(couponSimplifyInfoModel.minPay)  + "元，已减" + DecimalUtil.formatMoneyWithRound(amountCouponAmt)  + "元";
            if (isBigCoupon) {
                discountInfoModel.desc = "合计已购满" + DecimalUtil.formatMoneyWithRound(couponSimplifyInfoModel.minPay)  + "元，已减" + DecimalUtil.formatMoneyWithRound(amountCouponAmt)  + "元";
                discountInfoModel.subDesc = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates the selected rows against each delivery provider's minimum order amount before
     * submitting. It first resets each delivery's running sum and provider map, then adds up the
     * selected rows by delivery provider. If no delivery with a nonzero sum is below its
     * deliveryFloor, listener.onSubmit runs at once. Otherwise a MinSalePopupWindow lists the
     * short deliveries, and its buttons either submit anyway or open a search filtered to those
     * providers. Each button choice and the dismiss are sent to the tracker.
     */
    public static void checkBeforeSubmit(final Context context, final onSubmitListener listener) {
        try {
            // The sums and provider maps are rebuilt from scratch on each call, so values left by
            // an earlier check or by timeLimitSort do not carry over.
            for (DeliveryInfoModel delivery : deliveryList) {
                delivery.productAmountSum = 0D;
                delivery.providerList.clear();
            }
            boolean isFirst = true;
            final LinkedHashMap<Integer, DeliveryInfoModel> map = new LinkedHashMap<>();

            for (CartInfoModel cart : cartList) {
                // Rows after the one marked isFirstInValid are not counted, so the list is
                // expected to hold its valid rows before that marker.
                if (cart.isFirstInValid)
                    break;

                if (!cart.isSelected)
                    continue;

                // A zero deliveryProviderId falls back to jumpProviderId, and the fallback is
                // written back into the row.
                if (cart.deliveryProviderId == 0) {
                    cart.deliveryProviderId = cart.jumpProviderId;
                }

                for (DeliveryInfoModel delivery : deliveryList) {
                    if (cart.deliveryProviderId == delivery.providerId) {
                        delivery.productAmountSum += cart.unitPrice * cart.drugAmount;
                        // delivery.providerList is keyed by the row's providerIndex; the first
                        // selected row of a provider creates a ProviderModel copied from the
                        // shared providerList entry, and later rows only raise checkSize.
                        if (delivery.providerList.get(cart.providerIndex) != null) {
                            delivery.providerList.get(cart.providerIndex).checkSize++;
                        } else {
                            ProviderModel checkProvider = new ProviderModel();
                            checkProvider.jumpProviderId = providerList.get(cart.providerIndex).jumpProviderId;
                            checkProvider.providerSimpleName = providerList.get(cart.providerIndex).providerSimpleName;
                            checkProvider.providerName = providerList.get(cart.providerIndex).providerSimpleName;
                            checkProvider.providerSize = providerList.get(cart.providerIndex).providerSize;
                            checkProvider.checkSize++;
                            delivery.providerList.put(cart.providerIndex, checkProvider);
                        }
                    }

                    // Every delivery is re-tested after each row, so the map follows the running
                    // sums. With a floor of 100, a delivery at 60 after one row enters the map and
                    // leaves it again when a second row of 50 brings it to 110. A zero sum never
                    // counts as short.
                    if (delivery.productAmountSum < delivery.deliveryFloor && delivery.productAmountSum != 0) {
                        map.put(delivery.providerId, delivery);
                    } else {
                        if (map.get(delivery.providerId) != null) {
                            map.remove(delivery.providerId);
                        }
                    }
                }

                // Rows of wholesaleType 5 or 6 are marked confirmable here; isFirst stays true
                // only if every selected row counted so far is one of these two types, and it is
                // passed to the popup.
                if (cart.wholesaleType == 5 || cart.wholesaleType == 6) {
                    cart.canConfirm = true;
                } else if (isFirst) {
                    isFirst = false;
                }
            }
            if (map.isEmpty()) {
                listener.onSubmit();
            } else {
                // The popup needs an Activity, so context must be one whenever some delivery is
                // short; otherwise the cast fails and the catch below swallows it.
                final Activity activity = (Activity) context;

                MinSalePopupWindow popupWindow = new MinSalePopupWindow(activity);
                popupWindow.setTip(deliveryTip);
                // timeLimitSort moves deliveries holding selected type 5 or 6 rows to the front
                // and lowers their sums by those rows' amounts.
                LinkedHashMap<Integer, DeliveryInfoModel> deliveryList = timeLimitSort(map);
                popupWindow.setScrollContent(deliveryList, isFirst);
                final MinSalePopupWindow finalPopupWindow = popupWindow;

                // 补单ID下的供应商
                final Set<String> selectedList = new HashSet<>();
                // 起送金额
                final Set<Double> deliveryFeeSet = new HashSet<>();
                // 总供应商ID
                final Set<Integer> providerIdSet = new HashSet<>();
                // The sets are filled once here and shared by all three listeners: the delivery
                // ids and their providers' jumpProviderIds serve as search filters, while the
                // floors and jump ids go to the tracker.
                for (Map.Entry<Integer, DeliveryInfoModel> entry : deliveryList.entrySet()) {
                    DeliveryInfoModel delivery = entry.getValue();
                    selectedList.add(String.valueOf(delivery.providerId));
                    deliveryFeeSet.add(delivery.deliveryFloor);
                    for (int i = 0; i < delivery.providerList.size(); i++) {
                        selectedList.add(String.valueOf(delivery.providerList.valueAt(i).jumpProviderId));
                        providerIdSet.add(delivery.providerList.valueAt(i).jumpProviderId);
                    }
                }
                popupWindow.setOnSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the order is submitted, so submit runs
                        // with the popup gone.
                        finalPopupWindow.dismiss();
                        listener.onSubmit();
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("providerIds", providerIdSet)
                                .addProperties("deliverFees", deliveryFeeSet)
                                .addProperties("clickType", "暂不补单，提交订单")
                                .setCategory("cartFreightPopup")
                                .setAction("购物车未满起送金额弹窗")
                                .build());
                    }
                });
                popupWindow.setOnGetMoreListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalPopupWindow.dismiss();

                        YCGSearchParamModel param = new YCGSearchParamModel();
                        // Each collected id becomes a selected filter option, and the same ids
                        // joined with commas fill provider_filter.
                        for (String s : selectedList) {
                            FilterOptionItemModel filter = new FilterOptionItemModel();
                            filter.key = s;
                            filter.isSelected = true;
                            param.filterList.add(filter);
                        }
                        param.provider_filter = CollectionUtil.join(selectedList, ",");

                        YCGSearchManager.enterSearchResult(context, param);
                        // Passes the activity and null to BaseCartHelper.updateItemAmount after
                        // the search screen is opened.
                        BaseCartHelper.updateItemAmount(activity, null);
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("providerIds", providerIdSet)
                                .addProperties("deliverFees", deliveryFeeSet)
                                .addProperties("clickType", "去补单")
                                .setCategory("cartFreightPopup")
                                .setAction("购物车未满起送金额弹窗")
                                .build());
                    }
                });
                popupWindow.show();

                // The dismiss listener is set after show and records the close with the same id
                // and fee sets as the buttons.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                .addProperties("providerIds", providerIdSet)
                                .addProperties("deliverFees", deliveryFeeSet)
                                .addProperties("clickType", "关闭弹窗")
                                .setCategory("cartFreightPopup")
                                .setAction("购物车未满起送金额弹窗")
                                .build());
                    }
                });
            }
        } catch (Exception e) {
            // Any failure in the check is printed and neither the popup nor onSubmit runs.
            e.printStackTrace();
        }

    }

    /**
     * Fills the coupon part of discountInfoModel from the selected rows tied to this coupon tag.
     * couponMinPayList is read as ascending tier thresholds, with couponSimplifyInfoList holding
     * the tier at the same index. With tiers 100, 200, 300: a total of 50 describes tier 0 and
     * clears subDesc; 250 describes tier 2 with 50 still to go and reports the tier 1 reduction;
     * 350 reports the top tier through the isBigCoupon path and sets isOverFlow.
     */
    public static void checkCouponDiscount(CouponTagModel couponTagModel, DiscountInfoModel discountInfoModel) {
        if (null == discountInfoModel) {
            return;
        }
        //设置详情
        double amountWithoutWholesale = 0d;

        ArrayList<CartInfoModel> couponRelatedItems = getCouponRelatedItems(couponTagModel.couponTagId);

        // With no selected coupon rows the model is left untouched, so desc keeps whatever it had
        // before.
        if (couponRelatedItems.isEmpty()) {
            return;
        }
        //计算总额
        for (CartInfoModel cartInfoModel : couponRelatedItems) {
            amountWithoutWholesale += cartInfoModel.unitPrice * cartInfoModel.drugAmount;
        }
        //比较总额门槛
        if (couponTagModel.couponMinPayList == null || couponTagModel.couponMinPayList.isEmpty()) {
            return;
        }
        if (amountWithoutWholesale < couponTagModel.couponMinPayList.get(0).doubleValue()) {//未达到券起步门槛
            // Index -1 makes generateCouponDesc describe tier 0, the first one not yet reached.
            generateCouponDesc(amountWithoutWholesale, couponTagModel, -1, discountInfoModel);
            discountInfoModel.subDesc = "";
            discountInfoModel.isOverFlow = false;
        } else if (amountWithoutWholesale < couponTagModel.couponMinPayList.get(couponTagModel.couponMinPayList.size() - 1).doubleValue()) {//已经满足门槛，待下一阶

            // The loop stops at the first tier whose next threshold is above the total. Index i is
            // the tier reached and i + 1 the tier still to come.
            for (int i = 0; i < couponTagModel.couponMinPayList.size() - 1; i++) {
                if (amountWithoutWholesale < couponTagModel.couponMinPayList.get(i + 1)) {
                    generateCouponDesc(amountWithoutWholesale, couponTagModel, i, discountInfoModel);
                    cauculateCouponDiscount(false, amountWithoutWholesale, couponTagModel, i, discountInfoModel);
                    break;
                }
            }
            discountInfoModel.isOverFlow = false;
        } else if (amountWithoutWholesale >= couponTagModel.couponMinPayList.get(couponTagModel.couponMinPayList.size() - 1).doubleValue()) {//满足最大阶
            int lastStepIndex = couponTagModel.couponMinPayList.size() - 1;
            cauculateCouponDiscount(true, amountWithoutWholesale, couponTagModel, lastStepIndex, discountInfoModel);
            discountInfoModel.isOverFlow = true;
        }
    }

    /**
     * Returns the unit price for drugAmount from the step tables: steprice[0] is the base price
     * and steprice[i + 1] applies once drugAmount reaches stepcnt[i]. The loop does not break, so
     * the last threshold reached wins. With stepcnt 10, 50 and steprice 5.0, 4.5, 4.0, an amount
     * of 30 gives 4.5 and an amount of 60 gives 4.0. A null or empty steprice gives 0.
     */
    public static double checkDisplayPrice(List<Integer> stepcnt , List<Double> steprice, int drugAmount) {
        double unitPrice = 0D;
        if (stepcnt == null || steprice == null || CollectionUtil.isListEmpty(steprice)) {
            return 0d;
        }
        // steprice is known to be non-empty here, so steprice.get(0) is safe.
        unitPrice = steprice.get(0).doubleValue();
        if (CollectionUtil.isListEmpty(stepcnt)
                || CollectionUtil.isListEmpty(steprice)) {
            return unitPrice;
        }
        // stepcnt is expected to be ascending and one shorter than steprice.
        for (int i = 0; i < stepcnt.size(); i++) {
            if (drugAmount >= stepcnt.get(i)) {
                unitPrice = steprice.get(i + 1);
            }
        }
        return unitPrice;
    }

    /**
     * True when every row in the cart is edit-selected or has wholesaleId "-99"; such rows count
     * as selected whatever their flag. It compares against the full list size, so an empty cart
     * counts as all selected once providerList exists.
     */
    public static boolean checkEditSelectAll() {
        if (providerList == null) {
            return false;
        }
        int selectedSize = 0;
        int allcheckSize = getCartInfo().size();
        for (CartInfoModel model : cartList) {
            if (model.isEditSelected || model.wholesaleId.equals("-99")) {
                selectedSize++;
            }
        }
        if (allcheckSize == selectedSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether any row carries this wholesaleId. The scan runs to the end even after a
     * match, and a null or empty id gives false.
     */
    public static boolean checkItemExisted(String wholesaleId) {
        if (wholesaleId == null || wholesaleId.isEmpty()) {
            return false;
        }
        boolean flag = false;
        for (CartInfoModel cartInfoModel : cartList) {
            if (wholesaleId.equals(cartInfoModel.wholesaleId)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Recomputes whether a provider counts as fully edit-selected and stores the answer on its
     * entry in providerList. Rows flagged isFirstNProvider or isLastNProvider are cleared first,
     * so they are never counted. Only rows of the provider that have no wholesaleTagModel are
     * counted, and the provider is full once that count reaches model.providerSize.
     */
    public static boolean checkProviderEditSelected(CartInfoModel model) {
        boolean flag = false;
        try {
            int checkSize = 0;
            for (CartInfoModel cartInfoModel : cartList) {
                if (cartInfoModel.isFirstNProvider || cartInfoModel.isLastNProvider) {
                    cartInfoModel.isEditSelected = false;
                }
                if (cartInfoModel.providerId == model.providerId && cartInfoModel.isEditSelected && cartInfoModel.wholesaleTagModel == null) {
                    checkSize++;
                }
            }
            if (checkSize >= model.providerSize) {
                flag = true;
            }
            // If the lookup throws, the flag already computed is still returned but the provider
            // entry is not updated.
            providerList.get(model.providerIndex).isEditSelected = flag;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return flag;
    }

    /**
     * Same count as checkProviderEditSelected but for the checkout flag isSelected, and the result
     * is stored on the provider's isSelected.
     */
    public static boolean checkProviderSelected(CartInfoModel model) {
        boolean flag = false;
        try {

            int checkSize = 0;
            for (CartInfoModel cartInfoModel : cartList) {
                if (cartInfoModel.isFirstNProvider || cartInfoModel.isLastNProvider) {
                    cartInfoModel.isSelected = false;
                }
                if (cartInfoModel.providerId == model.providerId && cartInfoModel.isSelected && cartInfoModel.wholesaleTagModel == null) {
                    checkSize++;
                }
            }
            if (checkSize >= model.providerSize) {
                flag = true;
            }
            providerList.get(model.providerIndex).isSelected = flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Rebuilds the promotion summary for one subPayTagId from the selected rows. totalAmount sums
     * price × quantity, breakPoint sums quantities for quantity-based rules, and cartCheckSize
     * counts selected rows without a wholesaleTagModel. subPayTitlePos gets the index of the tag's
     * first row, selected or not. A tag id of 0 returns a blank model.
     */
    public static DiscountInfoModel checkRemainingAmount(int subPayTagId) {
        DiscountInfoModel discountInfoModel = new DiscountInfoModel();
        if (subPayTagId == 0) {
            return discountInfoModel;
        }
        int breakPoint = 0;
        double totalAmount = 0;
        int cartCheckSize = 0;
        for (int i = 0; i < cartList.size();i++) {
            CartInfoModel model = cartList.get(i);
            if (model.subPayTagId == subPayTagId) {
                if (discountInfoModel.subPayTitlePos == -1) {
                    discountInfoModel.subPayTitlePos = i;
                }
                if (model.isSelected) {
                    totalAmount += model.unitPrice * model.drugAmount;
                    if (model.wholesaleTagModel == null) {
                        cartCheckSize++;
                    }
                    breakPoint += model.drugAmount;
                }
            }
        }

        // The first tag with a matching id receives the new subtotal, and for disType other than 2
        // it becomes selected exactly when one of its plain rows is selected. If no tag matches, a
        // fresh model is used, so nothing in wholesaleTaglList changes.
        WholesaleTagModel discountModel = new WholesaleTagModel();
        for (WholesaleTagModel tagModel : wholesaleTaglList) {
            if (tagModel.subPayTagId == subPayTagId) {
                discountModel = tagModel;
                discountModel.subTotalAmt = totalAmount;
                if (tagModel.disType != 2) {
                    discountModel.isSelected = cartCheckSize > 0;
                }
                break;
            }
        }
        // disType 3 goes to the discount-rate tiers, disType 7 to the quantity rules and every
        // other value to the amount cut-offs. Each of these writes totalDiscountAmt on the tag,
        // which getTotalPrice later adds to discountPrice.
        if (discountModel.disType == 3) {
            try {
                getDiscountInfoModel(totalAmount, discountModel, discountInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (discountModel.disType == 7) {
            getDiscountCutoffByQuantity(totalAmount,breakPoint, discountModel, discountInfoModel);
        } else {
            getDiscountCutoff(totalAmount, discountModel, discountInfoModel);
        }
        return discountInfoModel;
    }

    /**
     * True when the selected valid rows, excluding rows flagged isFirstNProvider or
     * isLastNProvider and rows with a wholesaleTagModel, reach cartNum. A cartNum of 0 always
     * gives false.
     */
    public static boolean checkSelectAll() {
        int selectSize = 0;
        boolean flag = false;
        for (CartInfoModel model : cartList) {
            if (model.isSelected
                    && model.isValid
                    && !model.isLastNProvider
                    && !model.isFirstNProvider
                    && model.wholesaleTagModel == null) {
                selectSize++;
            }
        }

        if (cartNum != 0 && cartNum <= selectSize) {
            flag = true;

        }
        return flag;
    }

    /**
     * Returns false as soon as a matching plain row lacks the flag of the current mode
     * (isEditSelected when editing, isSelected otherwise); a tag with no matching rows counts as
     * all selected.
     */
    public static boolean checkSubPaySelectAll(int subPayTag, long providerId) {
        for (CartInfoModel model : cartList) {
            if (model.subPayTagId == subPayTag && model.providerId == providerId && model.wholesaleTagModel == null) {
                if (isEdit && !model.isEditSelected) {
                    return false;
                } else if (!isEdit && !model.isSelected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes desc for the coupon tier after index, with the amount still missing as that tier's
     * minPay minus the current amount. For a next tier of minPay 300 and a current amount of 250,
     * the text shows 50 still to go. Index -1 describes tier 0. Types other than 22 and 23 leave
     * only the threshold part in desc.
     */
    public static void generateCouponDesc(double amountCouponAmt, CouponTagModel couponTagModel, int index, DiscountInfoModel discountInfoModel) {
        try {
            CouponTagModel.CouponSimplifyInfoModel infoModel = couponTagModel.couponSimplifyInfoList.get(index + 1);
            discountInfoModel.desc = "满" + DecimalUtil.formatMoneyWithRound(infoModel.minPay) ;
            switch (infoModel.type) {
                case 22:
                    discountInfoModel.desc += "元减" + DecimalUtil.formatMoneyWithRound(infoModel.couponPrice) + "元, 还差" + DecimalUtil.formatMoneyWithRound(infoModel.minPay - amountCouponAmt)  + "元";
                    break;
                case 23:
                    discountInfoModel.desc += "元" + DecimalUtil.formatDiscount(infoModel.discount) + "折, 还差" + DecimalUtil.formatMoneyWithRound(infoModel.minPay - amountCouponAmt) + "元";
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty shared list on first use so callers never receive null.
     */
    public static ArrayList<CartInfoModel> getCartInfo() {
        if (cartList == null) {
            cartList = new ArrayList<>();
        }
        return cartList;
    }

    public static int getCartNum() {
        return cartNum;
    }

    /**
     * Builds the cash-back text for a provider from its selected cash-back rows and the step
     * tables of the provider of the first such row. The first row is read unconditionally, so at
     * least one cash-back row is needed (isCashBack checks this). With stepAmt 0, 500, 1000: a
     * total of 300 reports not yet 500 at ratio 0; 700 reports the 500 step; 1200 reports the 1000
     * step. A zero total keeps the first-threshold text.
     */
    public static String getCashBackDesc(long providerId) {
        ArrayList<CartInfoModel> cashBackList = getCashBackList(providerId);
        double totalAmount = 0;
        for (CartInfoModel model : cashBackList) {
            if (model.isSelected) {
                totalAmount += model.unitPrice * model.drugAmount;
            }
        }

        CashBack back = providerList.get(cashBackList.get(0).providerIndex).cashBackDTO;
        List<Double> amtList = back.stepAmt;
        List<Double> ratioList = back.stepRatio;

        String desc = "未达起返金额门槛" + DecimalUtil.formatMoneyWithRound(amtList.get(0)) + "元";

        if (totalAmount == 0) {
            return desc;
        }

        // A single step with threshold 0 reports its ratio unconditionally; a positive threshold
        // not yet reached keeps the default text.
        if (amtList.size() == 1) {
            // With only one step, a total equal to the threshold is reported as reached, as in
            // the multi-step branch.
            if (amtList.get(0) > 0 && totalAmount >= amtList.get(0)) {
                desc = "返利商品满" + DecimalUtil.formatMoneyWithRound(amtList.get(0)) + "元，返" + DecimalUtil.formatPercentage(ratioList.get(0));
            } else if (amtList.get(0) == 0) {
                desc = "返利商品返" + DecimalUtil.formatPercentage(ratioList.get(0));
            }
        } else if (amtList.get(0) == 0 && totalAmount < amtList.get(1)) {
            desc = "返利商品未满" + DecimalUtil.formatMoneyWithRound(amtList.get(1)) + "元，返" + DecimalUtil.formatPercentage(ratioList.get(0));
        } else if (totalAmount < amtList.get(0)) {
            desc =  "未达起返金额门槛" + DecimalUtil.formatMoneyWithRound(amtList.get(0)) + "元";
        } else if (totalAmount >= amtList.get(amtList.size() - 1)) {
            desc = "返利商品已满" + DecimalUtil.formatMoneyWithRound(amtList.get(amtList.size() - 1)) + "元，返" + DecimalUtil.formatPercentage(ratioList.get(ratioList.size() - 1));
        } else {
            // The walk stops at the first step whose next threshold is still above the total, so
            // step i is the highest one reached.
            for (int i = 0; i < amtList.size() - 1; i ++) {
                if (totalAmount >= amtList.get(i + 1)) {
                    continue;
                } else {
                    desc = "返利商品已满" + DecimalUtil.formatMoneyWithRound(amtList.get(i)) + "元，返" + DecimalUtil.formatPercentage(ratioList.get(i));
                    break;
                }
            }
        }
        return desc;
    }

    /**
     * Collects the provider's rows whose wholesaleCashBack exists and allows cash back. Selection
     * is not checked here, and getCashBackDesc filters on it later.
     */
    public static ArrayList<CartInfoModel> getCashBackList(long providerId) {
        ArrayList<CartInfoModel> cashBackList = new ArrayList<>();
        for (CartInfoModel cartInfo : cartList) {
            if (cartInfo.providerId == providerId) {
                WholesaleCashBack back = cartInfo.wholesaleCashBack;
                if (back != null && back.canCashBack) {
                    cashBackList.add(cartInfo);
                }
            }
        }
        return cashBackList;
    }

    /**
     * Builds the coupon summary for couponTagId. If no tag matches, an empty CouponTagModel is
     * used, so the copied display fields keep that model's defaults.
     */
    public static DiscountInfoModel getCouponRelatedDiscountInfo(int couponTagId) {
        DiscountInfoModel discountInfoModel = new DiscountInfoModel();
        CouponTagModel couponTagModel = new CouponTagModel();
        for (CouponTagModel couponTag : couponTagList) {
            if (couponTag.couponTagId == couponTagId) {
                couponTagModel = couponTag;
                break;
            }
        }

        discountInfoModel.couponTypeGroupName = couponTagModel.couponTypeGroupName;
        discountInfoModel.couponTypeGroupDesc = couponTagModel.couponTypeGroupDesc;
        discountInfoModel.bgColor = couponTagModel.bgColor;
        discountInfoModel.word = couponTagModel.word;

        // nonSelectedDesc names tier 0. If that tier cannot be read, only the suffix added in
        // finally remains.
        try {
            CouponTagModel.CouponSimplifyInfoModel infoModel = couponTagModel.couponSimplifyInfoList.get(0);
            discountInfoModel.nonSelectedDesc = "满" + DecimalUtil.formatMoneyWithRound(infoModel.minPay);
            switch (infoModel.type) {
                case 22:
                    discountInfoModel.nonSelectedDesc = discountInfoModel.nonSelectedDesc + "元减" + DecimalUtil.formatMoneyWithRound(infoModel.couponPrice) + "元, ";
                    break;
                case 23:
                    discountInfoModel.nonSelectedDesc = discountInfoModel.nonSelectedDesc + "元" + DecimalUtil.formatDiscount(infoModel.discount) + "折, ";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block appends the closing phrase on every path, including after a caught
            // exception.
            discountInfoModel.nonSelectedDesc = discountInfoModel.nonSelectedDesc + "快来享受优惠吧!";
        }
        // Runs last so desc, subDesc and isOverFlow reflect the current selection; with no related
        // selected rows they are left unset.
        checkCouponDiscount(couponTagModel, discountInfoModel);
        return discountInfoModel;
    }

    /**
     * Only rows that are selected, have canSwipe and carry the same couponTagId count toward the
     * coupon.
     */
    public static ArrayList<CartInfoModel> getCouponRelatedItems(int couponTagId) {
        ArrayList<CartInfoModel> list = new ArrayList<>();
        for (CartInfoModel cartInfoModel : cartList) {//汇总所有属于该优惠券的商品
            if (cartInfoModel.isSelected && cartInfoModel.canSwipe && cartInfoModel.couponTagId == couponTagId) {
                list.add(cartInfoModel);
            }
        }
        return list;
    }

    /**
     * Fills the text for amount-based promotions and sets totalDiscountAmt on the tag.
     * subPayDisType 0 repeats every subPayAmt: with subPayAmt 100, subPay 10 and a subtotal of
     * 250, cnt is 2, the cut is 20 and 50 is missing for the next step. subPayDisType 1 uses the
     * tier lists. disType 2 gives gifts instead of money, and the rule text des is built before
     * the check so it can be reused in desc.
     */
    public static void getDiscountCutoff(double subTotalAmt, WholesaleTagModel tagModel, DiscountInfoModel discountInfoModel) {
        String des = "";
        switch (tagModel.subPayDisType) {
            case 0:
                if (tagModel.disType == 2) {// 送赠品
                    des = "每满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt) + "元送" + tagModel.gift;
                } else {
                    des = "每满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt) + "元减" + DecimalUtil.formatMoneyWithRound(tagModel.subPay) +"元";
                }
                break;
            case 1:
                if (tagModel.disType == 1) {
                    if (CollectionUtil.isCollectionNotEmpty(tagModel.subPayAmtList)) {
                        des = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(0)) + "元减" + DecimalUtil.formatMoneyWithRound(tagModel.subPay) + "元";
                    }
                } else if (tagModel.disType == 2 && CollectionUtil.isCollectionNotEmpty(tagModel.giftList)) {
                    des = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(0)) + "元送" + tagModel.giftList.get(0);
                }
                break;
        }
        // Both kinds are gated by subPayAmt, so for tiered rules subPayAmt is expected to match
        // the first tier threshold.
        if (subTotalAmt >= tagModel.subPayAmt) {
            discountInfoModel.disType = tagModel.disType;
            if (tagModel.subPayDisType == 0) {
                discountInfoModel.isLastStep = false;
                double cnt = Math.floor(subTotalAmt /  tagModel.subPayAmt);
                tagModel.totalDiscountAmt = tagModel.subPay * cnt;
                String discountAmount = "";
                if (tagModel.disType == 2) {
                    discountAmount = "已获得赠品: " + tagModel.gift + " X" + DecimalUtil.formatMoney(cnt, "#0");
                } else {
                    discountAmount = "已购满" +  DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt * cnt) + "元,已减" + DecimalUtil.formatMoneyWithRound(tagModel.totalDiscountAmt) + "元";
                }
                discountInfoModel.giftDesc = discountAmount;
                discountInfoModel.desc = des + ", 还差" + DecimalUtil.formatMoneyWithRound((cnt + 1) * tagModel.subPayAmt - subTotalAmt) + "元";
            } else if (tagModel.subPayDisType == 1 && CollectionUtil.isCollectionNotEmpty(tagModel.subPayAmtList)) {
                // Every tier the subtotal reaches overwrites the result, so the highest reached
                // tier wins. With tiers 100, 200, 300, cuts 10, 25, 40 and a subtotal of 250, the
                // cut is 25 and desc names the 300 tier with 50 still missing.
                for (int i = 0; i < tagModel.subPayAmtList.size(); i++) {
                    if (subTotalAmt >= tagModel.subPayAmtList.get(i).doubleValue()) {
                        if (tagModel.disType == 1) {
                            if (CollectionUtil.isCollectionNotEmpty(tagModel.subPayAmtList)) {
                                double payedAmt = tagModel.subPayList.get(i);
                                tagModel.totalDiscountAmt = payedAmt;
                                String discountAmount = "已购满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i)) + "元,"
                                        + "已减" + DecimalUtil.formatMoneyWithRound(tagModel.totalDiscountAmt) + "元";
                                discountInfoModel.desc = discountAmount;
                                discountInfoModel.giftDesc = discountAmount;
                            }
                        } else if (tagModel.disType == 2) {
                            if (CollectionUtil.isCollectionNotEmpty(tagModel.giftList)) {
                                discountInfoModel.desc = "已购满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i)) + "元,"
                                        + "已获得赠品" ;
                                discountInfoModel.giftDesc = "已获得赠品: " + tagModel.giftList.get(i);
                            }
                        }
                        if (i < tagModel.subPayAmtList.size() - 1) {
                            if (tagModel.disType == 1) {
                                if (CollectionUtil.isCollectionNotEmpty(tagModel.subPayAmtList)) {
                                    des = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i + 1)) + "元" + "减" + DecimalUtil.formatMoneyWithRound(tagModel.subPayList.get(i + 1)) + "元";
                                }
                            } else if (tagModel.disType == 2) {
                                if (CollectionUtil.isCollectionNotEmpty(tagModel.giftList)) {
                                    des = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i + 1)) + "元送" + tagModel.giftList.get(i + 1);
                                }
                            }
                            discountInfoModel.desc = des + ", 还差" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i + 1) - subTotalAmt) +"元";
                        }
                    }
                }
                // isLastStep is set only when the subtotal reaches the final tier.
                discountInfoModel.isLastStep = subTotalAmt >= tagModel.subPayAmtList.get(tagModel.subPayAmtList.size() - 1);
            }
            discountInfoModel.isEnough = true;
        } else {
            // Below the first threshold the tag's cut is reset to 0, so getTotalPrice does not add
            // an amount from an earlier selection.
            tagModel.totalDiscountAmt = 0;
            discountInfoModel.isEnough = false;
            discountInfoModel.desc = des + ", 还差" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt - subTotalAmt) + "元";
        }
    }

    /**
     * Handles quantity-based rules, where breakPoint is the total quantity selected and subPayAmt
     * is a count of units. The tag's cut starts at 0 and is never larger than subTotalAmt.
     * subPayDisType 2 repeats every subPayAmt units: with subPayAmt 10, subPay 5 and 23 units, the
     * cut is 10 and 7 units are still missing. A quantity of 0 or an exact multiple shows the full
     * subPayAmt still missing.
     */
    public static void getDiscountCutoffByQuantity(double subTotalAmt, int breakPoint, WholesaleTagModel tagModel, DiscountInfoModel discountInfoModel) {
        discountInfoModel.disType = tagModel.disType;
        tagModel.totalDiscountAmt = 0;
        if (tagModel.subPayDisType == 2) {
            discountInfoModel.desc = "每满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt) + tagModel.unit + "减" + DecimalUtil.formatMoneyWithRound(tagModel.subPay) + "元,还差"
                    + DecimalUtil.formatMoneyWithRound(breakPoint > 0 && breakPoint % tagModel.subPayAmt != 0 ? tagModel.subPayAmt - breakPoint % tagModel.subPayAmt : tagModel.subPayAmt)
                    + tagModel.unit;
            if (breakPoint >= tagModel.subPayAmt) {
                double totalDiscountAmount = Math.floor(breakPoint / tagModel.subPayAmt) * tagModel.subPay;
                discountInfoModel.isMiddleDiscount = true;
                discountInfoModel.isEnough = true;
                tagModel.totalDiscountAmt = totalDiscountAmount < subTotalAmt ? totalDiscountAmount : subTotalAmt;
                discountInfoModel.subDesc = "已购满" + breakPoint + tagModel.unit + ",已减" + DecimalUtil.formatMoneyWithRound(tagModel.totalDiscountAmt) + "元";
            }
        } else if (tagModel.subPayDisType == 3) {
            // subPayDisType 3 uses tiers; below subPayAmt only the first tier's text is shown.
            // With tiers 10, 20, 30, cuts 5, 12, 20 and 25 units, the loop ends on tier 1: a cut
            // of 12, with desc naming the 30 tier and 5 units missing.
            if (breakPoint >= tagModel.subPayAmt) {
                discountInfoModel.isEnough = true;
                if (breakPoint < tagModel.subPayAmtList.get(tagModel.subPayAmtList.size() - 1)) {
                    discountInfoModel.isMiddleDiscount = true;
                    for (int i = 0; i < tagModel.subPayAmtList.size() - 1; i++) {
                        if (breakPoint >= tagModel.subPayAmtList.get(i).doubleValue()) {
                            discountInfoModel.desc = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i + 1)) + tagModel.unit
                                    + "减" + DecimalUtil.formatMoneyWithRound(tagModel.subPayList.get(i + 1)) + "元,还差"
                                    + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i + 1) - breakPoint) + tagModel.unit;
                            tagModel.totalDiscountAmt = tagModel.subPayList.get(i) < subTotalAmt ? tagModel.subPayList.get(i) : subTotalAmt;
                            discountInfoModel.subDesc = "已购满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(i)) + tagModel.unit + ",已减" + DecimalUtil.formatMoneyWithRound(tagModel.totalDiscountAmt) + "元";
                        }
                    }
                } else {//满足了最大阶梯
                    // At or above the last tier the last cut applies, still capped by the
                    // subtotal.
                    double cut = tagModel.subPayList.get(tagModel.subPayList.size() - 1);
                    discountInfoModel.isLastStep = true;
                    tagModel.totalDiscountAmt = cut < subTotalAmt ? cut : subTotalAmt;
                    discountInfoModel.desc = "已购满"  + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(tagModel.subPayAmtList.size() - 1)) + tagModel.unit + ",已减" + DecimalUtil.formatMoneyWithRound(tagModel.totalDiscountAmt) +"元";
                }

            } else {
                discountInfoModel.desc = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt) + tagModel.unit + "减" + DecimalUtil.formatMoneyWithRound(tagModel.subPay) + "元,还差"
                        + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmt - breakPoint) + tagModel.unit;
            }
        }
    }

    /**
     * Handles discount-rate tiers (disType 3), where subPayList[i] is the price factor for tier
     * subPayAmtList[i] and the cut is subTotal × (1 - factor). With tiers 100, 200, factors 0.95,
     * 0.9 and a subtotal of 150: desc names the 200 tier with 50 missing, subDesc names the 100
     * tier, and the cut is 7.5. A subtotal of 250 gives 25, reduced to maxDiscount if that is
     * positive and smaller.
     */
    public static DiscountInfoModel getDiscountInfoModel(double subTotal, WholesaleTagModel wholesaleTagModel, DiscountInfoModel discountModel) {
        if (discountModel == null) {
            return null;
        }
        discountModel.disType = 3;
        if (wholesaleTagModel.subPayAmtList == null || wholesaleTagModel.subPayList == null
                || wholesaleTagModel.subPayAmtList.size() == 0 || wholesaleTagModel.subPayList.size() == 0) {
            return discountModel;
        }
        // floorPrice and ceilPrice are the first and last tier; the two checks against them do not
        // depend on i, so they return during the first pass.
        double floorPrice = wholesaleTagModel.subPayAmtList.get(0);//起步价
        double ceilPrice = wholesaleTagModel.subPayAmtList.get(wholesaleTagModel.subPayAmtList.size() - 1);//最高起步价
        for (int i = 0; i < wholesaleTagModel.subPayAmtList.size(); i++) {
            double currentPrice = wholesaleTagModel.subPayAmtList.get(i);//当前金额阶梯
            double nextPrice = 0;//下一金额阶梯
            if (i + 1 >=  wholesaleTagModel.subPayAmtList.size()) {
                nextPrice = wholesaleTagModel.subPayAmtList.get(wholesaleTagModel.subPayAmtList.size() - 1);
            } else {
                nextPrice = wholesaleTagModel.subPayAmtList.get(i + 1);
            }

            if (subTotal < floorPrice) {
                //小于起步价所有文案均为未满起步价的文案
                discountModel.desc = getPinnedDiscountString(0, wholesaleTagModel) + "，还差" + DecimalUtil.formatMoneyWithRound(currentPrice - subTotal) +"元";
                discountModel.isMiddleDiscount = false;
                wholesaleTagModel.totalDiscountAmt = 0;
                return discountModel;
            }

            if (subTotal >= ceilPrice) {
                //超过最大金额均用最高阶梯文案
                String desc = getPinnedDiscountString(wholesaleTagModel.subPayAmtList.size() - 1, wholesaleTagModel);
                // The cut is rounded with formatMoneyWithHalfDown only after the maxDiscount cap.
                wholesaleTagModel.totalDiscountAmt = DecimalUtil.mul(subTotal, DecimalUtil.sub(1, wholesaleTagModel.subPayList.get(wholesaleTagModel.subPayList.size() - 1)));
                if (wholesaleTagModel.maxDiscount > 0) {//填写了最高立减
                    desc = desc + ",最高立减" + DecimalUtil.formatMoneyWithRound(wholesaleTagModel.maxDiscount) + "元";
                    if (wholesaleTagModel.totalDiscountAmt >= wholesaleTagModel.maxDiscount) {
                        wholesaleTagModel.totalDiscountAmt = wholesaleTagModel.maxDiscount;
                    }
                }
                wholesaleTagModel.totalDiscountAmt = Double.parseDouble(DecimalUtil.formatMoneyWithHalfDown(wholesaleTagModel.totalDiscountAmt));
                discountModel.desc = desc;
                discountModel.isMiddleDiscount = false;
                discountModel.isLastStep = true;
                return discountModel;
            }

            // Skips tiers the subtotal has passed or not yet reached, so the body below runs only
            // for the tier that holds the subtotal.
            if ((nextPrice > 0 && subTotal >= nextPrice) || subTotal < currentPrice) {
                continue;//已达下一阶梯或未满当前阶梯，继续查找
            }//已购满该阶梯开始计算当前阶梯文案

            String desc = "";
            //下一个阶梯的下标
            int index = i + 1;
            //还差几元的文案
            double remain = nextPrice - subTotal;
            desc = ",还差" + DecimalUtil.formatMoneyWithRound(remain) + "元";
            desc = getPinnedDiscountString(i + 1, wholesaleTagModel) + desc;
            discountModel.desc = desc;
            //当前阶梯已满文案
            String subDesc = "已满" + DecimalUtil.formatMoneyWithRound(currentPrice) + "元，享" + DecimalUtil.formatDiscount(wholesaleTagModel.subPayList.get(index - 1)) + "折";
            discountModel.subDesc = subDesc;
            discountModel.isMiddleDiscount = true;

            wholesaleTagModel.totalDiscountAmt = DecimalUtil.mul(subTotal, DecimalUtil.sub(1, wholesaleTagModel.subPayList.get(index - 1)));

            if (wholesaleTagModel.maxDiscount > 0 && wholesaleTagModel.totalDiscountAmt >= wholesaleTagModel.maxDiscount) {
                wholesaleTagModel.totalDiscountAmt = wholesaleTagModel.maxDiscount;
            }
            wholesaleTagModel.totalDiscountAmt = Double.parseDouble(DecimalUtil.formatMoneyWithHalfDown(wholesaleTagModel.totalDiscountAmt));
            return discountModel;
        }

        return discountModel;
    }

    /**
     * Edit-selected rows, leaving out rows whose wholesaleId is "-99".
     */
    public static ArrayList<CartInfoModel> getEditSelectedList() {
        ArrayList<CartInfoModel> list = new ArrayList<>();
        for (CartInfoModel model : cartList) {
            if (model.isEditSelected && !model.wholesaleId.equals("-99")) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Returns the index of the last row that starts a run of this provider's rows, or -1 if there
     * is none. A list with a single element gives -1 right away.
     */
    public static int getFirstItemFromProvider(ProviderModel p, ArrayList<CartInfoModel> list) {
        int position = -1;
        if (list == null || list.size() == 1) {
            return position;
        }

        try {
            for (int i = 0; i < list.size(); i++) {
                if (p.providerId == list.get(i).providerId
                        && (i == 0 || p.providerId != list.get(i - 1).providerId)) {
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Invalid rows grouped by jumpingProviderId; a non-positive id gives an empty list.
     */
    public static ArrayList<CartInfoModel> getInvalidListByProvider(int jumpProviderId) {
        ArrayList<CartInfoModel> list = new ArrayList<>();
        if (jumpProviderId <= 0) {
            return list;
        }
        for (CartInfoModel model: cartList) {
            if (!model.isValid && model.jumpingProviderId == jumpProviderId) {
                list.add(model);
            }
        }
        return list;
    }

    public static int getInvalidNumber() {
        int number = 0;
        for (CartInfoModel model: cartList) {
            if (!model.isValid) {
                number++;
            }
        }
        return number;
    }

    /**
     * True if any wholesale tag is selected, false if the tag list is null.
     */
    public static boolean getIsDiscountItemSelected() {
        boolean isSelected = false;
        if (wholesaleTaglList == null) {
            return isSelected;
        }

        for (WholesaleTagModel tag : wholesaleTaglList) {
            if (tag.isSelected) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    public static boolean getIsEdit() {
        return isEdit;
    }

    /**
     * Returns the index of the last row of this provider flagged isLastNProvider, or -1; a list
     * with a single element gives -1.
     */
    public static int getLastItemFromProvider(ProviderModel p, ArrayList<CartInfoModel> list) {
        int position = -1;
        if (list == null || list.size() == 1) {
            return position;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                if (p.providerId == list.get(i).providerId && list.get(i).isLastNProvider) {
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public static ArrayList<CartInfoModel> getOrderList() {
        // initCart runs first so the shared list is set up before it is filtered.
        initCart();
        ArrayList<CartInfoModel> list = new ArrayList<>();
        for (CartInfoModel model : cartList) {
            if (model.isSelected && !model.wholesaleId.equals("-99")) {
                list.add(model);
            }
        }
        return list;
    }
    /**
     * Like getOrderList but keeps only rows with canConfirm, which checkBeforeSubmit sets for type
     * 5 and 6 rows and timeLimitSort clears for those in short deliveries.
     */
    public static ArrayList<CartInfoModel> getOrderListWithoutSale() {
        initCart();
        ArrayList<CartInfoModel> list = new ArrayList<>();
        for (CartInfoModel model : cartList) {
            if (model.isSelected && !model.wholesaleId.equals("-99") && model.canConfirm) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Builds the threshold and rate text for tier index size. Missing or empty lists, or an index
     * out of range, give an empty string.
     */
    public static String getPinnedDiscountString(int size, WholesaleTagModel tagModel) {
        String discountText = "";
        if (tagModel == null || tagModel.subPayAmtList == null || tagModel.subPayList == null) {
            return discountText;
        }
        if (!CollectionUtil.isCollectionNotEmpty(tagModel.subPayAmtList) || !CollectionUtil.isCollectionNotEmpty(tagModel.subPayList)) {
            return discountText;
        }
        try {
            discountText = "满" + DecimalUtil.formatMoneyWithRound(tagModel.subPayAmtList.get(size)) + "元" + DecimalUtil.formatDiscount(tagModel.subPayList.get(size)) + "折";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discountText;
    }

    /**
     * Returns the index of the provider's last row with wholesaleId "-99"; with none it returns 0,
     * the same as a match at the first row.
     */
    public static int getPosition(long providerId) {
        int position = 0;
        try {
            for (int i = 0; i < cartList.size(); i++) {
                CartInfoModel cartInfoModel = cartList.get(i);
                if (cartInfoModel.providerId == providerId && cartInfoModel.wholesaleId.equals("-99")) {
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * One summary per provider in the order of providerList.
     */
    public static List<ProviderFilterModel> getProviderFilterList() {
        List<ProviderFilterModel> filterList = new ArrayList<>();
        for (ProviderModel provider : getProviders()) {
            ProviderFilterModel filterModel = getProviderFilterModel(provider);
            filterList.add(filterModel);
        }
        return filterList;
    }

    /**
     * Counts the provider's valid rows, leaving out rows whose wholesaleId is "-99", and the
     * selected ones with their price × quantity. providerId stays 0 if the provider has no such
     * row, and the money total is stored as a float.
     */
    public static ProviderFilterModel getProviderFilterModel(ProviderModel p) {
        double money_total = 0.0;
        int total_type = 0;
        int selected_type = 0;
        long providerId = 0;
        ProviderFilterModel filterModel = new ProviderFilterModel();
        try {
            for (CartInfoModel model : cartList) {
                if (model.providerId == p.providerId && model.isValid && !model.wholesaleId.equals("-99")) {
                    total_type++;
                    providerId = model.providerId;
                }
                if (model.providerId == p.providerId && model.isSelected && model.isValid && !model.wholesaleId.equals("-99")) {
                    selected_type++;
                    money_total += model.unitPrice * model.drugAmount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterModel.money_total = (float) money_total;
        filterModel.name = p.providerSimpleName;
        filterModel.total_type = total_type;
        filterModel.selected_type = selected_type;
        filterModel.providerId = providerId;
        return filterModel;
    }

    /**
     * Sums the provider's selected rows without checking validity and returns the formatted
     * amount.
     */
    public static String getProviderSum(long providerId) {
        double sum = 0;
        try {
            for (CartInfoModel model : cartList) {
                if (model.providerId == providerId && model.isSelected) {
                    sum += model.unitPrice * model.drugAmount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DecimalUtil.formatMoney(sum);
    }

    /**
     * Creates the shared provider list on first use; the cast assumes the stored list is an
     * ArrayList.
     */
    public static ArrayList<ProviderModel> getProviders() {
        if (providerList == null) {
            providerList = new ArrayList<>();
        }
        return (ArrayList<ProviderModel>) providerList;
    }

    /**
     * Reads mTotalPrice and discountPrice as getTotalPrice last left them, so that call has to
     * come first to show current figures.
     */
    public static String getTotalDiscountInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("总额 ");
        builder.append(context.getResources().getString(R.string.symbol_of_RMB));
        builder.append(DecimalUtil.formatMoney(mTotalPrice));
        builder.append(" 立减 ");
        builder.append(context.getResources().getString(R.string.symbol_of_RMB));
        builder.append(DecimalUtil.formatMoney(discountPrice));

        return builder.toString();
    }

    /**
     * Recomputes the cart total and returns it less the promotion cuts. providerSize on each
     * provider is reset and then counts that provider's selected rows, which the
     * provider-selection checks compare against. Each selected row's unitPrice is rewritten from
     * its price steps; unselected rows keep their old price. discountPrice is the sum of every
     * tag's totalDiscountAmt, so each tag must have been recomputed first.
     */
    public static String getTotalPrice() {
        if (providerList == null || cartList == null) {
            return "";
        }
        for (ProviderModel model : providerList) {
            model.providerSize = 0;
        }
        mTotalPrice = 0.0d;
        discountPrice = 0.0d;
        if (wholesaleTaglList != null) {
            for (WholesaleTagModel tag : wholesaleTaglList) {
                discountPrice += tag.totalDiscountAmt;
            }
        }
        for (CartInfoModel model : cartList) {
            if (model.isSelected) {
                model.unitPrice = checkDisplayPrice(model.stepCnt, model.stepPrice, model.drugAmount);
                mTotalPrice += model.unitPrice * model.drugAmount;
                providerList.get(model.providerIndex).providerSize++;
            }
        }

        return DecimalUtil.formatMoney(DecimalUtil.sub(mTotalPrice, discountPrice));
    }

    /**
     * Joins modifiedHints with line breaks and no trailing break; null hints give an empty string.
     */
    public static String getValidAmountHint() {
        String message = "";
        if (modifiedHints != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < modifiedHints.size(); i++) {
                builder.append(modifiedHints.get(i));
                if (i < modifiedHints.size() - 1) {
                    builder.append("\n");
                }
            }
            message = builder.toString();
        }
        return message;
    }

    /**
     * True when the provider has cash-back steps and ratios and at least one cash-back row, which
     * is the precondition for getCashBackDesc.
     */
    public static boolean isCashBack(int providerIndex) {
        ProviderModel provider = providerList.get(providerIndex);
        CashBack back = provider.cashBackDTO;
        return back != null
                && CollectionUtil.isCollectionNotEmpty(back.stepAmt)
                && CollectionUtil.isCollectionNotEmpty(back.stepRatio)
                && CollectionUtil.isCollectionNotEmpty(getCashBackList(provider.providerId));
    }

    /**
     * Copies pm's flags to its provider entry and to every swipeable row of that provider. Each
     * row reruns checkRemainingAmount for its tag, so tag totals follow the new selection, and is
     * queued with addUpdateList.
     */
    public static void selectAllItemFromProvider(ProviderModel pm) {
        ProviderModel provider = providerList.get(pm.providerIndex);
        provider.isEditSelected = pm.isEditSelected;
        provider.isSelected = pm.isSelected;
        for (CartInfoModel model : cartList) {
            if (model.providerId == pm.providerId && model.canSwipe) {
                model.isEditSelected = pm.isEditSelected;
                model.isSelected = pm.isSelected;
                model.isChosen = model.isSelected ? 2 : 0;
                checkRemainingAmount(model.subPayTagId);
                addUpdateList(model);
            }
        }
    }

    /**
     * Rows flagged isFirstNProvider or isLastNProvider are forced to unselected and are not
     * queued; all others take isSelect and are queued.
     */
    public static void setEditSelectAll(boolean isSelect) {
       for (CartInfoModel model : cartList) {
            model.isEditSelected = isSelect;
            if (model.isFirstNProvider || model.isLastNProvider) {
                model.isEditSelected = false;
            } else {
                addUpdateList(model);
            }

        }
    }

    /**
     * Only valid rows of the provider change; invalid rows keep their isExpand.
     */
    public static void setExpandItems(boolean isExpand, long providerId) {
        for (CartInfoModel model : cartList) {
            if (model.providerId == providerId && model.isValid) {
                model.isExpand = isExpand;
            }
        }
    }

    public static void setIsEdit(boolean isEdit) {
        CartHelper.isEdit = isEdit;
        // Entering edit mode clears all edit selections; leaving it keeps them untouched.
        if (isEdit) {
            for (CartInfoModel model : cartList) {
                model.isEditSelected = false;
            }
        }
    }

    /**
     * Only valid rows change selection, and flagged rows are always cleared; every row, valid or
     * not, is still queued for update.
     */
    public static void setSelectAll(boolean isSelect) {
        for (CartInfoModel model : cartList) {
            if (model.isValid) {
                if (model.isFirstNProvider || model.isLastNProvider) {
                    model.isSelected = false;
                    model.isChosen = 0;
                } else {
                    model.isSelected = isSelect;
                    model.isChosen = isSelect ? 2 : 0;
                    checkRemainingAmount(model.subPayTagId);
                }
            }
            addUpdateList(model);
        }

    }

    /**
     * Changes only the flag of the current mode, but isChosen follows isCheck in both modes, and
     * every matching plain row is queued. Tag totals are not recomputed here.
     */
    public static void setSubPaySelectAll(int subPayTag, long providerId, boolean isCheck) {
        for (CartInfoModel model : cartList) {
            if (model.providerId == providerId && model.subPayTagId == subPayTag && model.wholesaleTagModel == null) {
                if (isEdit && model.isEditSelected != isCheck) {
                    model.isEditSelected = isCheck;
                } else if (!isEdit && model.isSelected != isCheck){
                    model.isSelected = isCheck;
                }
                model.isChosen = isCheck ? 2 : 0;
                addUpdateList(model);
            }
        }
    }

    /**
     * Reorders the short deliveries so that any holding selected type 5 or 6 rows come first, in
     * their original order, followed by the rest. For such deliveries the rows are collected into
     * timeLimitSaleList, marked not confirmable, and their amount is taken off productAmountSum.
     * With entries A, B, C where only B holds such rows, the result is B, A, C.
     */
    public static LinkedHashMap<Integer,DeliveryInfoModel> timeLimitSort(LinkedHashMap<Integer,DeliveryInfoModel> map) {
        LinkedHashMap<Integer,DeliveryInfoModel> timeLimitMap = new LinkedHashMap<>();
        Iterator<Map.Entry<Integer, DeliveryInfoModel>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DeliveryInfoModel> entry = iterator.next();
            // The list is cleared on each call so rows from an earlier check are not added twice.
            if (entry.getValue().timeLimitSaleList != null) {
                entry.getValue().timeLimitSaleList.clear();
            }
            for (CartInfoModel cart : cartList) {
                if (cart.wholesaleType != 5 && cart.wholesaleType != 6) {
                    continue;
                }
                if (!cart.isSelected) {
                    continue;
                }
                // Uses the same fallback to jumpProviderId as checkBeforeSubmit, without writing
                // it back.
                int deliveryProviderId = cart.deliveryProviderId != 0 ? cart.deliveryProviderId : cart.jumpProviderId;
                if (deliveryProviderId == entry.getKey()) {
                    cart.canConfirm = false;
                    if (entry.getValue().timeLimitSaleList == null) {
                        entry.getValue().timeLimitSaleList = new ArrayList<>();
                    }
                    entry.getValue().timeLimitSaleList.add(cart);

                    entry.getValue().productAmountSum -= cart.unitPrice * cart.drugAmount;
                    timeLimitMap.put(entry.getKey(), entry.getValue());

                }
            }
            if (!CollectionUtil.isCollectionEmpty(entry.getValue().timeLimitSaleList)) {
                // Removal goes through the iterator so the map can shrink while it is being
                // traversed; these entries are already in timeLimitMap.
                iterator.remove();
            }
        }
        if (timeLimitMap.size() > 0) {
            LinkedHashMap<Integer,DeliveryInfoModel> tempMap = new LinkedHashMap<>();
            tempMap.putAll(timeLimitMap);
            // The keys in the two maps do not overlap, so putAll keeps the moved deliveries first
            // and the others after them.
            tempMap.putAll(map);
            return tempMap;
        }

        return map;
    }


    /**
     * Called when the order may go ahead, either at once or from the popup's submit button.
     */
    public interface onSubmitListener {
        void onSubmit();
    }

}
