/*
 * Order data for a single limit-sale purchase with business type 6. setProductDetail puts one
 * order line into the request at the product's minimum amount, and updateTotalNum rewrites its
 * quantity. setLoadPreferenceSBNetModel copies the consignee fields and supplies the balance. The
 * amount due is the product price times each line's quantity, less the balance when it is in use.
 * For that reason both models must be set before the amounts are read.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.model.LoadPreferenceSBNetModel;

/**
 * 采购订单-确认订单-零售订单业务实体
 * tags: 零售 限时抢购
 */
public class YCGConfirmOrderLimitsaleFactory extends YCGConfirmOrderBaseFactory {
    private LoadPreferenceSBNetModel _preferenceSBNetModel;
    private ProductDetail _promoteModel;

    public ProductDetail getPromoteModel() {
        return _promoteModel;
    }

    public YCGConfirmOrderLimitsaleFactory() {
        this.businessType = 6;
    }

    /**
     * 获取抢购这个活动的最大可购买数量
     */
    public static int getMaxAmount(ProductDetail productDetail) {
        // 9999 is the fallback cap for unknown activity types and for any exception thrown during
        // the lookup.
        int result = 9999;

        try{

            // Type 0 reads the cap from the cashback map, 1 from the bottom-price data, and 2 from
            // the join-cart data. A non-numeric type or a missing sub-object ends in the catch,
            // which keeps 9999.
            int activityType = Integer.parseInt(productDetail.activitytype);

            switch (activityType) {
                case 0:
                    ProductDetail.CashBack cashback = new ProductDetail.CashBack();
                    cashback.setModelByMap(productDetail.cashback);
                    result = cashback.maxamount;
                    break;
                case 1:
                    result = productDetail.bottomprice.maxamount;
                    break;
                case 2:
                    result = productDetail.joinCarMap.maxAmount;
                    break;
            }
        }catch (Exception e){
            e.getStackTrace();
        }



        return result;
    }
    
    private double calculateTotalPrice(){
        double price = 0;
        for (YCGGetPaymentIdReqModel.WholeSaleOrderItem item : _paymentBusinessModel.wholeSaleOrderList){
            // Amounts are stored as strings and parsed here. For example, price 12.5 with amount
            // "4" adds 50.
            price += _promoteModel.price * Double.valueOf(item.amount);
        }
        return price;
    }

    @Override
    public double getNeedPayAmount() {
        double useBalance = 0;
        if (_paymentBusinessModel.isUseBalance) {
            useBalance = _preferenceSBNetModel.balance;
        }
        // The full balance is subtracted without a cap; for example, a total of 50 with a balance
        // of 20 leaves 30.
        double needPay = calculateTotalPrice() - useBalance;
        // Any difference that DecimalUtil.isEltZero accepts is returned as 0 instead.
        return DecimalUtil.isEltZero(needPay) ? 0 : needPay;
    }

    public ProductDetail getProductDetail() {
        return _promoteModel;
    }

    @Override
    @Deprecated
    public double getTotalPrice() {
        return calculateTotalPrice();
    }

    public void setLoadPreferenceSBNetModel(LoadPreferenceSBNetModel loadPreferenceSBNetModel) {
        this._preferenceSBNetModel = loadPreferenceSBNetModel;

        // Unlike the base setTakeOverInfo, this also copies the postcode and leaves _takeoverinfo
        // unchanged.
        this._paymentBusinessModel.takeoverid = Integer.valueOf(this._preferenceSBNetModel.takeoverinfo.takeoverid);
        _paymentBusinessModel.customerInfo.phone = _preferenceSBNetModel.takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = _preferenceSBNetModel.takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = _preferenceSBNetModel.takeoverinfo.addressee;
        _paymentBusinessModel.customerInfo.postcode = _preferenceSBNetModel.takeoverinfo.postcode;
    }

    /**
     * 设置抢购这个活动的数据模型
     */
    public void setProductDetail(ProductDetail _promoteModel) {
        this._promoteModel = _promoteModel;

        // Clearing first keeps the request at one line even when a product is set again.
        _paymentBusinessModel.wholeSaleOrderList.clear();

        YCGGetPaymentIdReqModel.WholeSaleOrderItem wholeSaleOrderItem = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
        wholeSaleOrderItem.wholeSaleId = _promoteModel.wholesaleid;
        // The quantity starts at the product's minimum purchase amount until updateTotalNum
        // changes it.
        wholeSaleOrderItem.amount = _promoteModel.minamount;

        _paymentBusinessModel.wholeSaleOrderList.add(wholeSaleOrderItem);
    }

    /**
     * 设置商品数量
     *
     * @param num
     */
    public void updateTotalNum(int num) {
        // Returns early when CollectionUtil reports the list empty; otherwise every line receives
        // the new quantity as a string.
        if (CollectionUtil.isCollectionEmpty(_paymentBusinessModel.wholeSaleOrderList)) {
            return;
        }

        for (YCGGetPaymentIdReqModel.WholeSaleOrderItem wholeSaleOrderItem : _paymentBusinessModel.wholeSaleOrderList) {
            wholeSaleOrderItem.amount = String.valueOf(num);
        }
    }

}
