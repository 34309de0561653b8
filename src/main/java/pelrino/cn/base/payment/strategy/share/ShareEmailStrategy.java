/*
 * Shares the server-built share content as text by email through Umeng, and reports errors and
 * cancels to the payment listener.
 */
package pelrino.cn.base.payment.strategy.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brivovik.payment.interfaces.IPaymentStrategy;

import unnamed.StringUtils;

import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class ShareEmailStrategy extends BaseShareStrategy {

    @Override
    public void share(ShareUrlModel model) {
        try {

            com.umeng.socialize.ShareAction uShareHelper = UMShareHelper.shareText(activity, SHARE_MEDIA.EMAIL, model,
                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // A finished share is only logged; unlike the QQ and Wechat
                            // strategies, the listener gets no success call here.
                            StringUtils.log("share onResult ", share_media, this.getClass());
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            StringUtils.log("share onError ", share_media, this.getClass());
                            listener.onException(throwable, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            StringUtils.log("share onCancel ", share_media, this.getClass());
                            // A cancel is reported as FailCode.CANCEL with an empty message.
                            listener.onFail(IPaymentStrategy.FailCode.CANCEL, "");
                        }

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    });

            // Nothing is sent until share() is called on the built action.
            uShareHelper.share();

        } catch (Exception e) {
            // Any exception while building or starting the share goes to the listener with a fixed
            // message naming the email channel.
            listener.onException(e, "他人支付(Email)异常");
        }
    }
}
