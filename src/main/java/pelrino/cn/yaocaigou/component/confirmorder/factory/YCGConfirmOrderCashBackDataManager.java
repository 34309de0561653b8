/*
 * Splits coupon discounts and provider cash-back balances across the goods of an order, then works
 * out the cash back each good earns. initData loads the order model and primes the balances, and
 * the setters store the coupon inputs. updateData resets each good's value and then runs, in
 * order, the provider coupon, variety coupon, platform coupon, cash-back cap and cash-back share
 * steps. All of these steps read and lower the same baseValueAfterDiscount on the shared
 * VarietyCouponDrugInfo objects, so the order of the steps decides what each later step sees. The
 * four proportional splits share one scheme: goods are sorted by value, each good but the last
 * gets a ratio truncated to four places times the amount, truncated to two places, and the last
 * good takes the remainder so the shares add up exactly.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;

/**
 * 首营返现
 */
public class YCGConfirmOrderCashBackDataManager implements IDataManager {

    /**
     * Log tag for the Log.e calls in the cross-store coupon case and in cauculateCashBackPay.
     */
    public static final String TAG = "coCashB";
    public static final boolean isLog = false;

    /**
     * The order's goods. The cast in initData does not copy, so this is the same list object as
     * dataModel.orderDrugInfoInList, and the sorts in the coupon steps reorder the model's list
     * too.
     */
    public ArrayList<VarietyCouponDrugInfo> orderDrugInfoInList;
    public List<YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem> providerWholeSaleOrderList;
    /**
     * One entry per provider cash-back balance. initCashBackPay primes it,
     * caulculateCashBackPayAmount caps it to the goods' value and cauculateCashBackPay spreads it
     * over those goods.
     */
    public List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> providerCashBackPayList;
    /**
     * Per-provider order facts (orderPrice, isGlobal, businessType, partnerType), matched to goods
     * by providerId in the provider and platform coupon steps.
     */
    public List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> providerOrderInfoInModels;

    /**
     * Running total: updateData resets it from totalPriceBase, and caulculateProviderCoupon lowers
     * it by each matched subPay.
     */
    public double totalPrice;
    /**
     * Set only by setTotalPrice, which must run before updateData reads it.
     */
    public BigDecimal totalPriceBase;
    /**
     * The platform step runs only when a coupon is set and platformDiscount is not zero; initData
     * clears both.
     */
    public CouponItem platformCoupon;
    public double platformDiscount;
    public LoadPreferenceBSV3NetModel dataModel;
    /**
     * Set only through updateVarietyCouponList; while it is null the variety step stops right
     * after its sort.
     */
    public List<CouponItem> varietyCouponList;

    /**
     * Sum of the capped amounts of the selected balances, rebuilt from zero by
     * caulculateCashBackPayAmount on each update.
     */
    public BigDecimal totalPayAmount;


    /**
     * Must run first: it binds the lists the other methods loop over, and it zeroes totalPayAmount
     * so getCashBackPayAmount returns zero until updateData runs.
     */
    public void initData(LoadPreferenceBSV3NetModel dataModel) {
        this.dataModel = dataModel;
        // Throws ClassCastException if the model's list is not an ArrayList.
        this.orderDrugInfoInList = (ArrayList<VarietyCouponDrugInfo>) dataModel.orderDrugInfoInList;
        this.providerCashBackPayList = dataModel.providerCashBackPayList;
        this.providerOrderInfoInModels = dataModel.providerOrderInfoInModels;
        totalPayAmount = BigDecimal.ZERO;
        initCashBackPay();
    }

    /**
     * Returns the total from the last updateData.
     */
    public double getCashBackPayAmount() {
        return totalPayAmount.doubleValue();
    }

