/*
 * Shared flow for payments made by sharing a link or text with another person. init keeps the
 * activity and listener, marks the payment as a share payment and sets the Umeng keys.
 * onAfterGetPaymentId then keeps the request model, and onAfterGetPaymentInfo uses the order id to
 * fetch share details from the server and hands them to the subclass's share method. Subclasses
 * only pick the channel and report the share's outcome to the listener.
 */
package pelrino.cn.base.payment.strategy.share;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.strategy.BasePaymentStrategy;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.util.List;

import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.mywealth.monthpay.payment.MonthPayGetPaymentIdReqModel;

public abstract class BaseShareStrategy extends BasePaymentStrategy<ShareGetPaymentInfoModel> {

    @Override
    public void onDestroy() {
    }

    /**
     * Set in onAfterGetPaymentId and read only for business type 9, so it must be set before
     * onAfterGetPaymentInfo runs or the provider id stays 0.
     */
    public BaseGetPaymentIdReqModel getPaymentIdReqModel;
    public int businessType;

    @Override
    public void init(Activity activity, IPaymentStrategy.CallBackListener listener) {
        this.activity = activity;
        this.listener = listener;
        //是否分享操作的支付
        isSharePay = true;

        // The Umeng keys are set on every init, so they are in place before any subclass builds a
        // share action.
        SocializeConstants.APPKEY = AppInfo.getInfo(5);
        PlatformConfig.setWeixin(AppInfo.getInfo(1), AppInfo.getInfo(2));
        PlatformConfig.setQQZone(AppInfo.getInfo(3), AppInfo.getInfo(4));
    }

    @Override
    public boolean onAfterGetPaymentInfo(ShareGetPaymentInfoModel paymentInfo, Activity context) {
        LoadingDialogManager.mInstance.showLoadingDialog(activity);
        // Overwrites the value kept by onAfterGetPaymentId with the one the process manager holds
        // at this moment.
        businessType = PaymentProcessManager.mInstance.getPayment().getBusinessType();

        int providerId = 0;
        // business type 9 is the month pay business
        if (9 == businessType) {
            // If the request model is not a MonthPayGetPaymentIdReqModel, or is null, the
            // exception is caught here and providerId is sent as 0.
            try {
                MonthPayGetPaymentIdReqModel tempRequestModel = (MonthPayGetPaymentIdReqModel) getPaymentIdReqModel;
                providerId = tempRequestModel.providerId;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
            HomeWebHelper.getShareDetail(2, paymentInfo.orderid, businessType, providerId, new IModelResultListener<ShareUrlModel>() {
                @Override
                public void onSuccess(String code, ShareUrlModel model, List<ShareUrlModel> modelList, String message, String jsonObject) {
                    share(model);
                }

                @Override
                public void onFail(String code, String message, String detail) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {
                    // The loading dialog shown at the start of onAfterGetPaymentInfo is closed
                    // here, once a result model arrives.
                    LoadingDialogManager.mInstance.dismissDialog();
                    return true;
                }
            });


        // Returns before the network reply comes back; the share itself only starts later, in
        // onSuccess.
        return true;
    }

    public abstract void share(ShareUrlModel model);

    @Override
    public Class getPaymentInfoClass() {
        return ShareGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentId(BaseGetPaymentIdReqModel getPaymentIdReqModel, int businessType, @Nullable Activity activity) {
        this.getPaymentIdReqModel = getPaymentIdReqModel;
        this.businessType = businessType;
        return true;
    }
}
