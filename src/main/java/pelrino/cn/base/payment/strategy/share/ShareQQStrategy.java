/*
 * Shares the server-built share content as a URL to QQ through Umeng, after checking that the QQ
 * app is installed. Both the result of that check and each share outcome are reported to the
 * payment listener.
 */
package pelrino.cn.base.payment.strategy.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brivovik.payment.interfaces.IPaymentStrategy;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class ShareQQStrategy extends BaseShareStrategy {

    /**
     * Scans every installed package for the exact name com.tencent.mobileqq, and returns false
     * when the package list is null or the name is absent.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void share(ShareUrlModel model) {
        try {
            // Without QQ installed, no share is attempted and the listener gets AUTH_DENIED with a
            // message saying QQ is not installed.
            if (!isQQClientAvailable(activity)) {
                listener.onFail(IPaymentStrategy.FailCode.AUTH_DENIED, "您还没有安装qq");
                return;
            }

            // Unlike the email and SMS strategies, this one uses shareUrl rather than shareText.
            com.umeng.socialize.ShareAction uShareHelper = UMShareHelper.shareUrl(activity, SHARE_MEDIA.QQ, model,
                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            StringUtils.log("share onResult ", share_media, this.getClass());

                            // Success is reported with the SHARE_MEDIA value's toString() as its
                            // result.
                            listener.onSuccess(share_media.toString());

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            StringUtils.log("share onError ", share_media, this.getClass());
                            listener.onException(throwable, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            StringUtils.log("share onCancel ", share_media, this.getClass());
                            listener.onFail(IPaymentStrategy.FailCode.CANCEL, "");
                        }

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }
                    });

            uShareHelper.share();

        } catch (Exception e) {
            // Exceptions from the install check or from building or starting the share reach the
            // listener with a fixed message naming QQ.
            listener.onException(e, "他人支付(QQ)异常");
        }
    }
}
