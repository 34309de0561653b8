/*
 * Describes one configured pay mode: its name, type code, stability status, status message and
 * available balance. A new instance has an empty name, PaymentType.PAY_TYPE_NONE's type code and
 * stable status.
 */
package pelrino.cn.base.payment.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.PaymentType;

/**
 * 后台配置的支付配置模型
 */
public class PayModeModel extends BaseModel {
    public static final int STATUS_STABLE = 0;//稳定状态
    public static final int STATUS_UNSTABLE = 2;//不稳定

    public String payName = "";
    @Deprecated
    public String payImg = "";//图片url
    public String payType = PaymentType.PAY_TYPE_NONE.payType;
    /**
     * Expected to hold STATUS_STABLE (0) or STATUS_UNSTABLE (2); no constant here defines 1.
     */
    public int status = STATUS_STABLE;//支付方式稳定状态
    public String message = "";  //返回状态信息
    public double availAmount;//可用余额
}
