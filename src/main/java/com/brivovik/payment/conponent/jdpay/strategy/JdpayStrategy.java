/*
 * Runs JD payment as a payment strategy. Once the payment info arrives, it starts JdpayActivity
 * for a result with the model attached. Later it turns that activity's boolean result into success
 * or failure callbacks on the shared listener. The two steps are linked only by request code 1002,
 * so onActivityResult must receive the result of that launch for the outcome to be read.
 */
package com.brivovik.payment.conponent.jdpay.strategy;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brivovik.payment.conponent.jdpay.activity.JdpayActivity;
import com.brivovik.payment.conponent.jdpay.model.JdpayGetPaymentInfoModel;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.strategy.BasePaymentStrategy;

/**
 * 京东支付
 */

public class JdpayStrategy extends BasePaymentStrategy<JdpayGetPaymentInfoModel>
{
    //请求码
    public static final int REQUEST_THIRD_PLATFORM = 1002;

    @Override
    public Class<JdpayGetPaymentInfoModel> getPaymentInfoClass()
    {
        return JdpayGetPaymentInfoModel.class;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onAfterGetPaymentInfo(JdpayGetPaymentInfoModel paymentInfoModel,@Nullable Activity activity)
    {
        try
        {
            //接口返回之后打开京东支付页面
            Intent intent = new Intent(this.activity, JdpayActivity.class);
            intent.putExtra("INTENT_KEY_PRARM_MODEL",paymentInfoModel);
            this.activity.startActivityForResult(intent,REQUEST_THIRD_PLATFORM);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            listener.onException(e,"京东支付异常");
        }
        // Returns false whether or not the launch worked; launch errors reach the caller only
        // through listener.onException.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            switch(requestCode)
            {
                case REQUEST_THIRD_PLATFORM:
                    // A missing extra reads as false and counts as a failure. A null data intent
                    // throws here and is reported through onException.
                    boolean result = data.getBooleanExtra(JdpayActivity.INTENT_KEY_PAY_RESULT,false);
                    if(result)
                    {
                        listener.onSuccess("京东支付成功");
                    }
                    else
                    {
                        listener.onFail(IPaymentStrategy.FailCode.FAIL,"京东支付失败");
                    }
                    break;
                // Any other request code is reported as a cancel with an empty message.
                default:
                    listener.onFail(IPaymentStrategy.FailCode.CANCEL,"");
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            listener.onException(e,"京东支付异常");
        }
    }
}
