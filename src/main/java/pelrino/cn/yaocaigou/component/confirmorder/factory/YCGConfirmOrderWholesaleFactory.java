/*
 * Order data for a whole-order purchase across several providers, with business type 4.
 * setLoadPreferenceSBNetModel turns each provider's dianList entries into one request entry each,
 * sums the goods total and copies the consignee data. The money getters then combine that total
 * with freight, totalSubPay, the coupon, month-pay and the balance. Most getters read the
 * preference model, so it must be loaded first. resetMonthPay should run after month-pay flags
 * change and before any totals are read.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;

/**
 * 采购订单-确认订单-整单采购 业务实体
 */
public class YCGConfirmOrderWholesaleFactory extends YCGConfirmOrderBaseFactory {
    private LoadPreferenceBSV3NetModel _preferenceSBV3NetModel;

    /**
     * Rounded sum of lastOrderPrice plus subPay over all dianList entries, excluding freight.
     */
    private double _totalDrugPrice;

    private double _monthPay;

    private double _couponDiscount = 0;

    private double _monthOriginalPrice;

    /**
     * Freight from the entries flagged for month pay, summed in resetMonthPay.
     */
    private double _monthpPay_freight;


    public YCGConfirmOrderWholesaleFactory() {
        super();
        this._totalDrugPrice = 0;
        businessType = 4;
    }

    private double getRealTotalFreight() {
        double realTotalFreight = getTotalFreight() - _monthpPay_freight;
        return realTotalFreight;
    }

    public double getCouponDiscount(){
        return _couponDiscount;
    }

    public LoadPreferenceBSV3NetModel getDataSourceModel() {
        return this._preferenceSBV3NetModel;
    }

    @Override
    public double getNeedPayAmount() {
        // Example: goods 100, freight 8, totalSubPay 10, coupon 5, no month pay and a balance of
        // 50 in use gives 100 + 8 − 50 − 15 = 43.
        double needPay = _totalDrugPrice + getTotalFreight() - this.getUseBalance() - this.getUnneedPayAmountWithoutBalance();
        return DecimalUtil.isEltZero(needPay) ? 0 : needPay;
    }

    public double getTotalDrugPriceWithoutReduce() {
        // Goods total after totalSubPay; setCouponDiscount uses it as the coupon ceiling.
        return this._totalDrugPrice - _preferenceSBV3NetModel.totalSubPay;
    }

    public double getTotalFreight() {
        // Returns 0 when no preference model is loaded; most other getters require one.
        return this._preferenceSBV3NetModel == null ? 0 : _preferenceSBV3NetModel.totalDeliverDeliverFee;
    }

    public double getTotalMonthPay() {
        return _monthPay;
    }

    /**
     * 得到订单商品的总金额
     * 不包含运费，立减，优惠券，0元购
     */
    @Override
    public double getTotalPrice() {
        return this._totalDrugPrice;
    }

    public double getUnneedPayAmountWithoutBalance() {
        // Combines the coupon, month-pay and totalSubPay amounts; this requires the preference
        // model to be loaded.
        double price = _couponDiscount + this._monthPay + this._preferenceSBV3NetModel.totalSubPay;
        return price;
    }

    /**
     * 得到用户使用余额
     * 当前订单，用户需要支付的费用，扣除其他项(区别于立减/优惠券)，如果余额大于需要支付的金额，需要正确处理
     */
    public double getUseBalance() {
        double useBalance = 0;
        if (_paymentBusinessModel.isUseBalance) {
            // The balance only covers what remains after reductions, plus freight. In the
            // getNeedPayAmount example the remainder is 93, so a balance of 50 is used whole,
            // while a balance of 120 would be capped at 93.
            double remainPay = this._totalDrugPrice - this.getUnneedPayAmountWithoutBalance() + getTotalFreight();
            if (!DecimalUtil.isEltZero(remainPay)) {
                useBalance = Math.min(remainPay, Double.valueOf(_preferenceSBV3NetModel.balance));
            }
        }
        return useBalance;
    }

