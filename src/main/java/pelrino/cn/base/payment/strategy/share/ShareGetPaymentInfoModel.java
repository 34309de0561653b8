/*
 * Payment info for share payments; url starts empty rather than null.
 */
package pelrino.cn.base.payment.strategy.share;

import com.brivovik.payment.model.BaseGetPaymentInfoModel;

public class ShareGetPaymentInfoModel extends BaseGetPaymentInfoModel {
    public String url = "";
}
