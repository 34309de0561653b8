/*
 * Sends an Alipay payment through the UnifyPay plugin using the server-provided payload, and
 * cleans up the plugin when the strategy is destroyed. The only plugin result handled is "1003",
 * which shows a toast and sends a FAIL callback. No success callback is issued from this class.
 * Any exception thrown while building or sending the request goes to listener.onException instead.
 */
package com.brivovik.payment.conponent.unionpay.strategy;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.conponent.unionpay.model.UnionGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * 银联支付宝支付
 */
public class UnionAlipayStrategy extends BasePaymentStrategy<UnionGetPaymentInfoModel> {

    @Override
    public Class<UnionGetPaymentInfoModel> getPaymentInfoClass() {
        return UnionGetPaymentInfoModel.class;
    }

    @Override
    public boolean onAfterGetPaymentInfo(UnionGetPaymentInfoModel model, @Nullable Activity activity) {
        try {
            UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(activity);
            // 构造支付请求对象
            UnifyPayRequest msg = new UnifyPayRequest();
            msg.payChannel = "02";
            msg.payData = model.appPayRequest;
            // The result listener is set before sendPayRequest so the plugin's answer reaches it;
            // result codes other than "1003" fall through with no callback.
            unifyPayPlugin.setListener((resultCode, resultInfo) -> {
                if ("1003".equals(resultCode)) {
                    Toast.makeText(this.activity, "支付宝未安装", Toast.LENGTH_SHORT).show();
                    listener.onFail(IPaymentStrategy.FailCode.FAIL, "支付宝未安装");
                }
            });
            unifyPayPlugin.sendPayRequest(msg);
        } catch (Exception e) {
            listener.onException(e, "银联支付宝支付异常");
        }
        return false;
    }


    @Override
    public void onDestroy() {
        try {
            UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(activity);
            // Exceptions while cleaning are only logged, so onDestroy does not propagate them.
            unifyPayPlugin.clean();
        } catch (Exception e) {
            LogUtil.LogMsg(UnionAlipayStrategy.class, e.getMessage());
        }
    }

}
