/*
 * Wraps HttpHelper to post a parameter map and report one CoreFuncReturn to an IResultListener.
 * The result goes either straight from HttpHelper's callback or through a Handler on the calling
 * thread. Each new HttpHelper gets the instance's method, timeout and log settings plus the static
 * allowUnverifiedHost flag. Subclasses supply model translation, and the tag and auth-code
 * variants adapt their listeners onto it.
 */
package com.eltetor.web;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eltetor.TITApplication;
import pelrino.cn.libs.JsonFormatter;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.http.HttpHelper;
import com.eltetor.web.model.NetResultModel;
import com.eltetor.web.serverselector.DevModeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TITWebHelper extends BaseObject {

    /**
     * Maps each primitive class, void included, to a boxed placeholder: zero for numbers, the
     * digit '0' for char, TRUE for boolean and a fresh Object for void. The map is static and
     * shared by every user.
     */
    public final static Map<Class<?>,Object> primitiveWrapperMap = new HashMap<Class<?>, Object>();
    static {
        primitiveWrapperMap.put(Boolean.TYPE, Boolean.TRUE);
        primitiveWrapperMap.put(Byte.TYPE, Byte.valueOf("0"));
        primitiveWrapperMap.put(Character.TYPE, '0');
        primitiveWrapperMap.put(Short.TYPE, new Short("0"));
        primitiveWrapperMap.put(Integer.TYPE, 0);
        primitiveWrapperMap.put(Long.TYPE, Long.valueOf("0"));
        primitiveWrapperMap.put(Double.TYPE, Double.valueOf("0"));
        primitiveWrapperMap.put(Float.TYPE, Float.valueOf("0"));
        primitiveWrapperMap.put(Void.TYPE, new Object());
    }

    /**
     * When false, the response log and the stack and parameter log are skipped, but the background
     * thread still starts whenever LogUtil.isLog is set.
     */
    public boolean bPrintLogMsg = true;
    /**
     * -1 means unset: sendPost passes the timeout to HttpHelper only when it differs from -1, so a
     * value of 0 is still passed through.
     */
    public int timeout = -1;
    /**
     * The auth-code adapter reads this field when each callback fires, not when the request is
     * sent, so a later setAuthCode changes the code reported for a request already in flight.
     */
    public String authCode;
    /**
     * Passed to HttpHelper only when non-null and non-empty, otherwise HttpHelper keeps its own
     * default.
     */
    public String method;
    /**
     * Static, so one setting covers every instance, and each sendPost reads it when it builds its
     * HttpHelper.
     */
    public static boolean allowUnverifiedHost = false;

    public TITWebHelper() {
    }

    public static void setAllowUnverifiedHost(boolean allowUnverifiedHost) {
        TITWebHelper.allowUnverifiedHost = allowUnverifiedHost;
    }

    /**
     * With bUsingHandler, the result is wrapped in a Message and delivered through a Handler made
     * here, so the listener runs on the caller's Looper thread. Without it, the listener runs on
     * whatever thread HttpHelper reports from. Results carry the response as the third argument
     * and the caller's tag as the fourth.
     */
    public void sendPost(Object tag, boolean bUsingHandler, final String Url, final Map<String, Object> Param, final  IResultListener listener) {
        try {

            // The debug toast has its own catch, so a failure here cannot stop the request.
            if (DevModeManager.getIsDebugToast()) {
                Toast.makeText(TITApplication.mInstance.getBaseContext(), Url, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Object ftag = tag;

        try {
            // new Handler(Callback) binds to the current thread's Looper and throws if that thread
            // has none. The catch below then gives the listener the generic failure.
            final Handler handler = bUsingHandler ? new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (listener != null) {
                        Object obj = msg.obj;
                        // Fallback for a message with no payload: a failure result carrying ftag.
                        // Messages posted by this method always set obj.
                        CoreFuncReturn rtcfr = obj != null ? (CoreFuncReturn) obj : new CoreFuncReturn(false, "获取数据失败", ftag);
                        listener.onResult(rtcfr);
                    }
                    return true;
                }
            }) : null;
            HttpHelper httpHelper = new HttpHelper(Url);
            httpHelper.setRequestParam(Param);
            httpHelper.allowUnverifiedHost(allowUnverifiedHost);
            httpHelper.setOnResultListener(new HttpHelper.onResultListener() {
                @Override
                public void onResult(CoreFuncReturn cfr) {
                    if (bPrintLogMsg) {
                        // cfr.tag + "" turns a null response into the text "null" before it is
                        // formatted.
                        logMsg("调用接口URL是：" + Url + "。 返回结果：" + JsonFormatter.format(cfr.tag + ""));
                    }
                    if (cfr.isOK) {
                        // On the direct path the method returns before any Message is built,
                        // because handler is null here.
                        if (!bUsingHandler) {
                            if (listener!=null) listener.onResult(new CoreFuncReturn(true, "获取数据成功！", cfr.tag, ftag));
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = new CoreFuncReturn(true, "获取数据成功！", cfr.tag, ftag);
                        handler.sendMessage(msg);
                    } else {
                        if (!bUsingHandler) {
                            if (listener!=null) listener.onResult(new CoreFuncReturn(false, cfr.msg, cfr.tag, ftag));
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = new CoreFuncReturn(false, cfr.msg, cfr.tag, ftag);
                        handler.sendMessage(msg);
                    }
                }
            });
            if (this.method!=null && !this.method.isEmpty()) {
                httpHelper.setMethod(this.method);
            }
            if (this.timeout != -1) {
                httpHelper.setTimeout(this.timeout);
            }
            httpHelper.exec();
        } catch (Exception e) {
            e.printStackTrace();
            // Here the tag is the last argument and the body is null; a null listener is skipped.
            if (listener != null) listener.onResult(new CoreFuncReturn(false, "调用接口时发生了错误", null, tag));
        } finally {
            // Runs whether or not the request started; the log is built on a new thread so the
            // caller is not slowed by JSON formatting.
            if (LogUtil.isLog) {
                // The stack trace is taken on the calling thread, so it shows the sendPost
                // caller's frames.
                final StackTraceElement[] stackElements = new Throwable().getStackTrace();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Prints the frame count to standard output even when bPrintLogMsg is
                        // false.
                        System.out.println(stackElements.length);
                        String strStackTrace = "";
                        for (int i = 0; i < stackElements.length; i++) {
                            StackTraceElement sTrace = stackElements[i];
                            String className = sTrace.getClassName();
                            // Keeps only frames whose class name contains this text, each as
                            // Class->method() on its own line. With no match, the stack part of
                            // the log is empty.
                            if (className.contains("ysb")) {
                                strStackTrace += className + "->" + sTrace.getMethodName() + "()";
                                strStackTrace += "\n";
                            }
                        }
                        if (bPrintLogMsg) {
                            logMsg("函数调用栈是：\n" + strStackTrace + "\n调用接口URL是：" + Url + "。 参数是：" + JsonFormatter.format(JsonHelper.map2Json(Param)));
                        }
                    }
                });
                t.start();
            }
        }
    }

    /**
     * Tagged overload that always uses Handler delivery.
     */
    public void sendPost(Object tag, String Url, final Map<String, Object> Param, final IResultListener listener) {
        sendPost(tag, true, Url, Param, listener);
    }

    /**
     * Handler delivery with no tag, so the caller must be on a Looper thread.
     */
    public void sendPost(String Url, final Map<String, Object> Param, final IResultListener listener) {
        sendPost(null, true, Url, Param, listener);
    }

    /**
     * Lets the caller choose direct or Handler delivery, with no tag.
     */
    public void sendPost(boolean bUsingHandler, String Url, final Map<String, Object> Param, final IResultListener listener) {
        sendPost(null, bUsingHandler, Url, Param, listener);
    }

    public void setPrintLogMsg(boolean bPrintLogMsg)
    {
        this.bPrintLogMsg = bPrintLogMsg;
    }
    

    /**
     * Returns this so setters can be chained. setPrintLogMsg returns nothing.
     */
    public TITWebHelper setMethod(String method) {
        this.method = method;
        return this;
    }

    public TITWebHelper setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public TITWebHelper setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    /**
     * Subclasses supply the request-and-translate step, and both adapter methods below route
     * through it.
     */
    public abstract <T extends BaseModel> void sendPostWithTranslate(final Class<T> TModelClass, final String Url, final Map<String, Object> Param, final IModelResultListener<T> listener);

    /**
     * Passes tag as the first argument of each callback. With a null listener, callbacks are
     * dropped and onGetResultModel returns false, which declines automatic error-code handling.
     */
    public <T extends BaseModel> void sendPostWithTranslate(final Object tag, final Class<T> TModelClass, final String Url, final Map<String, Object> Param, final IModelResultListenerWithTag<T> listener) {
        sendPostWithTranslate(TModelClass, Url, Param, new IModelResultListener<T>() {
            @Override
            public void onError(String exception) {
                if (listener != null) listener.onError(tag, exception);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                if (listener != null) return listener.onGetResultModel(tag, resultModel);
                return false;
            }

            @Override
            public void onFail(String error_code, String message, String responseString) {
                if (listener != null) listener.onFail(tag, error_code, message, responseString);

            }

            @Override
            public void onSuccess(String error_code, T model, List<T> modelList, String message, String responseString) {
                if (listener != null) listener.onSuccess(tag, error_code, model, modelList, message, responseString);
            }
        });
    }

    /**
     * Works like the tagged variant but passes the instance's authCode first. listener must be
     * non-null, since it is called without a check.
     */
    public <T extends BaseModel> void sendPostWithAuthCode(final Class<T> TModelClass, final String Url, final Map<String, Object> Param, final IModelWithAuthResultListener<T> listener) {
        sendPostWithTranslate(TModelClass, Url, Param, new IModelResultListener<T>() {
            @Override
            public void onError(String exception) {
                listener.onError(authCode, exception);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return listener.onGetResultModel(authCode, resultModel);
            }

            @Override
            public void onFail(String error_code, String message, String responseString) {
                listener.onFail(authCode, error_code, message, responseString);

            }

            @Override
            public void onSuccess(String error_code, T model, List<T> modelList, String message, String responseString) {
                listener.onSuccess(authCode, error_code, model, modelList, message, responseString);
            }
        });
    }
}
