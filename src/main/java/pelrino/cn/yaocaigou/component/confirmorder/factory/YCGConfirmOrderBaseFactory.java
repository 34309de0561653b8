/*
 * Abstract holder for the confirm-order screen's payment request. Subclasses fill the shared
 * YCGGetPaymentIdReqModel and report totals, while this base keeps the business type, identity and
 * consignee data. The setters write straight into the request model, so each change the screen
 * makes is what getPaymentIdReqModel returns afterwards.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;

/**
 * 采购订单-确认订单-对应订单数据的实体
 */
public abstract class YCGConfirmOrderBaseFactory {
    protected YCGGetPaymentIdReqModel.IdentityInfo identityInfo;
    /**
     * Defaults to 4; the limit-sale subclass constructor overwrites it with 6.
     */
    protected int businessType = 4;//业务类型
    protected YCGGetPaymentIdReqModel _paymentBusinessModel = new YCGGetPaymentIdReqModel();// 支付号的参数
    /**
     * Starts as an empty object, so getTakeOverInfo returns a non-null value before any
     * setTakeOverInfo call.
     */
    LoadPreferenceBSV3NetModel.TakeOverInfo _takeoverinfo = new LoadPreferenceBSV3NetModel.TakeOverInfo();

    /**
     * 获取订单业务类型
     */
    public int getBusinessType() {
        return businessType;
    }

    public YCGGetPaymentIdReqModel.IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    /**
     * 获取订单需要支付的总钱数
     */
    public abstract double getNeedPayAmount();

    public YCGGetPaymentIdReqModel getPaymentIdReqModel(){
        return _paymentBusinessModel;
    }

    public LoadPreferenceBSV3NetModel.TakeOverInfo getTakeOverInfo(){
        return this._takeoverinfo;
    }

    /**
     * 得到订单总价
     */
    public abstract double getTotalPrice();

    /**
     * 获取用户身份
     */
    public int getWholesalePosition() {
        // Read from YSBUserManager's user info on every call rather than stored here.
        return YSBUserManager.getUserInfo().wholesaleposition;
    }

    /**
     * 设置身份信息
     */
    public void setIdentityInfo(YCGGetPaymentIdReqModel.IdentityInfo info) {
        this.identityInfo = info;
        identityInfo.identityName = info.identityName;
        identityInfo.identity = info.identity;
    }

    /**
     * 设置收货人信息
     */
    public void setTakeOverInfo(LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo){
        this._takeoverinfo = takeOverInfo;
        // Only phone, name and address are copied; the postcode in customerInfo keeps its previous
        // value.
        _paymentBusinessModel.customerInfo.phone = _takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = _takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = _takeoverinfo.addressee;
    }

    public void setUseBalance(boolean isUse){
        // Subclasses read this flag when working out how much is still to pay.
        _paymentBusinessModel.isUseBalance = isUse;
    }
}
