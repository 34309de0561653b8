/*
 * Shares the server-built share content as text by SMS through Umeng, and passes errors and
 * cancels to the payment listener.
 */
package pelrino.cn.base.payment.strategy.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brivovik.payment.interfaces.IPaymentStrategy;

import unnamed.StringUtils;

import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class ShareSmsStrategy extends BaseShareStrategy {


    @Override
    public void share(ShareUrlModel model) {
        try {

            com.umeng.socialize.ShareAction uShareHelper = UMShareHelper.shareText(activity, SHARE_MEDIA.SMS, model,
                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Completion is only logged, so no success call reaches the listener.
                            StringUtils.log("share onResult ", share_media, this.getClass());
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            StringUtils.log("share onError ", share_media, this.getClass());
                            // The throwable's message is passed on as the listener's message.
                            listener.onException(throwable, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            StringUtils.log("share onCancel ", share_media, this.getClass());
                            // A cancel becomes FailCode.CANCEL with an empty message.
                            listener.onFail(IPaymentStrategy.FailCode.CANCEL, "");
                        }

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    });

            // share() starts the SMS share; until it runs, the action built above does nothing.
            uShareHelper.share();

        } catch (Exception e) {
            // Errors while building or starting the share go to the listener with a fixed message
            // naming SMS.
            listener.onException(e, "他人支付(短信)异常");
        }
    }
}