    /**
     * 能够享受优惠券优惠的总价钱
     */
    public double getWholeConponBasePrice() {
        // Month-pay goods are removed at their original price; for example, 100 − 10 − 30 = 60,
        // and a negative result becomes 0.
        double couponBase = this._totalDrugPrice - this._preferenceSBV3NetModel.totalSubPay - this._monthOriginalPrice;
        return couponBase < 0 ? 0 : couponBase;
    }

    /**
     * 重置月结的钱，共使用
     */
    public void resetMonthPay() {
        _monthPay = 0;
        _monthOriginalPrice = 0;
        _monthpPay_freight = 0;
        // Recomputes all three sums from zero, counting only the provider entries flagged
        // isUseMonthPay.
        for (YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem item : _paymentBusinessModel.providerWholeSaleOrderList) {
            if (item.isUseMonthPay) {
                _monthPay += item.monthPayPrice;
                _monthOriginalPrice += item.originalPrice;
                _monthpPay_freight += item.providerDeliverFee;
            }
        }

    }

    public void setCouponDiscount(double _couponDiscount) {
        // Caps the coupon at the goods total minus totalSubPay; for example, a 30 coupon on 100
        // with 80 reduced is stored as 20.
        this._couponDiscount = Math.min(_couponDiscount , getTotalDrugPriceWithoutReduce());
    }


    public void setLoadPreferenceSBNetModel(LoadPreferenceBSV3NetModel _preferenceSBV3NetModel) {
        this._preferenceSBV3NetModel = _preferenceSBV3NetModel;

        // Clearing and zeroing first makes a newly loaded model replace the previous entries and
        // total instead of adding to them.
        _paymentBusinessModel.providerWholeSaleOrderList.clear();
        _totalDrugPrice = 0;
        for (LoadPreferenceBSV3NetModel.ProviderItem providerItem : this._preferenceSBV3NetModel.providers) {
            for (LoadPreferenceBSV3NetModel.ProviderItem dianItem : providerItem.dianList) {
                YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem providerWholeSaleOrderItem = new YCGGetPaymentIdReqModel.ProviderWholeSaleOrderItem();
                // A non-zero distributorProviderId on the entry takes precedence over the parent
                // providerId.
                providerWholeSaleOrderItem.providerId = String.valueOf(dianItem.distributorProviderId == 0 ? providerItem.providerId : dianItem.distributorProviderId);

                for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholeSaleItem : dianItem.wholesales) {
                    for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem drugItem : wholeSaleItem.wholesaleDrugList) {
                        YCGGetPaymentIdReqModel.WholeSaleOrderItem wholeSaleOrderItem = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
                        wholeSaleOrderItem.wholeSaleId = String.valueOf(drugItem.wholesaleid);
                        wholeSaleOrderItem.amount = String.valueOf(drugItem.amount);

                        providerWholeSaleOrderItem.wholeSaleOrderList.add(wholeSaleOrderItem);
                        providerWholeSaleOrderItem.wholeSaleIds.add(String.valueOf(drugItem.wholesaleid));
                    }
                }

                // Each entry adds its lastOrderPrice and subPay; for example, 80 and 20 add 100.
                _totalDrugPrice = _totalDrugPrice + dianItem.lastOrderPrice + dianItem.subPay;

                _paymentBusinessModel.providerWholeSaleOrderList.add(providerWholeSaleOrderItem);
            }
        }
        _totalDrugPrice = DecimalUtil.roundMoney(_totalDrugPrice);

        this._paymentBusinessModel.takeoverid = Integer.valueOf(this._preferenceSBV3NetModel.takeoverinfo.takeoverid);
        _paymentBusinessModel.customerInfo.phone = _preferenceSBV3NetModel.takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = _preferenceSBV3NetModel.takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = _preferenceSBV3NetModel.takeoverinfo.addressee;
        _paymentBusinessModel.customerInfo.postcode = _preferenceSBV3NetModel.takeoverinfo.postcode;
    }

}
