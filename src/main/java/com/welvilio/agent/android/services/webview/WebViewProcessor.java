/*
 * Takes page, JS, XHR, error and WebView-error data from any thread and hands it to one
 * WebViewCollector on a dedicated handler thread. init stores the collector and starts the thread
 * named "webviewHandler". Before that, or after stopHandlerThread, the send methods drop their
 * data because the handler or thread is null or dead. Each send method wraps its payload in a
 * Message tagged with one of the MSG constants, and handleMessage picks a dispatch method by that
 * tag. The dispatch methods skip null or empty payloads before calling the collector. The send and
 * stop methods are synchronized on the instance, so they see the handler and thread as a
 * consistent pair.
 */
package com.welvilio.agent.android.services.webview;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.common.util.NamedHandlerThread;

import unnamed.StringUtils;

public class WebViewProcessor
{

    /**
     * Receives every dispatched payload. init sets it and the handler thread reads it, so while it
     * is null, messages are discarded without any log.
     */
    public WebViewCollector listener;
    /**
     * Message.what tags for the payload kinds; each send method and its branch in handleMessage
     * must use the same value.
     */
    public static int MSG_PAGE_DATA = 0x2;
    public static int MSG_JS_DATA = 0x3;
    public static int MSG_XHR_DATA = 0x4;
    public static int MSG_ERROR_DATA = 0x5;
    public static int MSG_WEBVIEW_ERROR = 0x6;

    /**
     * Bound to handlerThread's looper. Both are null before init, after a failed start and after
     * stopHandlerThread, and every send method checks them.
     */
    public Handler handler;
    public HandlerThread handlerThread;
    public Logger logger;

    /**
     * Returns the shared instance held by WebViewProcessorHolder, which the bridge uses for all
     * its data.
     */
    public static WebViewProcessor getInstance() {
        return WebViewProcessorHolder.processor;
    }

    public WebViewProcessor()
    {
        logger = AgentLog.logger;
    }

    /**
     * 初始化资源
     *
     * @param ev 事件监听器
     */
    public void init(WebViewCollector ev)
    {
        listener = ev;
        startHandlerThread();
    }

    /**
     * 按消息类型分发handler线程中的消息
     *
     * @param msg 消息
     */
    private void handleMessage(Message msg)
    {
        // Page, JS, XHR and error data travel in msg.obj, while a WebViewError is a Parcelable in
        // the data Bundle; unknown tags are ignored.
        int what = msg.what;
        if (what == MSG_PAGE_DATA)
        {
            dispatchPageData((PageData) msg.obj);
            return;
        }
        if (what == MSG_ERROR_DATA)
        {
            dispatchErrorData((String) msg.obj);
        }
        else if (what == MSG_XHR_DATA)
        {
            dispatchXhrData((String) msg.obj);
        }
        else if (what == MSG_JS_DATA)
        {
            dispatchJsData((String) msg.obj);
        }
        else if (what == MSG_WEBVIEW_ERROR)
        {
            // The key must match the one used in sendWebViewError, or getParcelable returns null
            // and dispatchWebViewError drops the message.
            dispatchWebViewError((WebViewError) msg.getData().getParcelable("MetaWebViewError"));
        }
    }

    /**
     * Static entry that reaches the private handleMessage; it runs on whatever thread calls it.
     */
    public static void dispatchMessage(WebViewProcessor processor, Message msg)
    {
        processor.handleMessage(msg);
    }

    /**
     * 处理页面加载完成数据
     *
     * @param pageData 页面加载完成数据
     */
    private void dispatchPageData(PageData pageData)
    {
        // PageData with a null or empty jsonData field is dropped as well.
        if (pageData == null)
        {
            return;
        }

        if (CommonUtils.isEmpty(pageData.jsonData))
        {
            return;
        }
        if (listener != null)
        {
            listener.onPageData(pageData);
        }
    }

    /**
     * 处理js上报的数据
     *
     * @param jsonString js数据
     */
    private void dispatchJsData(String jsonString)
    {
        if (CommonUtils.isEmpty(jsonString))
        {
            return;
        }
        if (listener != null)
        {
            listener.onJsData(jsonString);
        }
    }

    /**
     * 处理xhr上报数据
     *
     * @param jsonString xhr数据
     */
    private void dispatchXhrData(String jsonString)
    {
        if (CommonUtils.isEmpty(jsonString))
        {
            return;
        }
        if (listener != null)
        {
            listener.onXhrData(jsonString);
        }
    }

