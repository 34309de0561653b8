/*
 * Supplies confirm-order data for a batch purchase of one product, using businessType 16.
 * setProductDetail must run before setLoadPreferenceModel, which writes into the product model,
 * and before the price methods. It seeds the payment request with one order line at the product's
 * minimum amount, and updateTotalNum later changes that amount. Totals are amount times product
 * price, minus the balance when it is used, and the result is reset to zero when
 * DecimalUtil.isEltZero reports it. Qualification choices and the remark are written into the
 * payment request as strings.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceForFreeShippingModel;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

// 批量采购确认订单页面数据处理管理类
public class YCGConfirmOrderBatchPurchaseDataManager extends YCGConfirmOrderBaseDataManager {
    /**
     * The product being bought; the price methods and setLoadPreferenceModel read it.
     */
    public ProductDetail promoteModel;
    /**
     * Null until setLoadPreferenceModel runs; getNeedPayAmount reads its balance.
     */
    public LoadPreferenceForFreeShippingModel preferenceModel;

    public YCGConfirmOrderBatchPurchaseDataManager() {
        // Replaces the base default business type of 4.
        businessType = 16;
    }

    public ProductDetail getProductDetail() {
        return this.promoteModel;
    }

    public void setProductDetail(ProductDetail model) {
        this.promoteModel = model;
        //添加商品数据
        _paymentBusinessModel.wholeSaleOrderList.clear();
        YCGGetPaymentIdReqModel.WholeSaleOrderItem item = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
        item.wholeSaleId = model.wholesaleid;
        item.amount = model.minamount;
        _paymentBusinessModel.wholeSaleOrderList.add(item);
    }

    public void setLoadPreferenceModel(LoadPreferenceForFreeShippingModel model) {
        this.preferenceModel = model;
        // Integer.valueOf requires takeoverid to be a decimal integer string; any other value
        // throws NumberFormatException.
        _paymentBusinessModel.takeoverid = Integer.valueOf(this.preferenceModel.takeoverinfo.takeoverid);
        _paymentBusinessModel.customerInfo.phone = preferenceModel.takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = preferenceModel.takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = preferenceModel.takeoverinfo.addressee;
        _paymentBusinessModel.customerInfo.postcode = preferenceModel.takeoverinfo.postcode;
        // This needs promoteModel, so setProductDetail must have been called first.
        promoteModel.showFollowUpCert = model.showFollowUpCert;
    }

    /**
     * Sets every order line to num, and does nothing when there are no lines.
     */
    public void updateTotalNum(int num) {
        if (CollectionUtil.isCollectionEmpty(_paymentBusinessModel.wholeSaleOrderList))
            return;
        for (YCGGetPaymentIdReqModel.WholeSaleOrderItem item : _paymentBusinessModel.wholeSaleOrderList) {
            item.amount = String.valueOf(num);
        }
    }

    /**
     * Sums amount times unit price over the order lines, e.g. amount "3" at price 12.5 gives 37.5;
     * every amount must parse as a double.
     */
    private double calculateTotalPrice() {
        double total = 0.00d;
        for (YCGGetPaymentIdReqModel.WholeSaleOrderItem item : _paymentBusinessModel.wholeSaleOrderList) {
            total += Double.valueOf(item.amount) * promoteModel.price;
        }
        return total;
    }

    public String getLimiteMessage() {
        if (preferenceModel != null) {
            return preferenceModel.limitMessage;
        }
        return null;
    }

    @Override
    @Deprecated
    public double getTotalPrice() {
        double total = calculateTotalPrice();
        return total;
    }

    @Override
    public double getNeedPayAmount() {
        // The balance is subtracted only when the request says to use it, e.g. a total of 37.5
        // with a balance of 20 gives 17.5.
        double balance = this._paymentBusinessModel.isUseBalance ? preferenceModel.balance : 0;
        double totalPrice = calculateTotalPrice();
        double ret = totalPrice - balance;
        if (DecimalUtil.isEltZero(ret)) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 设置资质
     */
    @Override
    public void setProviderQualification(QualificationResultModel qualificationModel) {
        // 公司级
        if (CollectionUtil.isCollectionNotEmpty(qualificationModel.companyQualifications)) {
            // Company documents are joined with "、", while the product ids below are joined with
            // ",".
            _paymentBusinessModel.providerDoc = listToString(qualificationModel.companyQualifications, "、");
        }

        // 品种级
        if (CollectionUtil.isCollectionNotEmpty(qualificationModel.productQualifications)) {
            // A product can land in both lists, because the two selections are checked separately.
            List<Integer> reportProductList = new ArrayList<>();
            List<Integer> operateProductList = new ArrayList<>();
            for (QualificationProductModel aModel : qualificationModel.productQualifications) {
                if (aModel.isDrugReportSelected) {
                    reportProductList.add(aModel.wholesaleId);
                }

                if (aModel.isFirstOpreateSelected) {
                    operateProductList.add(aModel.wholesaleId);
                }
            }
            // Each field is set only when something was selected; otherwise any earlier value
            // stays.
            if (CollectionUtil.isCollectionNotEmpty(operateProductList)) {
                _paymentBusinessModel.drugDoc = listToString(operateProductList, ",");
            }

            if (CollectionUtil.isCollectionNotEmpty(reportProductList)) {
                _paymentBusinessModel.drugReport = listToString(reportProductList, ",");
            }
        }
    }

    @Override
    public void setProviderRemark(List<Integer> providerIds, String remark) {
        // providerIds is not used; a single remark applies to the whole order.
        _paymentBusinessModel.message = remark;
    }

    /**
     * Reads the per-order cap from the model that activitytype selects: 0 uses the cash-back map,
     * 1 the bottom price and 2 or 8 the joinCarMap. Other types, and any parse or lookup failure,
     * keep the default of 9999.
     */
    public static int getMaxAmount(ProductDetail promoteModel) {
        int maxAmount = 9999;
        try {
            switch (Integer.parseInt(promoteModel.activitytype)) {
                case 0:
                    ProductDetail.CashBack cashBackModel = new ProductDetail.CashBack();
                    // The raw cash-back map is turned into a CashBack model before maxamount is
                    // read.
                    cashBackModel.setModelByMap(promoteModel.cashback);
                    maxAmount = cashBackModel.maxamount;
                    break;
                case 1: {//底价
                    maxAmount = promoteModel.bottomprice.maxamount;
                    break;
                }
                case 2:
                case 8: {
                    maxAmount = promoteModel.joinCarMap.maxAmount;
                    break;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return maxAmount;
    }
}
