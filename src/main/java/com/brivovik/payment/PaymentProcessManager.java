/*
 * Drives one payment at a time through a single shared instance. init stores the BasePayment, and
 * the pay overloads then either create an order first through getPaymentId or reuse a known order
 * id. Both paths continue to getPaymentInfo, whose result is handed to an IPaymentStrategy built
 * for the chosen PaymentType. The strategy's success callback, or onResume when the user returns,
 * triggers getPaymentState. Every ending goes through finishPayment, which reports a
 * GetPaymentStateModel to the finish listener and drops the status listeners. The flags
 * need2CheckState, useCallback, resumeOnly and resumeOnce decide what onResume does. The singleton
 * keeps all of this state, so a new payment's init discards the previous one.
 */
package com.brivovik.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.eltetor.TITApplication;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.constants.PayStatus;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.interfaces.IPaymentProcess;
import com.brivovik.payment.interfaces.IPaymentStrategy;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.interfaces.OnPaymentStatusChangeListener;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.more.ysb_bn.ysb_fxbn.activity.FXBlankNotePaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description
 * 管理支付页面的调用 统一管理
 */
public class PaymentProcessManager implements IPaymentProcess {

    /**
     * Created eagerly when the class loads. Every caller shares these fields.
     */
    public final static PaymentProcessManager mInstance = new PaymentProcessManager();
    public IPaymentStrategy paymentStrategy;
    public OnPaymentFinishListener onPaymentFinishListener;
    public ArrayList<OnPaymentStatusChangeListener> statusChangeListeners;
    /**
     * Set to true once a payment-info request has been sent. onResume then queries the order state
     * instead of reporting failure.
     */
    public boolean need2CheckState;
    /**
     * When true, onResume leaves a PAYING payment alone and waits for the strategy's callback.
     */
    public boolean useCallback = false;
    public boolean stayInPaymentAct = false;//是否在充值界面停留
    public boolean resumeOnly = false;//为true时onResume不做处理
    public boolean resumeOnce = false;//onResume跳过一次

    /**
     * PaymentProcess实现单例
     */
    public static PaymentProcessManager getInstance() {
        return mInstance;
    }

    public BasePayment mPayment;

    public BasePayment getPayment(){
        return mPayment;
    }

    /**
     * 初始化,在单次支付开始之前调用
     * @param payment
     */
    public void init(BasePayment payment){
        // releaseAll also clears onPaymentFinishListener and the status listeners, so
        // setOnPaymentListener must be called after init, not before.
        releaseAll();
        this.mPayment = payment;
    }

    /**
     * 开始支付
     * @param getPaymentIdReqModel  支付发起信息
     * @param businessType      业务类型
     * @param paymentType       订单支付类型
     * @param activity          当前页面
     */
    public void pay(BaseGetPaymentIdReqModel getPaymentIdReqModel, int businessType, PaymentType paymentType, Activity activity) {
        pay(getPaymentIdReqModel, businessType, paymentType, activity, null);
    }

    /**
     * 尝试支付
     * @param getPaymentIdReqModel  支付发起信息
     * @param businessType      业务类型
     * @param paymentType       订单支付类型
     */
    @Override
    public void pay(BaseGetPaymentIdReqModel getPaymentIdReqModel, int businessType, PaymentType paymentType) {
        pay(getPaymentIdReqModel, businessType, paymentType, null);
    }

    public void pay(BaseGetPaymentIdReqModel getPaymentIdReqModel, int businessType, PaymentType paymentType, Activity activity, Object reqParam) {
        // Each new attempt resets the resume and check flags, so a stale value from an earlier
        // attempt cannot steer onResume.
        need2CheckState = false;
        resumeOnly = false;
        useCallback = false;

        if (mPayment == null) {
            Log.e("ysbPayment", ">>> Payment Not Initialized!");
            return;
        }

        // This is stored on mPayment, which is why the null check above must come first.
        if(reqParam != null){
            setReqParam(reqParam);
        }

        mPayment.setGetPaymentIdReqModel(getPaymentIdReqModel);
        mPayment.setBusinessType(businessType);
        mPayment.startPay(paymentType);

        // An existing strategy is reused on this path. switchPayType clears it beforehand to force
        // a new one for the new payment type.
        if(paymentStrategy == null) {
            // 初始化第三方支付对象
            initPaymentStrategy(paymentType);
        }

        // The payment id is requested with no extra parameters. The activity travels through to
        // the strategy's onAfterGetPaymentId and onAfterGetPaymentInfo.
        getPaymentId(null, activity);
    }