    /**
     * 处理异常页面数据
     *
     * @param jsonString 异常页面数据
     */
    private void dispatchErrorData(String jsonString)
    {
        if (!CommonUtils.isEmpty(jsonString) && listener != null)
        {
            listener.onErrorData(jsonString);
        }
    }

    /**
     * 处理WebViewError数据
     * @param error WebView错误
     */
    private void dispatchWebViewError(WebViewError error)
    {
        // Errors with a null or empty url never reach the collector.
        if (error == null || CommonUtils.isEmpty(error.url))
        {
            return;
        }
        if (listener != null)
        {
            listener.onWebViewError(error);
        }
    }


    private void startHandlerThread()
    {
        try
        {
            // getLooper waits until the started thread has prepared its looper, so start must run
            // before the handler is built.
            handlerThread = new NamedHandlerThread("webviewHandler", Thread.NORM_PRIORITY);
            handlerThread.start();
            handler = new WebViewMessageHandler(this, handlerThread.getLooper());
        }
        catch (Throwable e)
        {
            // If setup fails, the error is printed and logged and handler stays null, so later
            // sends are dropped instead of throwing.
            e.printStackTrace();
            logger.error("start webview handler exception:", e);
        }
    }

    public synchronized void sendWebViewError(WebViewError error)
    {
        // Needs a handler and a started thread that has not quit; otherwise the error is dropped
        // without logging.
        if (handler != null && handlerThread != null && handlerThread.isAlive())
        {
            Message msg = Message.obtain(handler);
            msg.what = MSG_WEBVIEW_ERROR;
            // The Parcelable goes into a one-entry Bundle rather than msg.obj.
            Bundle bundle = new Bundle(1);
            bundle.putParcelable("MetaWebViewError", error);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public synchronized void sendPageData(PageData pageData)
    {
        if (handler != null && handlerThread != null && handlerThread.isAlive())
        {
            Message msg = Message.obtain();
            msg.what = MSG_PAGE_DATA;
            msg.obj = pageData;
            handler.sendMessage(msg);
        }
    }

    public synchronized void sendJsData(String jsdata)
    {
        if (handler != null && handlerThread != null && handlerThread.isAlive())
        {
            Message msg = Message.obtain();
            msg.what = MSG_JS_DATA;
            msg.obj = jsdata;
            handler.sendMessage(msg);
        }
    }

    public synchronized void sendXhrData(String xhrdata)
    {
        if (handler != null && handlerThread != null && handlerThread.isAlive())
        {
            Message msg = Message.obtain();
            msg.what = MSG_XHR_DATA;
            msg.obj = xhrdata;
            handler.sendMessage(msg);
        }
        else
        {
            // On failure, logs the handler, then whether the thread is dead (null when there is no
            // thread, true when it has stopped), then the dropped XHR payload.
            StringBuilder builder = new StringBuilder("handle xhr data: send message fail,mHandler:").append(handler)
                    .append(" , mHandlerThread:");
            logger.warn(builder.append(handlerThread == null ? null : Boolean.valueOf(!handlerThread.isAlive())).toString());
            logger.warn(StringUtils.concat("handle xhr data: send message fail,xhr:\n", xhrdata));
        }
    }

    public synchronized void sendErrorData(String jsonString)
    {
        // Empty strings are rejected here as well as in dispatchErrorData, so they never take a
        // place in the queue.
        if (CommonUtils.isEmpty(jsonString))
        {
            return;
        }
        if (handler != null && handlerThread != null && handlerThread.isAlive())
        {
            Message msg = Message.obtain();
            msg.what = MSG_ERROR_DATA;
            msg.obj = jsonString;
            handler.sendMessage(msg);
        }
    }

    /**
     * 关闭线程
     */
    public synchronized void stopHandlerThread()
    {
        if (handlerThread != null)
        {
            // quitSafely, available from API 18, still delivers messages that are already due
            // before the looper stops; older versions use quit, which discards pending messages.
            if(Build.VERSION.SDK_INT >= 18)
            {
                handlerThread.quitSafely();
            }
            else
            {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        // Pending messages are removed and the handler is cleared, so the send methods treat the
        // processor as stopped until init starts a new thread.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
