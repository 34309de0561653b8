/*
 * Runs a payment over an Activity. pay() builds a strategy from getPaymentStrategyFactory(),
 * requests an order id from the server if none was given, fetches payment info and hands it to the
 * strategy. Once the strategy reports success, it asks the server for the final state. Every step
 * is posted as a message to uiHandler, so network callbacks continue on that handler's thread.
 * payStatus guards against finishing twice, mRetryTimes allows one delayed re-query of the state,
 * and the finish listener receives paymentResultModel when the retries are used up or the state is
 * "1".
 */
package com.brivovik.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;
import com.brivovik.payment.interfaces.IPaymentManager;
import com.brivovik.payment.interfaces.OnPaymentFinishListener;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;
import com.brivovik.payment.model.BaseGetPaymentInfoModel;
import com.brivovik.payment.model.GetPaymentIdModel;
import com.brivovik.payment.model.GetPaymentStateModel;
import com.brivovik.payment.model.PayStatus;
import com.brivovik.payment.model.PaymentType;
import com.brivovik.payment.strategy.IPaymentStrategy;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支付基类，抽象实现所有支付工作
 */
public abstract class BasePaymentManager implements IPaymentManager{

    /**
     * Message codes that UIHandle.handleMessage maps to the payment steps, to finishing and to
     * showing a toast.
     */
    private static final int MSG_KEY_getPaymentId = 1;
    private static final int MSG_KEY_getPaymentInfo = 2;
    private static final int MSG_KEY_getPaymentState = 3;
    private static final int MSG_KEY_PAY_FINISH = 4;
    private static final int MSG_KEY_SHOWTOAST = 5;
    /**
     * The no-arg Handler constructor binds to the looper of the thread that constructs the
     * manager, so every posted step runs there.
     */
    private final UIHandle uiHandler = new UIHandle(this);
    /**
     * 计算重试支付的次数
     */
    private int mRetryTimes=0;
    /**
     * 支付结果回调监听器
     */
    protected OnPaymentFinishListener onPaymentfinishListener;
    /**
     * 使用的支付策略
     */
    private IPaymentStrategy paymentStrategy;
    /**
     * 支付方式
     */
    private PaymentType selsectPayType;
    /**
     * 订单id
     */
    private String orderId = "";

    /**
     * Stays -1 until a pay overload sets it, then goes unchanged to every web call and to the
     * strategy.
     */
    private int businessType = -1;

    /**
     * Request body for getPaymentId; the second pay overload replaces it, and it is passed to
     * onAfterGetPaymentId.
     */
    public BaseGetPaymentIdReqModel getPaymentIdReqModel = new BaseGetPaymentIdReqModel();

    /**
     * Handed to the finish listener. A successful state query replaces it only when the server
     * returns a non-null model, and a state of "1" stops retries.
     */
    public GetPaymentStateModel paymentResultModel = new GetPaymentStateModel();

    protected Activity activity;

    /**
     * NOSTART until pay; PAYING while the strategy runs; SUCCESS after the strategy succeeds;
     * FINISH once a state query has started or a failure has been reported.
     */
    protected PayStatus payStatus = PayStatus.NOSTART;


    /**
     * 根据获得到支付id通过Web组件获得支付信息，具体参数根据服务器接口约定进行参数截取和拼接
     */
    private void getPaymentInfo()
    {
        showLoading();
        // getPaymentInfoClass() tells the web helper which model type to parse the response into.
        getPaymentWebHelper().getPaymentInfo(orderId, businessType, selsectPayType.payType, "false", paymentStrategy.getPaymentInfoClass(), new IModelResultListener<BaseGetPaymentInfoModel>() {
            @Override
            public void onError(String strMessage) {
                showToast("获取支付信息异常！");
                // On a first payment mRetryTimes is still 0, so this finish goes straight to the
                // listener with the current result model.
                sendMsg(MSG_KEY_PAY_FINISH, null);
            }

            @Override
            public boolean onGetResultModel(HttpResultModel httpResultModel) {
                return true;
            }

            @Override
            public void onFail(String strCode, String strMessage, String strHint) {
                showToast(strMessage);
                sendMsg(MSG_KEY_PAY_FINISH, null);
            }

            @Override
            public void onSuccess(String strCode, BaseGetPaymentInfoModel payMentInfo, List<BaseGetPaymentInfoModel> ExListModel, String strMessage, String strHint) {
                payMentInfo.orderid = orderId;
                // Control passes to the strategy here; the flow resumes only when one of its
                // CallBackListener methods is called.
                paymentStrategy.onAfterGetPaymentInfo(payMentInfo);
            }
        });
    }

    /**
     * 显示一个Toast信息
     */
    private void showToast(String strMessage)
    {

        // Null or empty text shows nothing, so failures without a message stay silent.
        if (strMessage == null || strMessage.isEmpty()) {
            return;
        }
        // Posting through the handler shows the toast on the handler's thread even when this is
        // called from a network callback.
        sendMsg(MSG_KEY_SHOWTOAST, strMessage);
    }