    /**
     * 尝试支付
     * @param orderId           已生成的支付订单号
     * @param businessType      业务类型
     * @param paymentType       发起的支付类型
     */
    @Override
    public void pay(String orderId, int businessType, PaymentType paymentType) {
        pay(orderId, businessType, paymentType, null);
    }

    /**
     * 开始支付
     * @param orderId           已生成的支付订单号
     * @param businessType      业务类型
     * @param paymentType       发起的支付类型
     * @param activity          当前页面
     */
    public void pay(String orderId, int businessType, PaymentType paymentType, Activity activity) {
        pay(orderId, businessType, paymentType, activity, null);
    }

    public void pay(String orderId, int businessType, PaymentType paymentType, Activity activity, Object reqParam) {
        need2CheckState = false;
        resumeOnly = false;
        useCallback = false;

        if (mPayment == null) {
            Log.e("ysbPayment", ">>> Payment Not Initialized!");
            return;
        }

        if(reqParam != null){
            setReqParam(reqParam);
        }

        // The order already exists, so order creation is skipped, and a strategy is always built
        // for the given type.
        mPayment.setBusinessType(businessType);
        mPayment.setOrderId(orderId);
        mPayment.startPay(paymentType);
        // 初始化第三方支付对象
        initPaymentStrategy(paymentType);

        // With no strategy, or when onAfterGetPaymentId returns true, the flow goes on to fetch
        // payment info. A false return stops it there.
        if(paymentStrategy == null
                || paymentStrategy.onAfterGetPaymentId(mPayment.getGetPaymentIdReqModel(), businessType, activity)){//默认尝试支付
            getPaymentInfo(null, activity);
        }
    }

    /**
     * Every strategy outcome is routed back here. Success leads to a state query, while failure
     * and exception end the payment as failed.
     */
    private void initPaymentStrategy(PaymentType paymentType) {
        // 初始化第三方支付对象
        paymentStrategy = mPayment.getPaymentStrategyFactory().CreatePaymentStrategy(paymentType, mPayment.getInitActivity());
        paymentStrategy.init(mPayment.getInitActivity(), new IPaymentStrategy.CallBackListener() {
            @Override
            public void onSuccess(String msg) {
                getPaymentState();
            }

            @Override
            public void onFail(IPaymentStrategy.FailCode code, String msg) {
                if(mPayment!= null){
                    mPayment.showToast(msg);
                }
                finishPayment(null);
            }

            @Override
            public void onException(Throwable ex, String msg) {
                finishPayment(null);
            }
        });
    }

    /**
     * 切换支付方式
     * @param paymentType
     */
    public void switchPayType(PaymentType paymentType){
        if (mPayment == null) {
            Log.e("ysbPayment", ">>> Payment Not Initialized!");
            return;
        }

        // getOrderId turns an empty id into "0", so the string is "0" whenever no order exists
        // yet. For example, orderId "" becomes "0", and the request-model path is taken.
        String orderId = mPayment.getOrderId() + "";
        if(orderId.length() > 0 && !orderId.equals("0")){
            pay(orderId, mPayment.getBusinessType(), paymentType);
        }
        else {
            if(mPayment.getGetPaymentIdReqModel() != null){
                // Clearing the strategy makes the request-model pay build one for the new type.
                paymentStrategy = null;
                pay(mPayment.getGetPaymentIdReqModel(), mPayment.getBusinessType(), paymentType);
            }
            else{
                Log.e("ysbPayment", ">>> 无法完成支付，参数不足！");
            }
        }
    }

    /**
     * 切换支付方式
     * @param paymentType
     */
    public void switchPayType(PaymentType paymentType, Activity activity){
        // Unlike pay, this keeps the current order id, goes straight to payment info, and leaves
        // resumeOnly unchanged.
        need2CheckState = false;
        useCallback = false;

        if (mPayment == null) {
            Log.e("ysbPayment", ">>> Payment Not Initialized!");
            return;
        }

        mPayment.startPay(paymentType);
        initPaymentStrategy(paymentType);
        getPaymentInfo(null, activity);
    }

