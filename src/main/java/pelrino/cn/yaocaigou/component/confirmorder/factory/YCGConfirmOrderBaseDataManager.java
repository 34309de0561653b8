/*
 * Abstract base for the confirm-order data managers, which holds the payment request model and the
 * current take-over info. The request model is filled in as the consignee, balance use, identity
 * and document choices are made. Subclasses supply the totals, the remark and qualification
 * handling, and may replace businessType, which defaults to 4. listToString builds the delimited
 * strings those request fields take.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import java.util.List;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.payment.model.YCGGetPaymentIdReqModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public abstract class YCGConfirmOrderBaseDataManager implements IDataManager {
    // 业务类型
    public int businessType = 4;
    public com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.IdentityInfo identityInfo;
    /**
     * This single request model is the one that setters and subclasses write into.
     */
    public YCGGetPaymentIdReqModel _paymentBusinessModel = new YCGGetPaymentIdReqModel();
    public LoadPreferenceBSV3NetModel.TakeOverInfo _takeoverinfo = new LoadPreferenceBSV3NetModel.TakeOverInfo();

    public abstract void setProviderRemark(List<Integer> providerIds, String remark);

    public abstract void setProviderQualification(QualificationResultModel qualificationModel);

    /**
     * Puts the delimiter only between elements, e.g. [3, 5, 8] with "," gives "3,5,8"; an empty
     * list gives an empty string.
     */
    public String listToString(List list, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {//最后一个元素后不加分隔符
                sb.append(list.get(i).toString());
            } else {
                sb.append(list.get(i).toString()).append(delimiter);
            }
        }
        return sb.toString();
    }

    public int getBusinessType() {
        return businessType;
    }

    public com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    /**
     * Stores the given object by reference, so it must be non-null.
     */
    public void setIdentityInfo(com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
        this.identityInfo.identityName = identityInfo.identityName;
        this.identityInfo.identity = identityInfo.identity;
    }

    public YCGGetPaymentIdReqModel getPaymentIdReqModel() {
        return _paymentBusinessModel;
    }

    public abstract double getTotalPrice();

    /**
     * Read from the current user info on each call rather than cached here.
     */
    public int getWholesalePosition() {
        return YSBUserManager.getUserInfo().wholesaleposition;
    }

    public abstract double getNeedPayAmount();

    public void setUseBalance(boolean useBalance) {
        _paymentBusinessModel.isUseBalance = useBalance;
    }

    /**
     * Replaces the stored take-over info and copies its phone, consignee and address into the
     * request's customer info.
     */
    public void setTakeOverInfo(LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo) {
        _takeoverinfo = takeOverInfo;
        _paymentBusinessModel.customerInfo.phone = this._takeoverinfo.phone;
        _paymentBusinessModel.customerInfo.customerName = _takeoverinfo.consignee;
        _paymentBusinessModel.customerInfo.address = _takeoverinfo.addressee;
    }

    public LoadPreferenceBSV3NetModel.TakeOverInfo getTakeOverInfo() {
        return _takeoverinfo;
    }
}
