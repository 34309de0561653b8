/*
 * Builds the payment strategy for a payment type. The parent factory is asked first, and for the
 * four share types (SMS, email, Wechat, QQ) its answer is replaced with a share strategy from this
 * package.
 */
package pelrino.cn.base.payment.strategy;

import android.app.Activity;

import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.PaymentStrategyFactory;

import pelrino.cn.base.payment.strategy.share.ShareEmailStrategy;
import pelrino.cn.base.payment.strategy.share.ShareQQStrategy;
import pelrino.cn.base.payment.strategy.share.ShareSmsStrategy;
import pelrino.cn.base.payment.strategy.share.ShareWechatStrategy;

public class YSBProPaymentStrategyFactory extends PaymentStrategyFactory
{
    @Override
    public IPaymentStrategy CreatePaymentStrategy(PaymentType paymentType, Activity activity) {
        // The parent is called for every type, so any type the switch does not match keeps the
        // parent's strategy, whatever that is.
        IPaymentStrategy strategy = super.CreatePaymentStrategy(paymentType,activity);
        switch (paymentType) {
            case PAY_TYPE_SHARE_Sms:
                // Each share case builds a new instance on every call, and none is cached.
                strategy = new ShareSmsStrategy();
                break;
            case PAY_TYPE_SHARE_Email:
                strategy = new ShareEmailStrategy();
                break;
            case PAY_TYPE_SHARE_Wechat:
                strategy = new ShareWechatStrategy();
                break;
            case PAY_TYPE_SHARE_QQ:
                strategy = new ShareQQStrategy();
                break;
            default:
                break;
        }

        return strategy;
    }
}