    // 置顶启动商品信息计算 初始值
    private void initCashBackPay() {

        // A balance whose text is exactly "0" is not marked usable or selected; any other text,
        // "0.00" included, is preselected. Both amounts start at the full balance, and
        // caulculateCashBackPayAmount caps them later.
        for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel payItem : providerCashBackPayList) {
            // A null or unparsable balance is printed and skipped for this item only. When the
            // parse fails, the flags may already have been set.
            try {
                if (!payItem.cashBackAmount.equals("0")) {
                    payItem.isCanUse = true;
                    payItem.isSelected = true;
                }
                payItem.canUseAmount = Double.parseDouble(payItem.cashBackAmount);
                payItem.realCanUseAmount = Double.parseDouble(payItem.cashBackAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies each wholesale line's special-offer flag onto every good with the same
        // wholesaleId; caulculateProviderCoupon leaves goods flagged 1 out of the provider coupon
        // split.
        if (this.dataModel.providers != null) {
            for (LoadPreferenceBSV3NetModel.ProviderItem provider : this.dataModel.providers) {
                if (provider.dianList != null && !provider.dianList.isEmpty()) {
                    for (LoadPreferenceBSV3NetModel.ProviderItem dianItem : provider.dianList) { // 每个店

                        for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem : dianItem.wholesales) { // 每个订单

                            for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem wdItem : wholesaleItem.wholesaleDrugList) { // 每个商品


                                for (VarietyCouponDrugInfo drugInfo : this.orderDrugInfoInList) {
                                    if (drugInfo.wholesaleId == wdItem.wholesaleid) {
                                        drugInfo.isSpecialOfferWholesale = wdItem.isSpecialOfferWholesale;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Clears the platform coupon from any earlier load, so the platform step is skipped until
        // updatePlatformCoupon and setPlatformDiscount supply new values.
        platformCoupon = null;
        platformDiscount = 0;
    }

    // 平台券减免
    private void caulculatePlatformCoupon(ArrayList<VarietyCouponDrugInfo> itemInfoList) {
        // Each case below picks the goods its coupon type covers and passes them, with the full
        // discount, to cauculatePlatformSubPay. An empty pick, or a type not listed, leaves every
        // good unchanged.
        if (platformCoupon == null || platformDiscount == (double) 0) {
            return;
        }

        String couponType = "";
        BigDecimal totalSubPay = BigDecimal.ZERO;
        ArrayList<VarietyCouponDrugInfo> canUseList;
        switch (platformCoupon.type) {
            // 全场券
            case 5:
            case 12:
                // For these types, an empty order, or one where every item is monthly-pay,
                // returns early.
                if (itemInfoList.isEmpty()) {
                    return;
                }
                couponType = "全场券";
                // Covers every good that is not month-pay.
                canUseList = new ArrayList<>();
                for (VarietyCouponDrugInfo itemInfoItem : itemInfoList) {
                    if (!itemInfoItem.isMonthPay) {
                        canUseList.add(itemInfoItem);
                    }
                }
                if (canUseList.isEmpty()) {
                    return;
                }
                totalSubPay = BigDecimal.valueOf(platformDiscount);
                cauculatePlatformSubPay(couponType, canUseList, totalSubPay);
                break;
            // 支持全球购
            case 16:
            case 17:
                // Covers the goods of providers with isGlobal == 1, month-pay goods included.
                couponType = "全球购券";
                canUseList = new ArrayList<>();
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels providerOrderInfoInModelsItem : providerOrderInfoInModels) {
                    if (providerOrderInfoInModelsItem.isGlobal == 1) {
                        for (VarietyCouponDrugInfo itemInfoItem : itemInfoList) {
                            if (itemInfoItem.providerId == providerOrderInfoInModelsItem.providerId) {
                                canUseList.add(itemInfoItem);
                            }
                        }
                    }
                }
                if (canUseList.isEmpty()) {
                    return;
                }
                totalSubPay = BigDecimal.valueOf(platformDiscount);
                cauculatePlatformSubPay(couponType, canUseList, totalSubPay);
                break;

            // 中药馆券
            case 18:
            case 19:
                // Covers the goods of providers whose businessType is 1, month-pay goods included.
                couponType = "中药馆券";
                canUseList = new ArrayList<>();
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels providerOrderInfoInModelsItem : providerOrderInfoInModels) {
                    if (providerOrderInfoInModelsItem.businessType == 1) {
                        for (VarietyCouponDrugInfo itemInfoItem : itemInfoList) {
                            if (itemInfoItem.providerId == providerOrderInfoInModelsItem.providerId) {
                                canUseList.add(itemInfoItem);
                            }
                        }
                    }
                }
                if (canUseList.isEmpty()) {
                    return;
                }
                totalSubPay = BigDecimal.valueOf(platformDiscount);
                cauculatePlatformSubPay(couponType, canUseList, totalSubPay);
                break;
            // 旗舰店券
            case 14:
            case 15:
                // Covers goods of providers with a nonzero partnerType that still have a positive
                // value and are not month-pay, so goods fully paid by earlier steps get no share.
                couponType = "旗舰店券";
                canUseList = new ArrayList<>();
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels providerOrderInfoInModelsItem : providerOrderInfoInModels) {
                    if (providerOrderInfoInModelsItem.partnerType == 0) {
                        continue;
                    }

                    for (VarietyCouponDrugInfo itemInfoItem : itemInfoList) {
                        if (itemInfoItem.baseValueAfterDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                            continue;
                        }

                        if (itemInfoItem.isMonthPay) {
                            continue;
                        }

                        if (itemInfoItem.providerId == providerOrderInfoInModelsItem.providerId) {
                            canUseList.add(itemInfoItem);
                        }
                    }
                }
                if (canUseList.isEmpty()) {
                    return;
                }
                totalSubPay = BigDecimal.valueOf(platformDiscount);
                cauculatePlatformSubPay(couponType, canUseList, totalSubPay);
                break;
            // 跨店券
            case 20:
            case 21:
                // Covers the non-month-pay goods of the providers named in the coupon's
                // providerIdList that also appear in providerOrderInfoInModels. Ids that do not
                // parse as integers are printed and skipped.
                couponType = "跨店券";
                canUseList = new ArrayList<>();
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels providerOrderInfoInModelsItem : providerOrderInfoInModels) {
                    for (String providerId : platformCoupon.providerIdList) {
                        int providerIdInt = 0;
                        try {
                            providerIdInt = Integer.parseInt(providerId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            continue;
                        }
                        if (providerIdInt != providerOrderInfoInModelsItem.providerId) {
                            continue;
                        }

                        Log.e(TAG, providerId);
                        for (VarietyCouponDrugInfo itemInfoItem : itemInfoList) {
                            if (itemInfoItem.isMonthPay) {
                                continue;
                            }

                            if (itemInfoItem.providerId == providerIdInt) {
                                canUseList.add(itemInfoItem);
                            }
                        }
                    }

                }

                if (canUseList.isEmpty()) {
                    return;
                }
                totalSubPay = BigDecimal.valueOf(platformDiscount);
                cauculatePlatformSubPay(couponType, canUseList, totalSubPay);
                break;
            default:
                return;

        }
    }

    // 平台券减免小计 正序
    private void cauculatePlatformSubPay(String couponType, ArrayList<VarietyCouponDrugInfo> productList, BigDecimal totalSubPay) {
        // Callers always pass a non-empty list, since every case returns early when its pick is
        // empty.
        BigDecimal tempSubPay = BigDecimal.ZERO;
        // Ascending by afterSubPay, ties broken by wholesaleId. The difference is multiplied by
        // 10000 before intValue, so gaps under 0.0001 compare as equal.
        Collections.sort(productList, (o1, o2) -> {
            if (o1.afterSubPay.compareTo(o2.afterSubPay) != 0) {
                return (o1.afterSubPay.subtract(o2.afterSubPay)).multiply(BigDecimal.valueOf(10000)).intValue();
            }
            return o1.wholesaleId - o2.wholesaleId;
        });
        // Each good but the last gets afterSubPay / canUseCouponOrderMoney, truncated to four
        // places (rounding mode 1 is ROUND_DOWN), times the discount, truncated to two places.
        // Example: discount 10, canUseCouponOrderMoney 300 and afterSubPay 100 give 0.3333 × 10 =
        // 3.333, stored as 3.33. A zero canUseCouponOrderMoney throws ArithmeticException, which
        // ends updateData.
        for (int i = 0; i < productList.size() - 1; i++) {
            if (productList.get(i).isMonthPay) {
                continue;
            }

            BigDecimal value = BigDecimal.valueOf(platformCoupon.canUseCouponOrderMoney);

            productList.get(i).afterPlatformCoupon = (productList.get(i).afterSubPay.divide(value, 4, 1))
                    .multiply(totalSubPay);
            productList.get(i).afterPlatformCoupon = productList.get(i).afterPlatformCoupon.setScale(2, BigDecimal.ROUND_DOWN);
            // The good's value drops by its share but never below zero.
            productList.get(i).baseValueAfterDiscount =
                    (productList.get(i).baseValueAfterDiscount).compareTo(productList.get(i).afterPlatformCoupon) < 0
                            ? BigDecimal.ZERO
                            : (productList.get(i).baseValueAfterDiscount.subtract(productList.get(i).afterPlatformCoupon));
            tempSubPay = tempSubPay.add(productList.get(i).afterPlatformCoupon);
        }

        // A month-pay last good takes neither the remainder nor any change to its value.
        if (productList.get(productList.size() - 1).isMonthPay) {
            return;
        }
        // The last good takes the discount minus the truncated shares before it, so the shares sum
        // to the discount; in the example a second good gets 10 − 3.33 = 6.67.
        productList.get(productList.size() - 1).afterPlatformCoupon = totalSubPay.subtract(tempSubPay);
        productList.get(productList.size() - 1).baseValueAfterDiscount =
                (productList.get(productList.size() - 1).baseValueAfterDiscount)
                        .compareTo(productList.get(productList.size() - 1).afterPlatformCoupon) < 0
                        ? BigDecimal.ZERO
                        : (productList.get(productList.size() - 1).baseValueAfterDiscount
                        .subtract(productList.get(productList.size() - 1).afterPlatformCoupon));

        String result = couponType + "最后一位运算后";
        productLogger(result, productList.get(productList.size() - 1));
    }


    /**
     * 品种券处理 计算品种券抵扣 按照可用商品价格从小到大白骑逐渐抵扣
     */
    private void caulculateVarietyCoupon(ArrayList<VarietyCouponDrugInfo> itemInfoList) {

        // 首先按照商品金额排序 ，方便后续品种券计算

        sortProductList(itemInfoList);


        try {
            // The sort above runs even with no variety coupons, so the shared list is reordered
            // either way.
            if (varietyCouponList == null) {
                return;
            }

            // 遍历品种券
            for (CouponItem varietyItem : varietyCouponList) {
                // First pass: a coupon's goods are the order goods whose wholesaleId is in its
                // varietyWholesaleIdList, and a coupon with no id list gets an empty list. Every
                // good's afterVarietyCoupon is reset here, before the second pass computes any
                // share, so a later coupon cannot wipe an earlier coupon's result.
                ArrayList<VarietyCouponDrugInfo> canUseProductList = new ArrayList<>();
                if (varietyItem.varietyWholesaleIdList == null) {
                    varietyItem.varietyProductList = canUseProductList;
                    continue;
                }
                for (VarietyCouponDrugInfo drug : orderDrugInfoInList) {

                    drug.afterVarietyCoupon = BigDecimal.ZERO;
                    if (!varietyItem.varietyWholesaleIdList.contains(drug.wholesaleId)) {
                        continue;
                    }

                    canUseProductList.add(drug);
                }
                varietyItem.varietyProductList = canUseProductList;

            }

            // 计算分摊券总金额 // 与可使用商品总金额
            for (CouponItem varietyItem : varietyCouponList) {
                // 分摊比按照 正序
                if (varietyItem.varietyProductList.isEmpty()) {
                    continue;
                }

                // Each coupon's goods are split in ascending order of remaining value, ties by
                // wholesaleId.
                Collections.sort(varietyItem.varietyProductList, (varietyAttachedOrderDrug1, varietyAttachedOrderDrug2) -> {

                    if (varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount) != 0) {
                        return varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount);
                    }
                    return varietyAttachedOrderDrug1.wholesaleId - varietyAttachedOrderDrug2.wholesaleId;
                });


                BigDecimal totalDiscount = BigDecimal.valueOf(varietyItem.realDiscountMoney);
                BigDecimal totalFirstVarietyCoupon = BigDecimal.ZERO;
                // Each good but the last gets drugTotalPrice / canUseCouponOrderMoney, truncated
                // to four places, times realDiscountMoney, truncated to two. Both coupon figures
                // are read from the good's own varietyCoupon field. Example: prices 20 and 40,
                // order money 60 and discount 5 give the first good 0.3333 × 5 = 1.6665, stored as
                // 1.66.
                for (int i = 0; i < varietyItem.varietyProductList.size() - 1; i++) {
                    if (varietyItem.varietyProductList.get(i).isMonthPay) {
                        continue;
                    }
                    varietyItem.varietyProductList.get(i).afterVarietyCoupon =
                            (BigDecimal.valueOf(varietyItem.varietyProductList.get(i).drugTotalPrice)
                                    .divide(
                                            BigDecimal.valueOf(varietyItem.varietyProductList.get(i).varietyCoupon.canUseCouponOrderMoney), 4, BigDecimal.ROUND_DOWN
                                    ))
                                    .multiply(BigDecimal.valueOf(varietyItem.varietyProductList.get(i).varietyCoupon.realDiscountMoney));
                    varietyItem.varietyProductList.get(i).afterVarietyCoupon = varietyItem.varietyProductList.get(i).afterVarietyCoupon.setScale(2, BigDecimal.ROUND_DOWN);
                    // The value is lowered by the share and then floored at zero.
                    varietyItem.varietyProductList.get(i).baseValueAfterDiscount = varietyItem.varietyProductList.get(i).baseValueAfterDiscount.subtract(varietyItem.varietyProductList.get(i).afterVarietyCoupon);
                    varietyItem.varietyProductList.get(i).baseValueAfterDiscount = (varietyItem.varietyProductList.get(i).baseValueAfterDiscount).compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : varietyItem.varietyProductList.get(i).baseValueAfterDiscount;
                    totalFirstVarietyCoupon = totalFirstVarietyCoupon.add(varietyItem.varietyProductList.get(i).afterVarietyCoupon);

                    String temp = "realDiscountMoney : " + varietyItem.varietyProductList.get(i).varietyCoupon.realDiscountMoney;
                    String temp1 = "canUseCouponOrderMoney : " + varietyItem.varietyProductList.get(i).varietyCoupon.canUseCouponOrderMoney;


                }
                // The last good takes realDiscountMoney minus the earlier shares (5 − 1.66 = 3.34
                // in the example), so the shares sum to the discount.
                varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).afterVarietyCoupon = (BigDecimal.valueOf(varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).varietyCoupon.realDiscountMoney)).subtract(totalFirstVarietyCoupon);
                String temp = "totalDiscount : " + totalDiscount;
                String temp1 = "totalDiscount : " + totalFirstVarietyCoupon;


                // The last good's value is lowered and floored at zero in the same way.
                varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).baseValueAfterDiscount = varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).baseValueAfterDiscount.subtract(varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).afterVarietyCoupon);
                varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).baseValueAfterDiscount = varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).baseValueAfterDiscount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).baseValueAfterDiscount;

                String temp3 = "whosaleId : " + varietyItem.varietyProductList.get(varietyItem.varietyProductList.size() - 1).wholesaleId;
                String temp4 = "whosaleId : " + itemInfoList.get(itemInfoList.size() - 1).wholesaleId;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 全局计算基础值
    private BigDecimal caulculateBaseValue(ArrayList<VarietyCouponDrugInfo> canUseProductList) {
        // Sums cashBackPayBase over the given goods; an empty list gives zero.
        BigDecimal totalBaseValue = BigDecimal.ZERO;
        // 计算总基础值
        for (VarietyCouponDrugInfo itemInfoItem : canUseProductList) {
            totalBaseValue = totalBaseValue.add(itemInfoItem.cashBackPayBase);
        }
        return totalBaseValue;
    }

    // 计算返现的商品
    private void caulculateCashBackPayAmount() {
        totalPayAmount = BigDecimal.ZERO;
        ArrayList<VarietyCouponDrugInfo> canUseProductList;
        // For each balance, gathers the non-month-pay goods of the matching shop that are listed
        // in wholesaleIdListForUseCashBack. When providers is null, nothing below runs and the
        // balance keeps its earlier amounts.
        for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel payItem : providerCashBackPayList) {
            canUseProductList = new ArrayList<>();

            if (this.dataModel.providers != null) {

                for (LoadPreferenceBSV3NetModel.ProviderItem provider : this.dataModel.providers) {
                    if (provider.dianList == null || provider.dianList.isEmpty()) {
                        continue;
                    }
                    for (LoadPreferenceBSV3NetModel.ProviderItem dianItem : provider.dianList) {
                        if (dianItem.providerId != payItem.providerId) {
                            continue;
                        }
                        if (dianItem.providerCashBackPayMap == null) {
                            continue;
                        }

                        if (dianItem.providerCashBackPayMap.wholesaleIdListForUseCashBack == null) {
                            continue;
                        }

                        for (Integer wholesaleId : dianItem.providerCashBackPayMap.wholesaleIdListForUseCashBack) {
                            for (VarietyCouponDrugInfo drugInfo : this.orderDrugInfoInList) {
                                // Restores the uncapped balance on each match; the cap further
                                // down overwrites it for this pass.
                                payItem.realCanUseAmount = Double.parseDouble(payItem.cashBackAmount);
                                if (drugInfo.providerId != dianItem.providerId) {
                                    continue;
                                }
                                if (drugInfo.isMonthPay) {
                                    continue;
                                }
                                if (drugInfo.wholesaleId != wholesaleId) {
                                    continue;
                                }
                                // The flag is set even for goods with nothing left to pay. Only
                                // goods with a positive value get a base and join the list; the
                                // rest keep the zero base set in caulculateProviderCoupon.
                                drugInfo.canUseCashPay = true;
                                if (drugInfo.baseValueAfterDiscount.compareTo(BigDecimal.ZERO) <= 0) {
                                    continue;
                                }

                                drugInfo.cashBackPayBase = drugInfo.baseValueAfterDiscount;
                                canUseProductList.add(drugInfo);
                            }
                        }
                    }
                }


                // new BigDecimal(String) throws on unparsable text, which ends updateData.
                BigDecimal valueBD = new BigDecimal(payItem.cashBackAmount);

                // 计算总基础值
                BigDecimal totalBaseValue = caulculateBaseValue(canUseProductList);

                String templog = "valueBD " + valueBD + " 基础可用余额 before sub";
                // 可用余额大于基础值时只按基础值抵扣
                BigDecimal canuserSubtractBase = valueBD.subtract(totalBaseValue);
                if (canuserSubtractBase.doubleValue() > (double) 0) {
                    valueBD = totalBaseValue;
                }

                payItem.canUseAmount = valueBD.doubleValue();
                payItem.cashBackPayBase = totalBaseValue;
                // A balance is usable only when both the base and the capped amount are positive.
                payItem.isCanUse = totalBaseValue.compareTo(BigDecimal.ZERO) > 0 && valueBD.compareTo(BigDecimal.ZERO) > 0;
                payItem.realCanUseAmount = payItem.canUseAmount;
                // Only selected balances add to totalPayAmount. An unselected one keeps its capped
                // canUseAmount but gets a realCanUseAmount of zero, which is the figure
                // cauculateCashBackPay spreads.
                if (payItem.isSelected) {
                    totalPayAmount = totalPayAmount.add(valueBD);
                } else {
                    payItem.realCanUseAmount = 0;
                }
            }
        }
    }


    // 首营返现金额
    public double getCashBackAmount() {
        // Reads the values the last updateData left on the goods. For each shop with a non-empty
        // providerNeedToCalCashBackBase and a wholesaleIdListForCashBack, each listed good earns
        // (remaining value − cash-back share, floored at zero) × the shop's ratio, truncated to
        // two places.
        BigDecimal cashBackAmount = BigDecimal.ZERO;

        for (int i = 0; i < this.dataModel.providers.size(); i++) {
            LoadPreferenceBSV3NetModel.ProviderItem provider = this.dataModel.providers.get(i);
            if (provider.dianList == null || provider.dianList.isEmpty()) {
                continue;
            }
            for (int j = 0; j < provider.dianList.size(); j++) {
                LoadPreferenceBSV3NetModel.ProviderItem dianItem = provider.dianList.get(j);
                if (dianItem.providerCashBackMap == null) {
                    continue;
                }
                if (TextUtils.isEmpty(dianItem.providerCashBackMap.providerNeedToCalCashBackBase)) {
                    continue;
                }

                if (dianItem.providerCashBackMap.wholesaleIdListForCashBack == null) {
                    continue;
                }

                for (Integer wholesaleId : dianItem.providerCashBackMap.wholesaleIdListForCashBack) {
                    if (orderDrugInfoInList != null) {
                        for (VarietyCouponDrugInfo drugInfo : orderDrugInfoInList) {
                            if (drugInfo.wholesaleId != wholesaleId) {
                                continue;
                            }
                            // Example: value 100, cash-back share 30 and ratio 0.05 give 70 × 0.05
                            // = 3.50. The figure is stored on the good and added to the total, so
                            // the total is a sum of already truncated figures.
                            BigDecimal productPrice = drugInfo.baseValueAfterDiscount.subtract(drugInfo.cashBackPayAmount);
                            if (productPrice.compareTo(BigDecimal.ZERO) < 0) {
                                productPrice = BigDecimal.ZERO;
                            }
                            cashBackAmount = cashBackAmount
                                    .add((productPrice
                                            .multiply(BigDecimal.valueOf(dianItem.providerCashBackMap.providerCashBackRatio)).setScale(2, BigDecimal.ROUND_DOWN)));
                            drugInfo.cashBack = (productPrice
                                    .multiply(BigDecimal.valueOf(dianItem.providerCashBackMap.providerCashBackRatio)).setScale(2, BigDecimal.ROUND_DOWN));
                        }
                    }

                }
            }
        }


        String temp = "cashBackAmount sub " + cashBackAmount + " | " + "最终展示返现金额";
        return cashBackAmount.doubleValue();
    }

    /**
     * Returns the live shared list in the order the last sort left it.
     */
    public List<VarietyCouponDrugInfo> getProductListCashBackPay() {
        return orderDrugInfoInList;
    }

    // 更新 商品金额 计算返现
    public void updateData(List<YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem> providerWholeSaleOrderList, SparseArray<Double> providerCouponArray) {
        // The order list is stored first because caulculateProviderCoupon loops over it, and each
        // later step reads what the step before it left. An exception that reaches this catch is
        // printed and skips the remaining steps, leaving the goods partly updated.
        this.providerWholeSaleOrderList = providerWholeSaleOrderList;

        try {
            // 更新商家返现
            for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel payItem : providerCashBackPayList) {
                try {
                    if (payItem.isSelected) {
                        payItem.canUseAmount = Double.parseDouble(payItem.cashBackAmount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 更新 商品信息
            for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem orderItem : providerWholeSaleOrderList) {
                for (VarietyCouponDrugInfo itemInfoItem : orderDrugInfoInList) {
                    if (orderItem.providerId.equals(String.valueOf(itemInfoItem.providerId))) {
                        itemInfoItem.baseValueAfterDiscount = BigDecimal.valueOf(itemInfoItem.drugTotalPrice);
                        itemInfoItem.afterSubPay = itemInfoItem.baseValueAfterDiscount;
                        itemInfoItem.isMonthPay = orderItem.isUseMonthPay;
                        if (orderItem.isUseMonthPay) {
                            itemInfoItem.cashBackPayBase = BigDecimal.ZERO;
                            itemInfoItem.baseValueAfterDiscount = BigDecimal.ZERO;
                        }
                    }
                }
            }

            // A null totalPriceBase, when setTotalPrice never ran, throws here and skips every
            // step below.
            this.totalPrice = totalPriceBase.doubleValue();
            // 计算供应商运营券折扣金额  第一步首选计算供应商减去的金额
            // 运算流程  计算商品可减免(供应商运营券) --》 计算品种券并更新商品金额 --》 计算平台券 并更新金额  --》 剩余金额就是需要支付的金额
            caulculateProviderCoupon(providerCouponArray);

            // 品种券
            caulculateVarietyCoupon(this.orderDrugInfoInList);

            // 计算平台券
            caulculatePlatformCoupon(this.orderDrugInfoInList);

            // 首营返现计算 计算实际可用金额
            this.caulculateCashBackPayAmount();
            // 营销返现金额均摊处理
            cauculateCashBackPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 计算可使用运营券商品信息
    private void caulculateProviderCoupon(SparseArray<Double> providerCouponArray) {

        // Clears each good's per-step results and cash-back base, then applies the first
        // wholesaleSPMap entry with the same wholesaleId. The good's value drops by subPay unless
        // it is month-pay, afterSubPay copies the value, and totalPrice drops by subPay either
        // way.
        for (VarietyCouponDrugInfo itemInfoItem : orderDrugInfoInList) {
            itemInfoItem.afterProviderCoupon = BigDecimal.ZERO;
            itemInfoItem.afterVarietyCoupon = BigDecimal.ZERO;
            itemInfoItem.afterPlatformCoupon = BigDecimal.ZERO;
            itemInfoItem.cashBackPayBase = BigDecimal.ZERO;

            // 循环起始 首先减去 100%
            for (LoadPreferenceBSV3NetModel.WholesaleSPModel spItem : dataModel.wholesaleSPMap) {
                if (spItem.wholesaleId != itemInfoItem.wholesaleId) {
                    continue;
                }

                if (!itemInfoItem.isMonthPay) {
                    itemInfoItem.baseValueAfterDiscount = (itemInfoItem.baseValueAfterDiscount).subtract(BigDecimal.valueOf(Double.parseDouble(spItem.subPay)));
                }
                itemInfoItem.afterSubPay = itemInfoItem.baseValueAfterDiscount;
                totalPrice = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(Double.parseDouble(spItem.subPay))).doubleValue();
                break;
            }
        }

        // 排序循环计算 商家券 运营券
        Collections.sort(orderDrugInfoInList, (varietyAttachedOrderDrug1, varietyAttachedOrderDrug2) -> {

            if (varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount) != 0) {
                return varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount);
            }
            return varietyAttachedOrderDrug1.wholesaleId - varietyAttachedOrderDrug2.wholesaleId;
        });

        if (providerCouponArray == null) {
            return;
        }

        // For each order with a provider coupon id, the provider's special-offer goods are left
        // out of the split and their afterSubPay is summed into totalSpecialPrice. The provider
        // needs at least one other good, because the discount is looked up from the first one; an
        // empty list throws and ends updateData.
        for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem pwholesaleOrderItem : providerWholeSaleOrderList) {
            ArrayList<VarietyCouponDrugInfo> canUseProductInfoList;

            // 循环小计的商品不再计算商家券
            BigDecimal totalSpecialPrice = BigDecimal.ZERO;
            if (pwholesaleOrderItem.providerCouponId == null || pwholesaleOrderItem.providerCouponId.equals("")) {
                continue;
            }
            canUseProductInfoList = new ArrayList<>();
            // 取得已下单商品列表
            for (VarietyCouponDrugInfo itemInfoItem : orderDrugInfoInList) {
                if (!pwholesaleOrderItem.providerId.equals(String.valueOf(itemInfoItem.providerId))) {
                    continue;
                }
                if (itemInfoItem.isSpecialOfferWholesale == 1) {
                    totalSpecialPrice = totalSpecialPrice.add(itemInfoItem.afterSubPay);
                    continue;
                }
                canUseProductInfoList.add(itemInfoItem);
            }


            // 当前运营券
            double totalSubtract = 0;
            BigDecimal totalFirstVarietyCoupon = BigDecimal.ZERO;
            // 默认减免值
            BigDecimal realDiscount = BigDecimal.ZERO;
            // A provider absent from providerCouponArray gets a zero discount, so each share below
            // comes out zero.
            if (providerCouponArray.get(canUseProductInfoList.get(0).providerId) == null) {
                realDiscount = BigDecimal.ZERO;
            } else {
                totalSubtract = providerCouponArray.get(canUseProductInfoList.get(0).providerId);
                realDiscount = BigDecimal.valueOf(totalSubtract);
            }

            // Each good but the last gets value / (provider orderPrice − special-offer total),
            // truncated to four places, times the discount, truncated to two. Example: orderPrice
            // 200, special 50, discount 15 and value 50 give 50 / 150 = 0.3333 × 15 = 4.9995,
            // stored as 4.99. A provider absent from providerOrderInfoInModels leaves costPrice at
            // zero.
            for (int i = 0; i < canUseProductInfoList.size() - 1; i++) {
                // 计算比例
                BigDecimal ratioBigDecimal;
                BigDecimal canUseProductAmount = BigDecimal.ZERO;
                BigDecimal costPrice = BigDecimal.ZERO;
                for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels providerItem : providerOrderInfoInModels) {
                    if (providerItem.providerId == canUseProductInfoList.get(i).providerId) {
                        costPrice = BigDecimal.valueOf(providerItem.orderPrice);
                        break;
                    }
                }

                canUseProductAmount = costPrice.subtract(totalSpecialPrice);
                ratioBigDecimal = canUseProductInfoList.get(i).baseValueAfterDiscount.divide(canUseProductAmount, 4, BigDecimal.ROUND_DOWN);
                // 计算减免值
                canUseProductInfoList.get(i).afterProviderCoupon = (ratioBigDecimal).multiply(realDiscount);
                canUseProductInfoList.get(i).afterProviderCoupon = canUseProductInfoList.get(i).afterProviderCoupon.setScale(2, BigDecimal.ROUND_DOWN);
                // These values are lowered without a floor at zero.
                canUseProductInfoList.get(i).baseValueAfterDiscount = ((canUseProductInfoList.get(i).baseValueAfterDiscount).subtract(canUseProductInfoList.get(i).afterProviderCoupon));
                totalFirstVarietyCoupon = totalFirstVarietyCoupon.add(canUseProductInfoList.get(i).afterProviderCoupon);


            }

            // The last good takes the discount minus the earlier shares (15 − 4.99 = 10.01 with a
            // second good in the example), and its value is floored at zero.
            canUseProductInfoList.get(canUseProductInfoList.size() - 1).afterProviderCoupon = realDiscount.subtract(totalFirstVarietyCoupon);
            canUseProductInfoList.get(canUseProductInfoList.size() - 1).baseValueAfterDiscount = ((canUseProductInfoList.get(canUseProductInfoList.size() - 1).baseValueAfterDiscount).subtract(canUseProductInfoList.get(canUseProductInfoList.size() - 1).afterProviderCoupon));
            canUseProductInfoList.get(canUseProductInfoList.size() - 1).baseValueAfterDiscount = (canUseProductInfoList.get(canUseProductInfoList.size() - 1).baseValueAfterDiscount).compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : canUseProductInfoList.get(canUseProductInfoList.size() - 1).baseValueAfterDiscount;


        }
    }


    // 商品排序
    private void sortProductList(ArrayList<VarietyCouponDrugInfo> itemInfoList) {
        // Sorts in place by remaining value, ascending, ties by wholesaleId, so the largest good
        // comes last and takes each split's remainder.
        Collections.sort(itemInfoList, (varietyAttachedOrderDrug1, varietyAttachedOrderDrug2) -> {
            if (varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount) != 0) {
                return varietyAttachedOrderDrug1.baseValueAfterDiscount.compareTo(varietyAttachedOrderDrug2.baseValueAfterDiscount);
            }
            return varietyAttachedOrderDrug1.wholesaleId - varietyAttachedOrderDrug2.wholesaleId;
        });
    }

    private void showProductListInLog() {
    }


    /**
     * Returns a negative, zero or positive result as o1's providerId is below, equal to or above
     * o2's, by plain subtraction.
     */
    public static int compareByProviderId(VarietyCouponDrugInfo o1, VarietyCouponDrugInfo o2) {
        return o1.providerId - o2.providerId;
    }


    // 更新品种券
    public void updateVarietyCouponList(List<CouponItem> varietyCouponList) {
        // Stores the list only when the first coupon's type is 22 or 23; any other list leaves the
        // previous one in place, and an empty list throws from get(0).
        if (varietyCouponList.get(0).type == 23 || varietyCouponList.get(0).type == 22) {
            this.varietyCouponList = null;
            this.varietyCouponList = varietyCouponList;
        }
    }

    public void setPlatformDiscount(double platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    /**
     * Keeps both the running double and the BigDecimal base that updateData restarts from.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
        totalPriceBase = BigDecimal.valueOf(totalPrice);
    }


    /**
     * The coupon's type picks the goods in the platform step; the discount amount comes separately
     * from setPlatformDiscount.
     */
    public void updatePlatformCoupon(CouponItem item) {
        this.platformCoupon = item;
    }


    private void productLogger(String tag, VarietyCouponDrugInfo productItem) {
    }

    /**
     * 营销返现及首营返现 计算
     */
    private void cauculateCashBackPay() {
        // Spreads each balance's realCanUseAmount over that provider's flagged goods as
        // cashBackPayAmount; with a null goods list nothing runs.
        if (orderDrugInfoInList == null) {
            return;
        }
        String checker = "providerId size";
        Log.e(TAG, checker + providerCashBackPayList.size());
        for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel payItem : providerCashBackPayList) {
            ArrayList<VarietyCouponDrugInfo> canUseProductList = new ArrayList<>();
            // canUseAmount is the capped, selected amount from caulculateCashBackPayAmount, and
            // oriCanUseAmount is the provider's total base.
            BigDecimal canUseAmount = BigDecimal.valueOf(payItem.realCanUseAmount);
            BigDecimal oriCanUseAmount = payItem.cashBackPayBase;
            // 小计
            BigDecimal totalAmount = BigDecimal.ZERO;


            for (VarietyCouponDrugInfo productItem : orderDrugInfoInList) {
                if (payItem.providerId != productItem.providerId) {
                    continue;
                }
                if (!productItem.canUseCashPay) {
                    continue;
                }

                canUseProductList.add(productItem);
            }

            // When the amount covers the whole base, each good's share is its full remaining
            // value.
            if (canUseAmount.compareTo(oriCanUseAmount) >= 0) {
                for (VarietyCouponDrugInfo drugItem : canUseProductList) {
                    drugItem.cashBackPayAmount = drugItem.baseValueAfterDiscount;
                }
                continue;
            }

            sortProductList(canUseProductList);

            for (int i = 0; i < canUseProductList.size() - 1; i++) {
                // The assignment inside the test first resets the good's share to zero. The good
                // is then skipped only when the total base equals BigDecimal.ZERO; because equals
                // also compares scale, 0.00 does not match.
                if (oriCanUseAmount.equals(canUseProductList.get(i).cashBackPayAmount = BigDecimal.ZERO)) {
                    continue;
                }

                // Share = the good's cash-back base / total base, truncated to four places, times
                // the amount, truncated to two. Example: amount 10 with bases 30 and 60 (total 90)
                // gives the first good 0.3333 × 10 = 3.333, stored as 3.33.
                canUseProductList.get(i).cashBackPayAmount = (canUseProductList.get(i).cashBackPayBase.divide(oriCanUseAmount, 4, BigDecimal.ROUND_DOWN))
                        .multiply(canUseAmount);
                canUseProductList.get(i).cashBackPayAmount = canUseProductList.get(i).cashBackPayAmount.setScale(2, BigDecimal.ROUND_DOWN);

                // The value is only floored at zero here; the share is not subtracted from it, and
                // getCashBackAmount takes the share off later.
                canUseProductList.get(i).baseValueAfterDiscount = (canUseProductList.get(i).baseValueAfterDiscount).compareTo(BigDecimal.ZERO) < 0
                        ? BigDecimal.ZERO
                        : canUseProductList.get(i).baseValueAfterDiscount;
                totalAmount = totalAmount.add(canUseProductList.get(i).cashBackPayAmount);

            }

            // With no flagged goods there is no last good to take the remainder.
            if (canUseProductList.size() == 0) {
                continue;
            }
            canUseProductList.get(canUseProductList.size() - 1).cashBackPayAmount = BigDecimal.ZERO;
            // The last good gets the amount minus the earlier shares (10 − 3.33 = 6.67 in the
            // example), so the shares sum to the amount.
            canUseProductList.get(canUseProductList.size() - 1).cashBackPayAmount = canUseAmount.subtract(totalAmount);

            canUseProductList.get(canUseProductList.size() - 1).baseValueAfterDiscount = (canUseProductList.get(canUseProductList.size() - 1).baseValueAfterDiscount).compareTo(BigDecimal.ZERO) < 0
                    ? BigDecimal.ZERO
                    : canUseProductList.get(canUseProductList.size() - 1).baseValueAfterDiscount;
        }
    }
}