    /**
     * 查询服务器当前支付状态，具体参数根据服务器接口约定进行参数截取和拼接
     */
    private void getPaymentState()
    {
        // Limits the flow to one state query per FINISH; the retry runnable sets payStatus back to
        // SUCCESS so it gets past this check.
        if (PayStatus.FINISH == payStatus) {
            return ;
        }
        // Reads the status before it is set to FINISH.
        String strPayState = PayStatus.SUCCESS == payStatus ? "1" : "0";
        // Set before the request so that a later strategy onFail or onException no longer posts
        // its own finish.
        payStatus = PayStatus.FINISH;
        showLoading();

        // strPayState is "1" after strategy success; a retry also sends "1", because the runnable
        // restored SUCCESS first.
        getPaymentWebHelper().getPaymentState(orderId, businessType, strPayState, new IModelResultListener<GetPaymentStateModel>() {
            @Override
            public void onError(String strMessage)
            {
                showToast("查看订单支付状态异常.");
                sendMsg(MSG_KEY_PAY_FINISH, null);
            }

            @Override
            public boolean onGetResultModel(HttpResultModel httpResultModel) {
                return true;
            }

            @Override
            public void onFail(String strCode, String strMessage, String strHint) {
                showToast(strMessage);
                sendMsg(MSG_KEY_PAY_FINISH, null);
            }

            @Override
            public void onSuccess(String strCode, GetPaymentStateModel resultModel, List<GetPaymentStateModel> ExListModel, String strMessage, String strHint) {
                // With a null result the previous model is kept and is still stamped with the
                // order id below.
                if (null != resultModel) {
                    paymentResultModel = resultModel;
                }
                // orderId must be a decimal integer string here, e.g. "1024" becomes 1024.
                paymentResultModel.orderid = Integer.valueOf(orderId);
                // PAY_FINISH then picks between a retry and notifying the listener, based on
                // paymentResultModel.state.
                sendMsg(MSG_KEY_PAY_FINISH,null);
            }
        });
    }

