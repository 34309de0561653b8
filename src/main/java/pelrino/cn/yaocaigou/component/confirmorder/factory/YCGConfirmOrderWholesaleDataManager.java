/*
 * Keeps the settlement state for wholesale orders: it turns a LoadPreferenceBSV3NetModel into
 * per-shop ProviderWholeSaleOrderItem entries on the inherited _paymentBusinessModel and totals
 * drug prices by category. setLoadPreferenceSBNetModel must run first. resetMonthPay then rebuilds
 * the monthly-settlement totals from the items' isUseMonthPay flags, and those totals feed the
 * coupon base price, the coupon lists and setCouponDiscount. getUseBalance and getNeedPayAmount
 * combine the drug total, freight, coupon discount, monthly pay, reductions and cash-back pay into
 * the balance used and the amount still to pay. Other methods copy qualification choices and
 * remarks onto matching order items, and search the provider, shop, wholesale and drug tree for
 * cash-back tags.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import android.text.TextUtils;
import android.util.SparseArray;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.VarietyCouponDrugInfo;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;

/**
 * 结算 批发相关
 *
 */
public class YCGConfirmOrderWholesaleDataManager extends YCGConfirmOrderBaseDataManager
{

    /**
     * Within this class it is written only by setCouponDiscount. It is counted in
     * getUnneedPayAmountWithoutBalance, so it lowers both the usable balance and the amount to
     * pay.
     */
    public double _couponDiscount = 0;                                                   //云药券折扣
    /**
     * Sum of originalPrice over month-paid order items, rebuilt by resetMonthPay; coupon types 5
     * and 12 subtract it from their base.
     */
    public double _monthOriginalPrice;                                                   //月结订单原价
    /**
     * Reset and summed in setLoadPreferenceSBNetModel as lastOrderPrice plus subPay over every
     * shop, then rounded; getTotalPrice returns it.
     */
    public double _totalDrugPrice = 0;                                                   //总的药品价格
    /**
     * These three category totals are summed from providerOrderInfoInModels with independent
     * tests, so one order can count in more than one of them.
     */
    public double _flagShipDrugPrice = 0;                                                //产自旗舰店的药品的价格
    public double _GlogoDrugPrice = 0;                                                   //产自云药通的药品的价格
    public double _CMDrugPrice = 0;                                                      //除了月结的可用云药券的药品的价格

    // 供应商平台优惠券信息
    public SparseArray<Double> providerCouponPrice = new SparseArray<>();
    // 结算数据源model
    public LoadPreferenceBSV3NetModel _preferenceSBV3NetModel;

    /**
     * Sum of monthPayPrice over items with isUseMonthPay. When it is positive, the coupon lists
     * and coupon bases leave out month-paid providers.
     */
    public double _monthPay;                                                             //月结总额
    public double _monthpPay_freight;                                                    //月结支付的费用总运费
    /**
     * Provider id mapped to that item's monthPayPrice. A positive entry marks the provider as
     * monthly-settled and excludes its orders from coupon lists and bases.
     */
    public SparseArray<Double> monthPayProviders = new SparseArray<>();
    public CouponItem _platformCoupon;  //选中店铺优惠

    /**
     * Only stored and returned here, whereas _cashBackPayAmount is subtracted in getUseBalance and
     * getNeedPayAmount.
     */
    public double _cashBackAmount = 0.0;
    public double _cashBackPayAmount = 0.0;

    public YCGConfirmOrderWholesaleDataManager()
    {
        businessType = 4;
    }

    //--------------------------------------------------------------------------------------------------------
    // 供应商首营资料

