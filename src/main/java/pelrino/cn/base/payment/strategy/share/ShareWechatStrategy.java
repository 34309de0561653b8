/*
 * Shares the server-built share content as a URL to Wechat through Umeng, after checking that the
 * Wechat app is installed. It reports success, error or cancel to the payment listener without
 * logging.
 */
package pelrino.cn.base.payment.strategy.share;

import android.os.Build;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.ysbnativelibrary.AppInfo;

import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class ShareWechatStrategy extends BaseShareStrategy {


    @Override
    public void share(ShareUrlModel model) {
        try {
            // The WXAPI is created with the same AppInfo value that BaseShareStrategy.init passes
            // to PlatformConfig.setWeixin.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, AppInfo.getInfo(1));
            if (!msgApi.isWXAppInstalled()) {
                // Returns before any share when Wechat is missing, and the listener gets
                // AUTH_DENIED.
                listener.onFail(IPaymentStrategy.FailCode.AUTH_DENIED, "您还没有安装微信");
                return;
            }

            // setResumeOnce is called before the share starts only on API level 28 exactly; every
            // other level skips it.
            if (Build.VERSION.SDK_INT == 28) {
                PaymentProcessManager.mInstance.setResumeOnce();
            }
            com.umeng.socialize.ShareAction uShareHelper = UMShareHelper.shareUrl(activity, SHARE_MEDIA.WEIXIN, model,
                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Success carries the SHARE_MEDIA value's toString() as its result.
                            listener.onSuccess(share_media.toString());

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            listener.onException(throwable, throwable.getMessage());

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            listener.onFail(IPaymentStrategy.FailCode.CANCEL, "");
                        }

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    });

            uShareHelper.share();

        } catch (Exception e) {
            // Exceptions from the SDK check or from building or starting the share go to the
            // listener with a fixed message naming Wechat.
            listener.onException(e, "他人支付(微信)异常");
        }
    }
}