    /**
     * 主要用来连接支付模块的CallBackListener返回值监听器
     */
    protected IPaymentStrategy createPaymentStrategy(PaymentType paymentType) {
        IPaymentStrategy strategy = getPaymentStrategyFactory().CreatePaymentStrategy(paymentType,activity);
        // When the factory returns null, no callbacks are attached.
        if (strategy != null) {
            strategy.init(activity, new IPaymentStrategy.CallBackListener() {
                @Override
                public void onSuccess(String strMessage)
                {
                    // SUCCESS makes the state query send "1", and mRetryTimes = 1 allows one
                    // re-query if the server does not yet report "1".
                    payStatus = PayStatus.SUCCESS;
                    mRetryTimes = 1;
                    sendMsg(MSG_KEY_getPaymentState, null);
                }

                @Override
                public void onFail(IPaymentStrategy.FailCode code, String strMessage)
                {
                    // Only the first failure is reported; once FINISH is set, later failures and
                    // exceptions are ignored.
                    if (PayStatus.FINISH != payStatus) {
                        payStatus = PayStatus.FINISH;
                        showToast(strMessage);
                        sendMsg(MSG_KEY_PAY_FINISH, null);
                    }
                }

                @Override
                public void onException(Throwable ex, String errmsg) {
                    if (PayStatus.FINISH != payStatus) {
                        payStatus = PayStatus.FINISH;

                        showToast(errmsg);
                        sendMsg(MSG_KEY_PAY_FINISH, null);
                    }
                }
            });
        }
        return strategy;
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; messages arriving after
     * it is collected are ignored.
     */
    private static class UIHandle extends Handler
    {
        /**
         * Held weakly so queued or delayed messages do not keep the manager and its Activity
         * alive.
         */
        WeakReference<BasePaymentManager> refPaymentService;

        UIHandle(BasePaymentManager paymentService)
        {
            this.refPaymentService = new WeakReference<BasePaymentManager>(paymentService);
        }

        public void handleMessage(Message msg)
        {
            if (refPaymentService.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_KEY_getPaymentId:
                    refPaymentService.get().getPaymentId();
                    break;
                case MSG_KEY_getPaymentInfo:
                    refPaymentService.get().getPaymentInfo();
                    break;
                case MSG_KEY_getPaymentState:
                    refPaymentService.get().getPaymentState();
                    break;
                case MSG_KEY_PAY_FINISH:
                    //是否需要重新尝试
                    if ((refPaymentService.get().mRetryTimes > 0)
                            && !"1".equals(refPaymentService.get().paymentResultModel.state))
                    {
                        refPaymentService.get().mRetryTimes--;
                        // Created on the handler's thread, so the delayed runnable runs there as
                        // well.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                // The manager may have been collected during the 2 s delay.
                                if (refPaymentService.get() == null) {
                                    return;
                                }
                                // Moves payStatus from FINISH back to SUCCESS so getPaymentState
                                // does not return early and again sends "1".
                                refPaymentService.get().payStatus = PayStatus.SUCCESS;
                                refPaymentService.get().sendMsg(MSG_KEY_getPaymentState, null);
                            }
                        }, 2000);
                    }
                    else
                    {
                        // Loading is hidden whether or not a listener is set.
                        if (refPaymentService.get().onPaymentfinishListener != null)
                        {
                            refPaymentService.get().onPaymentfinishListener.onPaymentFinish(refPaymentService.get().paymentResultModel);
                        }
                        refPaymentService.get().hideLoading();
                    }
                    break;
                case MSG_KEY_SHOWTOAST:
                    // Any exception while showing the toast is printed and swallowed, so the
                    // message loop keeps running.
                    try
                    {
                        String message = (String) msg.obj;
                        Toast.makeText(refPaymentService.get().activity, message,
                                Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //region 对外提供支付方法
    private void pay(PaymentType paymentType)
    {
        // Each call sets PAYING again; mRetryTimes and paymentResultModel keep their current
        // values.
        payStatus = PayStatus.PAYING;
        selsectPayType = paymentType;
        this.paymentStrategy = createPaymentStrategy(selsectPayType);
        // A null or empty orderId means the server must create the order first.
        if (!haveOrderId())
        {
            //先获取支付ID,再getPaymentInfo
            sendMsg(MSG_KEY_getPaymentId, null);

        }
        else
        {
            //直接获取支付信息
            paymentStrategy.onAfterGetPaymentId(getPaymentIdReqModel, businessType);
            // With a known order id, onAfterGetPaymentId's return value is ignored and payment
            // info is always requested, whereas getPaymentId lets it stop the flow.
            sendMsg(MSG_KEY_getPaymentInfo, null);
        }
    }

    /**
     * Routes every step through uiHandler so the steps run in order on one thread; msgObj carries
     * only the toast text.
     */
    private void sendMsg(int msgKey, Object msgObj)
    {
        Message message = new Message();
        message.what = msgKey;
        message.obj = msgObj;
        uiHandler.sendMessage(message);
    }

    /**
     * 判断是否存在订单id
     */
    private boolean haveOrderId()
    {
        // Null and empty both count as having no order id.
        return (orderId == null || orderId.isEmpty()) ? false : true;

    }

    /**
     * 根据参数去获取获得支付id通过Web组件，具体参数根据服务器接口约定进行参数截取和拼接
     */
    private void getPaymentId()
    {
        showLoading();
        getPaymentWebHelper().getPaymentId(businessType, selsectPayType.payType, getPaymentIdReqModel, new IModelResultListener<GetPaymentIdModel>() {
            @Override
            public void onError(String error) {
                showToast("生成订单异常，请重新支付！");
                // Failures here close the activity instead of posting PAY_FINISH, so the finish
                // listener is not called.
                activity.finish();
            }

            @Override
            public boolean onGetResultModel(HttpResultModel httpResultModel) {
                return true;

            }

            @Override
            public void onFail(String strCode, String strMessage, String strHint) {
                showToast(strMessage);
                activity.finish();
            }

            @Override
            public void onSuccess(String strCode, GetPaymentIdModel item, List<GetPaymentIdModel> ExListModel, String strMessage, String strHint) {
                // Stored before the strategy hook so that getPaymentInfo and getPaymentState use
                // the new id.
                orderId = item.orderId;
                // A false result from the strategy stops the flow here, with loading still shown.
                if (true == paymentStrategy.onAfterGetPaymentId(getPaymentIdReqModel,businessType)) {
                    sendMsg(MSG_KEY_getPaymentInfo, null);
                }
            }
        });
    }

    @Override
    public void pay(String orderId, int businessType, PaymentType paymentType)
    {
        // A null or empty id falls back to requesting a new one with the current
        // getPaymentIdReqModel.
        this.orderId = orderId;
        this.businessType = businessType;

        pay(paymentType);
    }

    @Override
    public void pay(BaseGetPaymentIdReqModel getPaymentIdReqModel, int businessType, PaymentType paymentType)
    {
        // orderId is left as it is, so an id kept from an earlier payment on this manager skips
        // the id request.
        this.getPaymentIdReqModel = getPaymentIdReqModel;
        this.businessType = businessType;

        pay(paymentType);
    }
    //endregion


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (paymentStrategy != null)
        {
            // Lets strategies that launch another activity receive its result.
            paymentStrategy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        if (paymentStrategy != null)
        {
            paymentStrategy.onDestroy();
            // Cleared so that later onActivityResult and onDestroy calls do nothing.
            paymentStrategy = null;
        }
    }

    @Override
    public void onResume()
    {
        // Coming back to the screen during any started payment shows loading again.
        if (PayStatus.NOSTART != payStatus)
        {
            showLoading();
        }
        // Still PAYING means the strategy has not reported yet; if that holds after 1 s, the flow
        // is ended with the current result model.
        if (PayStatus.PAYING == payStatus)
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (PayStatus.PAYING == payStatus)
                    {
                        sendMsg(MSG_KEY_PAY_FINISH, null);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void setOnPaymentListener(OnPaymentFinishListener onPaymentListener)
    {
        this.onPaymentfinishListener = onPaymentListener;
    }

    public BasePaymentManager(Activity activity)
    {
        // The activity is used for toasts, for strategy init, and is finished when the order id
        // request fails.
        this.activity = activity;
    }
}