    /**
     * 重点商品 供应商资料
     *
     * @param obj
     */
    @Override
    public void setProviderQualification(QualificationResultModel obj)
    {
        // Drug-level choices are applied only when productQualifications has entries. Order items
        // whose provider has no selected product keep their previous drugReport or drugDoc.
        if (CollectionUtil.isCollectionNotEmpty(obj.productQualifications))
        {
            // Both maps are keyed by providerId and collect the wholesaleIds of products whose
            // report or first-operation document was selected; one product can appear in both.
            SparseArray<List<Integer>> drugReportMap = new SparseArray<>();
            SparseArray<List<Integer>> drugDocMap = new SparseArray<>();
            for (QualificationProductModel productModel : obj.productQualifications)
            {
                if (productModel.isDrugReportSelected)
                {
                    if (drugReportMap.get(productModel.providerId) == null)
                    {
                        List<Integer> provider = new ArrayList<>();
                        provider.add(productModel.wholesaleId);
                        drugReportMap.put(productModel.providerId, provider);
                    } else
                    {
                        drugReportMap.get(productModel.providerId).add(productModel.wholesaleId);
                    }
                }

                if (productModel.isFirstOpreateSelected)
                {
                    if (drugDocMap.get(productModel.providerId) == null)
                    {
                        List<Integer> provider = new ArrayList<>();
                        provider.add(productModel.wholesaleId);
                        drugDocMap.put(productModel.providerId, provider);
                    } else
                    {
                        drugDocMap.get(productModel.providerId).add(productModel.wholesaleId);
                    }
                }
            }


            // Order item providerIds are strings, so each one is parsed to look up the maps; a
            // non-numeric id throws NumberFormatException out of this method.
            for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem model : _paymentBusinessModel.providerWholeSaleOrderList)
            {
                if (drugReportMap.get(Integer.parseInt(model.providerId)) != null)
                {
                    // Example: if products 11 and 12 of provider 7 had reports selected, the item
                    // for provider 7 gets those ids joined by listToString with a comma.
                    model.drugReport = listToString(drugReportMap.get(Integer.parseInt(model.providerId)), ",");
                }

                if (drugDocMap.get(Integer.parseInt(model.providerId)) != null)
                {
                    model.drugDoc = listToString(drugDocMap.get(Integer.parseInt(model.providerId)), ",");
                }
            }
        }