    /**
     * 获取支付流水信息，判断支付
     */
    @Override
    public void getPaymentId(@Nullable Map reqParams, @Nullable final Activity activity) {
        mPayment.getPaymentId(new IModelResultListener<GetPaymentIdModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                if(mPayment!= null){
                    mPayment.showToast("生成订单异常，请重新支付！");
                }
                finishPayment(null);
            }

            @Override
            public void onFail(String code, String returnMsg, String debug) {
                if(mPayment!= null){
                    mPayment.showToast(returnMsg);
                }
                finishPayment(null);
            }

            @Override
            public void onSuccess(String code, GetPaymentIdModel pvModel, List<GetPaymentIdModel> pvModels, String msg, String timespan) {
                if(mPayment != null){
                    // The server's order id replaces the local one, so later info and state
                    // requests refer to the created order.
                    mPayment.setOrderId(pvModel.orderId);
                }

                if(null == paymentStrategy
                        || paymentStrategy.onAfterGetPaymentId(mPayment.getGetPaymentIdReqModel(), mPayment.getBusinessType(), activity)){//默认尝试支付
                    getPaymentInfo(null, activity);
                }
            }
        });
    }

    /**
     * 获取支付信息
     * @param activity
     */
    @Override
    public void getPaymentInfo(@Nullable Map<String, Object> reqParams, @Nullable final Activity activity) {
        Map<String, Object> paymentInfoParams;
        // Without explicit parameters, the strategy builds them from the payment's reqParam. This
        // needs paymentStrategy to be set.
        if(reqParams == null){
            paymentInfoParams = paymentStrategy.getPaymentInfoParams(getReqParam());
        } else {
            paymentInfoParams = reqParams;
        }
        // Set before the request completes, so a resume that arrives while it is pending already
        // leads to a state query.
        need2CheckState = true;//标识：需要查询状态

        mPayment.getPaymentInfo(paymentInfoParams, paymentStrategy, new IModelResultListener<BaseGetPaymentInfoModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                if(mPayment!= null) {
                    mPayment.showToast("获取支付信息异常！");
                    // On a request error, the payment's activity and FXBlankNotePaymentActivity
                    // are closed and the status listeners get onFailed. The state is then queried,
                    // because the payment may still have gone through.
                    mPayment.activity.finish();
                }

                TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
                if (statusChangeListeners != null) {
                    for (OnPaymentStatusChangeListener listener : statusChangeListeners) {
                        listener.onFailed();
                    }
                }
                getPaymentState();
            }

            @Override
            public void onFail(String code, String returnMsg, String debug) {
                if (statusChangeListeners != null) {
                    for (OnPaymentStatusChangeListener listener : statusChangeListeners) {
                        listener.onFailed();
                    }
                }
                if(mPayment!= null) {
                    mPayment.showToast(returnMsg);
                    // finishPayment clears status listeners, so they are notified above first.
                    finishPayment(null);
                    if (!mPayment.activity.isFinishing())
                        mPayment.activity.finish();
                }

                TITApplication.mInstance.finishParticularActivity(FXBlankNotePaymentActivity.class);
            }

            @Override
            public void onSuccess(String code, BaseGetPaymentInfoModel piModel, List<BaseGetPaymentInfoModel> piModels, String msg, String timespan) {

                if (mPayment != null) {
                    // getOrderId returns the parsed integer form of the current id.
                    piModel.orderid = mPayment.getOrderId();
                    mPayment.hideLoading();
                }

                // 未指定页面时使用初始页面发起支付
                Activity act = activity != null ? activity : mPayment.getInitActivity();
                paymentStrategy.onAfterGetPaymentInfo(piModel, act);

                // The stay-in-payment-screen request applies only to this one launch.
                if (stayInPaymentAct) {//重置停留标志
                    stayInPaymentAct = false;
                }
            }
        });
    }

    /**
     * 查看订单支付状态
     */
    @Override
    public void getPaymentState() {
        mPayment.getPaymentState(new IModelResultListener<GetPaymentStateModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                if (mPayment != null) {
                    mPayment.showToast("查看订单支付状态异常.");
                }
                finishPayment(null);
            }


            @Override
            public void onFail(String code, String returnMsg, String debug) {
                finishPayment(null);
            }

            @Override
            public void onSuccess(String code, GetPaymentStateModel psModel, List<GetPaymentStateModel> psModels, String msg, String timespan) {
                if (mPayment != null) {
                    // The returned model is stamped with the local order id and business type
                    // before it reaches the finish listener.
                    psModel.orderid = mPayment.getOrderId();
                    psModel.businessType = mPayment.getBusinessType();
                }
                finishPayment(psModel);
            }
        });
    }

    /**
     * 结束支付
     * @param paymentStateModel 支付结果信息
     */
    private void finishPayment(GetPaymentStateModel paymentStateModel) {
        try {
            if (onPaymentFinishListener != null) {
                // 无结果时按失败处理
                if (paymentStateModel == null) {
                    paymentStateModel = new GetPaymentStateModel();
                    paymentStateModel.state = "0";//0：失败
                    paymentStateModel.businessType = mPayment.getBusinessType();
                }
                onPaymentFinishListener.onPaymentFinish(paymentStateModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Status listeners belong to a single payment, so they are dropped once it ends.
        if (statusChangeListeners != null) {
            statusChangeListeners.clear();
            statusChangeListeners = null;
        }
    }

    /**
     * 设置支付结束监听
     * @param listener
     */
    @Override
    public void setOnPaymentListener(OnPaymentFinishListener listener) {
        onPaymentFinishListener = listener;
    }

    /**
     * 支付变化监听(针对支付过程变动的情况)
     * @param listener 支付变化监听
     */
    public void addOnPaymentStatusListener(OnPaymentStatusChangeListener listener) {
        // The list is created lazily here and set back to null by finishPayment and releaseAll.
        if (statusChangeListeners == null) {
            statusChangeListeners = new ArrayList<>();
        }
        statusChangeListeners.add(listener);
    }

    /**
     * 通知事变(调用状态监听方法)
     * @param arg 状态参数
     */
    public void notifyPaymentStatusChanged(Object arg) {
        // Nothing happens if no listener has been added since the last clear.
        if (statusChangeListeners != null) {
            for (OnPaymentStatusChangeListener listener : statusChangeListeners) {
                listener.onChanged(arg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (paymentStrategy != null) {
            paymentStrategy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        Log.e("ysbPayment", "onResume");

        // resumeOnly turns onResume off entirely until a new pay call or setResumeOnly(false).
        // resumeOnce skips just the next call and then clears itself.
        if (resumeOnly) {
            return;
        }

        if (resumeOnce){
            resumeOnce = false;
            return;
        }

        // With no payment initialized there is nothing to resume, so failure is reported.
        if(mPayment == null){
            finishPayment(null);
            return;
        }

        // 支付已开始时显示加载
        if (PayStatus.NOSTART != mPayment.getPayStatus()) {
            try {
                mPayment.showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(paymentStrategy != null){
            paymentStrategy.onResume();
        }

        // Returning to the app while still PAYING means the payment left the app. The state is
        // queried if payment info was requested, and otherwise the payment ends as failed. After
        // getPaymentState the status is FINISH, so later resumes skip this block.
        if (PayStatus.PAYING == mPayment.getPayStatus()) {//可以触发查询状态
            if (!useCallback) {
                if (need2CheckState) {
                    getPaymentState();
                }
                else{
                    finishPayment(null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (paymentStrategy != null) {
            // The strategy is told to release its resources before the references are dropped.
            paymentStrategy.onDestroy();
            paymentStrategy = null;
        }

        releaseAll();
    }

    private void releaseAll(){
        // Loading is hidden before the payment reference is dropped, because hideLoading needs it.
        if(mPayment != null){
            mPayment.hideLoading();
        }
        mPayment = null;
        paymentStrategy = null;
        onPaymentFinishListener = null;
        if (statusChangeListeners != null) {
            statusChangeListeners.clear();
            statusChangeListeners = null;
        }
    }

    /**
     * 设置充值金额
     */
    public void setNeedPay(double needPay) {
        // Does nothing when no payment has been initialized.
        if(mPayment != null) {
            mPayment.setNeedPay(needPay);
        }
    }
    public void setStayInPaymentAct(boolean stayInPaymentAct) {this.stayInPaymentAct = stayInPaymentAct;}



    public   void setUseCallback(boolean useCallback){
        this.useCallback = useCallback;
    }

    public  void setResumeOnly(boolean resume){
        resumeOnly = resume;
    }

    public void setResumeOnce(){resumeOnce = true;};

    public void setReqParam(Object reqParam) {
        if(mPayment != null) {
            mPayment.setReqParam(reqParam);
        }
    }

    public Object getReqParam() {
        // Returns null when no payment has been initialized, and that null is passed to the
        // strategy when it builds payment-info parameters.
        return mPayment == null ? null :  mPayment.getReqParam();
    }

}
