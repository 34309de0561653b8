/*
 * Holds the state of a single payment, including its order id, business type, chosen payment type,
 * status and amount, and issues the three server requests of the flow through
 * getPaymentWebHelper(). The flow is: getPaymentId creates an order, getPaymentInfo fetches the
 * data a payment strategy needs, and getPaymentState queries the result. startPay must run first,
 * because it sets selsectPayType, which the first two requests read. payStatus moves from NOSTART
 * to PAYING in startPay and to FINISH in getPaymentState, after which getPaymentState does nothing
 * more. Subclasses supply initPayment and the web helper.
 */
package com.brivovik.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.brivovik.payment.constants.PayStatus;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.IPayment;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.interfaces.IPaymentTracker;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

/**
 * @description
 * 实现对基本支付流程的控制
 */
public abstract class BasePayment implements IPayment, IPaymentTracker, Serializable {

    /**
     * 支付校验ID，创建时取当前时间戳
     */
    public long paymentVerifyId;

    /**
     * 订单ID
     */
    public String orderId = "";

    /**
     * 业务类型
     */
    public int businessType = -1;

    /**
     * 支付发起信息
     */
    public BaseGetPaymentIdReqModel getPaymentIdReqModel = new BaseGetPaymentIdReqModel();

    /**
     * 支付方式
     */
    public PaymentType selsectPayType;

    /**
     * 支付状态
     * 界面初始时未支付为 no_start; 启动支付方式进入等待支付界面 paying
     */
    public PayStatus payStatus = PayStatus.NOSTART;

    /**
     * 订单支付状态信息
     */
    public GetPaymentStateModel paymentResultModel = new GetPaymentStateModel();

    /**
     * 所在的Activity
     */
    public Activity activity;

    /** 监听支付结果 */
    public OnPaymentFinishListener onPaymentFinishListener;

    /**
     * 需支付的总金额
     */
    public double needPay;

    /**
     * Opaque extra request data. PaymentProcessManager hands it to the strategy's
     * getPaymentInfoParams when building payment-info parameters.
     */
    public Object reqParam;

    /**
     *
     * @param runActivity
     *  启动该控件的Activity
     */
    public BasePayment(Activity runActivity) {
        // initPayment is abstract and is called from the constructor, so a subclass's version runs
        // before that subclass's field initializers and before paymentVerifyId is assigned, which
        // means it reads 0.
        this.activity = runActivity;
        initPayment();
        paymentVerifyId = System.currentTimeMillis();
    }

    public void showToast(String msg) {
        if (null != msg && !msg.isEmpty()) {
            Context context = null;
            try {
                // The toast is shown on the application's top activity, not on the stored
                // activity. A null or empty message shows nothing, and any exception is printed
                // and swallowed.
                context = TITApplication.mInstance.getTheTopActivity();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * 初始化
     */
    public abstract void initPayment();

    /**
     * 获取业务类型
     */
    public int getBusinessType() {
        return businessType;
    }

    public BasePayment setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }

    public BasePayment setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public BasePayment setGetPaymentIdReqModel(BaseGetPaymentIdReqModel getPaymentIdReqModel) {
        this.getPaymentIdReqModel = getPaymentIdReqModel;
        return this;
    }

    /**
     * 获取订单编号
     */
    public int getOrderId() {
        // A null or empty id is rewritten to "0" in the field itself before parsing, so later
        // checks against "0" match. A non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        if (orderId == null || orderId.equals("")) {
            orderId = "0";
        }
        return Integer.parseInt(orderId);
    }

    /**
     * 获取支付发起信息
     */
    public BaseGetPaymentIdReqModel getGetPaymentIdReqModel(){
        return getPaymentIdReqModel;
    }

    /**
     * 获取当前支付状态
     */
    public PayStatus getPayStatus() {
        return payStatus;
    }

    public void getPaymentId(final IModelResultListener<GetPaymentIdModel> listener) {
        StringUtils.builder(">>>payment getPaymentId >>> state : ").append(payStatus).toString();
        // Reads selsectPayType.payType, so startPay must have set a payment type before this call.
        getPaymentWebHelper().getPaymentId(businessType, selsectPayType.payType, getPaymentIdReqModel, listener);
    }

    public void getPaymentInfo(Map<String, Object> paymentInfoParam, IPaymentStrategy paymentStrategy, final IModelResultListener<BaseGetPaymentInfoModel> listener) {
        StringUtils.builder(">>>payment getPaymentInfo >>> state : ").append(payStatus).toString();

        // Defaults are added only for keys the caller left out, and they are written into the
        // caller's map. For example, a map holding only "isUseBalance"="true" keeps that value and
        // gains orderId, businessType, payType and bankCardId=0.
        if(paymentInfoParam == null){
            paymentInfoParam = new HashMap<>();
        }
        if(!paymentInfoParam.containsKey("orderId")){
            paymentInfoParam.put("orderId", orderId);
        }
        if(!paymentInfoParam.containsKey("businessType")){
            paymentInfoParam.put("businessType", businessType);
        }
        if(!paymentInfoParam.containsKey("payType")){
            paymentInfoParam.put("payType", selsectPayType.payType);
        }
        if(!paymentInfoParam.containsKey("isUseBalance")){
            paymentInfoParam.put("isUseBalance", "false");
        }
        if(!paymentInfoParam.containsKey("bankCardId")){
            paymentInfoParam.put("bankCardId", 0);
        }
        // The strategy chooses the concrete class the server response is parsed into.
        getPaymentWebHelper().getPaymentInfo(paymentInfoParam, paymentStrategy.getPaymentInfoClass(), listener);
    }


    public void getPaymentState(final IModelResultListener<GetPaymentStateModel> listener) {
        Log.e("ysbPayment", StringUtils.builder(">>>payment getPaymentState >>> state : ").append(payStatus).toString());

        // Once the status is FINISH, a later call returns without invoking the listener, so only
        // the first of several triggers, such as a strategy success followed by onResume, sends a
        // query.
        if(PayStatus.FINISH == payStatus){
            return;
        }

        // The state sent to the server is "1" only when the status is SUCCESS. From PAYING it is
        // "0", and the status becomes FINISH before the request goes out.
        String processState = PayStatus.SUCCESS == payStatus ? "1" : "0";
        payStatus = PayStatus.FINISH;

        // An order id of "0" means no order exists, so the listener's onFail runs with empty
        // strings and the status has already been set to FINISH.
        if(orderId.equals("0")){
            listener.onFail("", "", "");
            return;
        }

        getPaymentWebHelper().getPaymentState(orderId, businessType, processState, listener);
    }

    /**
     * 支付准备
     */

    public void startPay(PaymentType type) {
        // Marks the payment as started. Only this and getPaymentState change payStatus in the code
        // shown here.
        payStatus = PayStatus.PAYING;
        selsectPayType = type;
    }

    public PaymentType getSelsectPayType() {
        return selsectPayType;
    }

    public void setNeedPay(double needPay) {
        this.needPay = needPay;
    }

    public double getNeedPay() {
        return needPay;
    }

    public Activity getInitActivity() {
        return activity;
    }

    public OnPaymentFinishListener getOnPaymentFinishListener() {
        return onPaymentFinishListener;
    }

    public void setReqParam(Object reqParam) {
        this.reqParam = reqParam;
    }

    public Object getReqParam() {
        return reqParam;
    }

    public long getPaymentVerifyId() {
        return paymentVerifyId;
    }
}