        // Company documents are handled separately from the product list. The same joined
        // companyQualifications text, separated by 、, goes to each provider in providerIds.
        if (CollectionUtil.isCollectionNotEmpty(obj.companyQualifications))
        {
            for (Integer providerId : obj.providerIds)
            {
                for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem model : _paymentBusinessModel.providerWholeSaleOrderList)
                {
                    // Because of the break, only the first order item with a matching id is
                    // updated, and providerIds with no order item are skipped.
                    if (providerId == Integer.parseInt(model.providerId))
                    {
                        model.providerDoc = listToString(obj.companyQualifications, "、");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each id is matched as a string against the items' providerId. The remark overwrites message
     * on the first matching item only, and ids without an item are ignored.
     */
    @Override
    public void setProviderRemark(List<Integer> provider, String remark)
    {
        for (Integer providerId : provider)
        {
            for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem model : _paymentBusinessModel.providerWholeSaleOrderList)
            {
                if (TextUtils.equals(model.providerId, String.valueOf(providerId)))
                {
                    model.message = remark;
                    break;
                }
            }
        }
    }

    /**
     * 所有数据源
     */
    public LoadPreferenceBSV3NetModel getDataSourceModel()
    {
        return _preferenceSBV3NetModel;
    }

    //--------------------------------------------------------------------------------------------------------
    public List<LoadPreferenceBSV3NetModel.ProviderItem> getCashBack()
    {
        // Returns the data source's own providers list, so setLoadPreferenceSBNetModel must have
        // run first.
        return _preferenceSBV3NetModel.providers;
    }

    public boolean canPayByCashBack(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item)
    {
        return false;
    }

    /**
     * 获取最顶层的model
     */
    public LoadPreferenceBSV3NetModel.ProviderItem getTopLevelProviderModel(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item)
    {
        // The search walks provider, dianList, wholesales and wholesaleDrugList, and returns the
        // dianList entry (the shop level), not the outer provider, for the first drug whose
        // wholesaleid equals the item's. Null lists and null entries are skipped, and null means
        // no match.
        int targetId = item.wholesaleid;
        for (int i = 0; i < _preferenceSBV3NetModel.providers.size(); i++)
        {
            LoadPreferenceBSV3NetModel.ProviderItem provider = _preferenceSBV3NetModel.providers.get(i);
            if (provider.dianList == null)
            {
                continue;
            }
            for (int j = 0; j < provider.dianList.size(); j++)
            {
                LoadPreferenceBSV3NetModel.ProviderItem dian = provider.dianList.get(j);
                List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem> wholesales = dian.wholesales;
                if (wholesales == null)
                {
                    continue;
                }
                for (int k = 0; k < wholesales.size(); k++)
                {
                    LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesale = wholesales.get(k);
                    if (wholesale == null)
                    {
                        continue;
                    }
                    List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem> wholesaleDrugList = wholesale.wholesaleDrugList;
                    if (wholesaleDrugList == null)
                    {
                        continue;
                    }
                    for (int p = 0; p < wholesaleDrugList.size(); p++)
                    {
                        LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem drug = wholesaleDrugList.get(p);
                        if (drug == null)
                        {
                            continue;
                        }
                        if (drug.wholesaleid == targetId)
                        {
                            return dian;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取蓝蓝标签
     */
    public LoadPreferenceBSV3NetModel.ProviderItem.ProviderCashBackModel getCashBackTag(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item, int wholesaleId)
    {
        // This is the same walk as getTopLevelProviderModel, but it matches on the wholesaleId
        // argument and returns the outer provider's providerCashBackMap, or null when no drug
        // matches.
        for (int i = 0; i < _preferenceSBV3NetModel.providers.size(); i++)
        {
            LoadPreferenceBSV3NetModel.ProviderItem provider = _preferenceSBV3NetModel.providers.get(i);
            if (provider.dianList == null)
                continue;
            for (int j = 0; j < provider.dianList.size(); j++)
            {
                List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem> wholesales = provider.dianList.get(j).wholesales;
                if (wholesales == null)
                    continue;
                for (int k = 0; k < wholesales.size(); k++)
                {
                    LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesale = wholesales.get(k);
                    if (wholesale == null)
                        continue;
                    List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem> wholesaleDrugList = wholesale.wholesaleDrugList;
                    if (wholesaleDrugList == null)
                        continue;
                    for (int p = 0; p < wholesaleDrugList.size(); p++)
                    {
                        LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem drug = wholesaleDrugList.get(p);
                        if (drug == null)
                            continue;
                        if (drug.wholesaleid == wholesaleId)
                        {
                            return provider.providerCashBackMap;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取蓝蓝标签（新）
     */
    public WholesaleCashBackInfo.WholesaleCashBackInfoTag getCashBackTagOne(LoadPreferenceBSV3NetModel.ProviderItem providerItem, int wholesaleId)
    {

        WholesaleCashBackInfo.WholesaleCashBackInfoTag tag = null;
        // Null is returned when the provider, its cash-back map or that map's wholesale id list is
        // missing.
        if (providerItem != null && providerItem.providerCashBackMap != null && providerItem.providerCashBackMap.wholesaleIdListForCashBack != null)
        {
            boolean isNeedShowCashBackAmount = false;
            if (providerItem.providerCashBackMap != null && providerItem.providerCashBackMap.wholesaleIdListForCashBack != null)
            {
                // A linear scan decides whether wholesaleId is in the cash-back list; intValue
                // makes this a numeric comparison rather than an Integer reference comparison.
                for (int p = 0; p < providerItem.providerCashBackMap.wholesaleIdListForCashBack.size(); p++)
                {
                    if (providerItem.providerCashBackMap.wholesaleIdListForCashBack.get(p).intValue() == wholesaleId)
                    {
                        isNeedShowCashBackAmount = true;
                        break;
                    }
                }
            }

            try
            {
                // Listed ids get the percent tag. If cashBackPercentTag is null, a tag with unset
                // fields is returned rather than null.
                if (isNeedShowCashBackAmount)
                {
                    tag = new WholesaleCashBackInfo.WholesaleCashBackInfoTag();
                    if (providerItem.providerCashBackMap.cashBackPercentTag != null)
                    {
                        tag.bgColor = providerItem.providerCashBackMap.cashBackPercentTag.bgColor;
                        // hollow is text and counts as true whenever it contains the character 1,
                        // so "10" is also true.
                        tag.hollow = providerItem.providerCashBackMap.cashBackPercentTag.hollow.contains("1") ? true : false;
                        tag.word = providerItem.providerCashBackMap.cashBackPercentTag.word;
                    }
                }
                else
                {
                    // Ids not in the cash-back list get the unCashBackTag appearance instead.
                    tag = new WholesaleCashBackInfo.WholesaleCashBackInfoTag();
                    tag.bgColor = providerItem.providerCashBackMap.unCashBackTag.bgColor;
                    tag.hollow = providerItem.providerCashBackMap.unCashBackTag.hollow.contains("1") ? true : false;
                    tag.word = providerItem.providerCashBackMap.unCashBackTag.word;
                }
            }
            catch (Exception e)
            {
                // Any exception while copying the tag, for example a missing unCashBackTag or
                // hollow value, is printed and the result becomes null, so callers must handle
                // null.
                e.printStackTrace();
                tag = null;
            }

        }

        return tag;
    }

    /**
     * 获取花花标签
     */
    public WholesaleCashBackInfo.WholesaleCashBackInfoTag getCashBackTagTwo(LoadPreferenceBSV3NetModel.ProviderItem providerItem, int wholesaleId)
    {

        WholesaleCashBackInfo.WholesaleCashBackInfoTag tag = null;
        // A tag is produced only in the negative case: a wholesaleId absent from
        // wholesaleIdListForUseCashBack gets cannotCashBackPayTag. A listed id or missing data
        // yields null.
        if (providerItem != null && providerItem.providerCashBackPayMap != null && providerItem.providerCashBackPayMap.wholesaleIdListForUseCashBack != null)
        {
            Boolean isNeedPay = false;
            for (int p = 0; p < providerItem.providerCashBackPayMap.wholesaleIdListForUseCashBack.size(); p++)
            {
                if (providerItem.providerCashBackPayMap.wholesaleIdListForUseCashBack.get(p).intValue() == wholesaleId)
                {
                    isNeedPay = new Boolean(true);
                    break;
                }
            }


            if (!isNeedPay)
            {
                tag = new WholesaleCashBackInfo.WholesaleCashBackInfoTag();
                tag.bgColor = providerItem.providerCashBackPayMap.cannotCashBackPayTag.bgColor;
                tag.hollow = providerItem.providerCashBackPayMap.cannotCashBackPayTag.hollow.contains("1") ? true : false;
                tag.word = providerItem.providerCashBackPayMap.cannotCashBackPayTag.word;
            }
        }
        return tag;
    }

    public List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> getCouponProviderOrderInfo()
    {
        // Without monthly settlement, the data source's own list is returned unchanged. Otherwise
        // a new list leaves out each provider whose monthPayProviders entry is positive, because
        // monthly settlement and coupons are not used together.
        if (_monthPay > 0)
        {
            List<LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels> list = new ArrayList<>();
            for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels model : _preferenceSBV3NetModel.providerOrderInfoInModels)
            {
                Double price = monthPayProviders.get(model.providerId);
                if (price != null && price > 0)
                {
                    continue;
                }
                list.add(model);
            }
            return list;
        }
        else
        {
            return _preferenceSBV3NetModel.providerOrderInfoInModels;
        }
    }

    public List<VarietyCouponDrugInfo> getCouponDrugInfo()
    {
        // This applies the same filter as getCouponProviderOrderInfo to drug entries, using each
        // entry's providerId.
        if (_monthPay > 0)
        {
            List<VarietyCouponDrugInfo> list = new ArrayList<>();
            for (VarietyCouponDrugInfo info : _preferenceSBV3NetModel.orderDrugInfoInList)
            {
                Double price = monthPayProviders.get(info.providerId);
                if (price != null && price > 0)
                {
                    continue;
                }
                list.add(info);
            }
            return list;
        }
        else
        {
            return _preferenceSBV3NetModel.orderDrugInfoInList;
        }
    }

    /**
     * 价格汇总
     */
    @Override
    public double getTotalPrice()
    {
        return _totalDrugPrice;
    }

    /**
     * 获运费总额
     */
    public double getTotalFreight()
    {
        // Returns 0 before any data source is loaded, so it is safe to call early.
        if (_preferenceSBV3NetModel == null)
            return 0;

        return _preferenceSBV3NetModel.totalDeliverDeliverFee;
    }

    /**
     * 支付运费，减去月结运费
     */
    private double getRealTotalFreight()
    {
        // Example: a total freight of 20, with 8 paid through monthly settlement, gives 12.
        return getTotalFreight() - _monthpPay_freight;
    }

    /**
     * 获取药品总的价格 不包含减价和云药券
     */
    private double getTotalDrugPriceWithoutReduce()
    {
        // _totalDrugPrice adds back each shop's subPay, so subtracting totalSubPay gives the drug
        // total after reductions; setCouponDiscount uses this as the upper limit of the discount.
        return _totalDrugPrice - _preferenceSBV3NetModel.totalSubPay;
    }

    /**
     * 总共月结
     */
    public double getTotalMonthPay()
    {
        return _monthPay;
    }

    /**
     * 获取云药券抵用
     */
    public double getUseBalance()
    {
        // Returns zero whenever the payment model says the balance is not to be used.
        if (!_paymentBusinessModel.isUseBalance)
        {
            return 0.0d;
        }
        // This is the payable amount before the balance is applied: drug total minus coupon,
        // monthly pay and reductions, minus cash-back pay, plus the full freight. Example: 300 -
        // (75 + 0 + 20) - 0 + 15 = 220.
        double balance = _totalDrugPrice - getUnneedPayAmountWithoutBalance() - _cashBackPayAmount + getTotalFreight();
        if (DecimalUtil.isEltZero(balance))
        {
            return 0.0d;
        }
        // The balance used is the smaller of that amount and the account balance from the data
        // source, for example min(220, 100) = 100.
        return Math.min(balance, Double.valueOf(_preferenceSBV3NetModel.balance));
    }

    /**
     * 不包括云药券抵用
     */
    public double getUnneedPayAmountWithoutBalance()
    {
        // Adds the three deductions that do not come from the balance: the coupon discount, the
        // monthly-settled amount and the totalSubPay reductions.
        return _couponDiscount + _monthPay + _preferenceSBV3NetModel.totalSubPay;
    }

    /**
     * 需要支付的费用
     */
    @Override
    public double getNeedPayAmount()
    {
        // 需要支付的钱减去云药券抵用的和设置的减免
        double money = _totalDrugPrice - getUseBalance() - getUnneedPayAmountWithoutBalance() - _cashBackPayAmount + getTotalFreight();
        // This repeats getUseBalance's formula with the full freight and then subtracts the
        // balance used. With the numbers above, 220 - 100 = 120; an amount accepted by isEltZero
        // is reported as 0.
        if (DecimalUtil.isEltZero(money))
        {
            money = 0.0d;
        }
        return money;
    }

    /**
     * 可用优惠券折扣
     */
    public double getCouponDiscount()
    {
        return _couponDiscount;
    }

    /**
     * 使用优惠券的药品 价格原则-药品的最终价格*数量（减去厂家减价部分 药品头部减价部分、月结和优惠券不能同时使用）
     *
     * @param couponPrice          可用优惠券折扣
     * @param totalNeedPayFreight  月结后的总邮费 (包含邮费)
     * @param discountNeedPayPrice 减价需要支付的总额 (包含月结)
     */
    public void setCouponDiscount(double couponPrice, double totalNeedPayFreight, double discountNeedPayPrice)
    {
        //药品原价 - 药品减价
        double totalNeedPay = _totalDrugPrice - _preferenceSBV3NetModel.totalSubPay - couponPrice;
        // Clamped so that a coupon larger than the reduced drug total cannot push the later steps
        // negative.
        if (totalNeedPay < 0)
        {
            totalNeedPay = 0;
        }

        //总邮费  减价需要支付的总额 - 减价后邮费最小的需要支付的总额
        double freight = totalNeedPay - _monthPay + _monthpPay_freight;
        // This step takes away the monthly amount, adds the monthly freight back, and clamps the
        // result at 0.
        freight = freight < 0 ? 0 : freight;

        //减价需要支付的总额（不包括月结）
        double discountNeedPay = freight - discountNeedPayPrice;
        discountNeedPay = discountNeedPay < 0 ? 0 : discountNeedPay;
        // The discount is the coupon, plus discountNeedPayPrice, plus the leftover capped by
        // totalNeedPayFreight, and never more than the reduced drug total. Example: total 300,
        // totalSubPay 20, coupon 50, no monthly pay, discountNeedPayPrice 10, totalNeedPayFreight
        // 15 give totalNeedPay 230, freight 230 and leftover 220, which is capped to 15; 50 + 10 +
        // 15 = 75, under the cap of 280.
        _couponDiscount = Math.min(couponPrice + discountNeedPayPrice + (discountNeedPay <= totalNeedPayFreight ? discountNeedPay : totalNeedPayFreight), getTotalDrugPriceWithoutReduce());
    }

    public CouponItem getPlatformCoupon()
    {
        return _platformCoupon;
    }

    public void updateProviderCoupon(CouponResultModel result)
    {
        // An empty providerId or an empty coupon list leaves the stored coupon prices unchanged.
        if (TextUtils.isEmpty(result.providerId) || CollectionUtil.isCollectionEmpty(result.couponList))
        {
            return;
        }
        try
        {
            int providerId = Integer.parseInt(result.providerId);
            for (LoadPreferenceBSV3NetModel.ProviderItem provider : _preferenceSBV3NetModel.providers)
            {
                for (LoadPreferenceBSV3NetModel.ProviderItem child : provider.dianList)
                {
                    // The effective provider id is the shop's distributorProviderId, or the outer
                    // provider's id when that is 0, which matches the ids used in
                    // setLoadPreferenceSBNetModel.
                    int realproviderId = child.distributorProviderId == 0 ? provider.providerId : child.distributorProviderId;
                    if (realproviderId == providerId)
                    {
                        // CouponFactory prices the first coupon in the list against the shop's
                        // last order price minus its special-offer total. Only the first matching
                        // shop is used.
                        double zhifubao = child.lastOrderPrice - child.specialOfferWholesaleTotalPrice;
                        double couponPrice = CouponFactory.getCouponPrice(result.couponList.get(0), zhifubao);
                        providerCouponPrice.put(providerId, couponPrice);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A non-numeric providerId or any other failure is logged, and the map keeps its
            // earlier values.
            LogUtil.LogErr(YCGConfirmOrderWholesaleDataManager.class, "", e);
        }
    }

    public SparseArray<Double> getProviderCouponPrice()
    {
        // Recreated if it is null, so callers always receive a map they can read and clear; it is
        // the live map, not a copy.
        if (providerCouponPrice == null)
        {
            providerCouponPrice = new SparseArray<>();
        }
        return providerCouponPrice;
    }

    public void setLoadPreferenceSBNetModel(LoadPreferenceBSV3NetModel dataSource)
    {
        // Reloading rebuilds the order items as new objects, so values that setProviderRemark or
        // setProviderQualification set on the old items do not carry over. The monthly totals are
        // not recalculated here.
        this._preferenceSBV3NetModel = dataSource;

        //解析提交信息
        _paymentBusinessModel.providerWholeSaleOrderList.clear();
        getProviderCouponPrice().clear();

        _totalDrugPrice = 0;
        for (LoadPreferenceBSV3NetModel.ProviderItem model : dataSource.providers)
        {
            for (LoadPreferenceBSV3NetModel.ProviderItem dian : model.dianList)
            {
                YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item = new YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem();
                // One order item is created per shop entry, keyed by the effective provider id;
                // two shops with the same effective id produce two items.
                int realproviderId = dian.distributorProviderId == 0 ? model.providerId : dian.distributorProviderId;
                item.providerId = String.valueOf(realproviderId);

                for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesale : dian.wholesales)
                {
                    for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem drug : wholesale.wholesaleDrugList)
                    {
                        YCGGetPaymentIdReqModel.WholeSaleOrderItem order = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
                        order.wholeSaleId = String.valueOf(drug.wholesaleid);
                        order.amount = String.valueOf(drug.amount);

                        item.wholeSaleOrderList.add(order);
                        item.wholeSaleIds.add(String.valueOf(drug.wholesaleid));
                    }
                }

                // Each shop's subPay is added on top of lastOrderPrice, which is why totalSubPay
                // is subtracted again in getTotalDrugPriceWithoutReduce and in the coupon
                // formulas.
                _totalDrugPrice = _totalDrugPrice + dian.lastOrderPrice + dian.subPay;

                _paymentBusinessModel.providerWholeSaleOrderList.add(item);

                //遍历优惠券
                if (dian.couponInfo.bestCoupon != null)
                {
                    // Shops whose couponInfo has a bestCoupon store its price under the effective
                    // provider id; a later shop with the same id overwrites an earlier one.
                    int providerId = dian.distributorProviderId == 0 ? model.providerId : dian.distributorProviderId;
                    double zhifubao = dian.lastOrderPrice - dian.specialOfferWholesaleTotalPrice;
                    double couponPrice = CouponFactory.getCouponPrice(dian.couponInfo.bestCoupon, zhifubao);
                    providerCouponPrice.put(providerId, couponPrice);
                }
            }
        }

        try
        {
            // If reading or parsing the takeover id fails, -1 is stored in its place.
            _paymentBusinessModel.takeoverid = Integer.valueOf(dataSource.takeoverinfo.takeoverid);
        }
        catch (Exception err)
        {
            _paymentBusinessModel.takeoverid = -1;
        }

        _paymentBusinessModel.customerInfo.phone = dataSource.takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = dataSource.takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = dataSource.takeoverinfo.addressee;
        _paymentBusinessModel.customerInfo.postcode = dataSource.takeoverinfo.postcode;

        _flagShipDrugPrice = 0;
        _GlogoDrugPrice = 0;
        _CMDrugPrice = 0;
        // Category totals come from providerOrderInfoInModels, not from the shop tree, and are
        // reset first so that reloading does not add to old sums.
        for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels aDataSource : dataSource.providerOrderInfoInModels)
        {
            // 旗舰店商品
            if (aDataSource.partnerType != 0)
            {
                _flagShipDrugPrice += aDataSource.orderPrice;
            }
            // 云药通 商品
            if (aDataSource.isGlobal == 1)
            {
                _GlogoDrugPrice += aDataSource.orderPrice;
            }

            if (aDataSource.businessType == 1)
            {
                _CMDrugPrice += aDataSource.orderPrice;
            }
        }

        // The sums are rounded only once, after all additions, with DecimalUtil.roundMoney.
        _totalDrugPrice = DecimalUtil.roundMoney(_totalDrugPrice);

        _flagShipDrugPrice = DecimalUtil.roundMoney(_flagShipDrugPrice);
        _GlogoDrugPrice = DecimalUtil.roundMoney(_GlogoDrugPrice);
        _CMDrugPrice = DecimalUtil.roundMoney(_CMDrugPrice);
    }

    /**
     * 得到可用优惠券中的最优基数
     */
    public double getWholeCouponBasePrice(CouponItem couponItem)
    {
        // As a side effect, the coupon passed in becomes the selected _platformCoupon that
        // getPlatformCoupon returns.
        _platformCoupon = couponItem;
        double bestBasePrice = 0.0;
        // Coupon types not listed below leave the base at 0.
        switch (couponItem.type)
        {
            // Types 5 and 12 use the whole drug total less monthly-settled original prices and
            // reductions, for example 500 - 120 - 30 = 350.
            case 5:
            case 12:
                //标准
                bestBasePrice = _totalDrugPrice - _monthOriginalPrice - _preferenceSBV3NetModel.totalSubPay;
                break;
            case 14:
            case 15:
                //旗舰店货品金额，扣除月结的货品
                double temp = 0;
                // The flagship base is the flagship total minus the orderPrice of flagship orders
                // (partnerType not 0) whose provider has a positive monthly amount, for example
                // 200 - 80 = 120.
                if (monthPayProviders.size() > 0)
                {
                    for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels aDataSource : _preferenceSBV3NetModel.providerOrderInfoInModels)
                    {
                        Double monthPayPrice = monthPayProviders.get(aDataSource.providerId);
                        if (monthPayPrice != null && monthPayPrice > 0)
                        {
                            if (aDataSource.partnerType != 0)
                            {
                                temp += aDataSource.orderPrice;
                            }
                        }
                    }
                }
                bestBasePrice = _flagShipDrugPrice - temp;
                break;
            // Types 16 and 17 follow the same pattern, using isGlobal equal to 1 as the filter;
            // types 18 and 19 use businessType equal to 1.
            case 16:
            case 17:
                //云药通优惠券
                double tempPrice = 0;
                if (monthPayProviders.size() > 0)
                {
                    for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels aDataSource : _preferenceSBV3NetModel.providerOrderInfoInModels)
                    {
                        Double money = monthPayProviders.get(aDataSource.providerId);
                        if (money != null && money > 0)
                        {
                            if (aDataSource.isGlobal == 1)
                            {
                                tempPrice += aDataSource.orderPrice;
                            }
                        }
                    }
                }
                bestBasePrice = _GlogoDrugPrice - tempPrice;
                break;
            case 18:
            case 19:
                //除月结的优惠券
                double geguanbiPrice = 0;
                if (monthPayProviders.size() > 0)
                {
                    for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels aDataSource : _preferenceSBV3NetModel.providerOrderInfoInModels)
                    {
                        Double money = monthPayProviders.get(aDataSource.providerId);
                        if (money != null && money > 0)
                        {
                            if (aDataSource.businessType == 1)
                            {
                                geguanbiPrice += aDataSource.orderPrice;
                            }
                        }
                    }
                }
                bestBasePrice = _CMDrugPrice - geguanbiPrice;
                break;
            case 20:
            case 21:
                //供应商优惠券
                double providerPrice = 0;
                // Provider coupons add up the orderPrice of the listed providers that are not
                // monthly-settled. Unparsable ids are logged and skipped, and an id listed twice
                // is counted twice.
                for (String id : couponItem.providerIdList)
                {
                    int couponProviderId = 0;
                    try
                    {
                        couponProviderId = Integer.parseInt(id);
                    }
                    catch (NumberFormatException err)
                    {
                        LogUtil.LogErr(YCGConfirmOrderWholesaleDataManager.class, "", err);
                        continue;
                    }
                    for (LoadPreferenceBSV3NetModel.ProviderOrderInfoInModels aDataSource : _preferenceSBV3NetModel.providerOrderInfoInModels)
                    {
                        if (couponProviderId != aDataSource.providerId)
                        {
                            continue;
                        }
                        Double money = monthPayProviders.get(aDataSource.providerId);
                        if (money != null && money > 0)
                        {
                            continue;
                        }
                        providerPrice += aDataSource.orderPrice;
                    }
                }
                bestBasePrice = providerPrice;
                break;
        }

        // A negative base, for example when monthly-settled orders exceed a category total, is
        // clamped to 0 before rounding.
        if (bestBasePrice < 0.0)
        {
            bestBasePrice = 0.0;
        }

        return DecimalUtil.roundMoney(bestBasePrice);
    }

    public void resetMonthPay()
    {
        // All monthly totals are zeroed and rebuilt from the current items' isUseMonthPay flags.
        // Call this after month-pay choices change and before coupon bases, coupon lists or
        // setCouponDiscount are computed, or they read stale values.
        _monthPay = 0;
        _monthOriginalPrice = 0;
        _monthpPay_freight = 0;
        monthPayProviders.clear();

        for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : _paymentBusinessModel.providerWholeSaleOrderList)
        {
            if (item.isUseMonthPay)
            {
                _monthPay += item.monthPayPrice;
                _monthOriginalPrice += item.originalPrice;
                _monthpPay_freight += item.providerDeliverFee;
                // providerId is parsed from the item's string. A second item with the same
                // provider overwrites the map entry, while the sums still include both items.
                monthPayProviders.put(Integer.parseInt(item.providerId), item.monthPayPrice);
            }
        }
    }

    public double getCashBackAmount()
    {
        return _cashBackAmount;
    }

    public void setCashBackAmount(double _cashBackAmount)
    {
        this._cashBackAmount = _cashBackAmount;
    }

    public double getCashBackPayAmount()
    {
        return _cashBackPayAmount;
    }

    public void setCashBackPayAmount(double _cashBackPayAmount)
    {
        // Nothing is recalculated here; getUseBalance and getNeedPayAmount read the new value on
        // their next call.
        this._cashBackPayAmount = _cashBackPayAmount;
    }
}
