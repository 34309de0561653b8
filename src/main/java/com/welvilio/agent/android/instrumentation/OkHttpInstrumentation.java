/*
 * Wraps Retrofit and OkHttp call sites so each one is timed as a pair of tracker records. A URL
 * event is recorded first, then the real library call runs, then an end event with the same name
 * is recorded. Both records are filed under the activity name read from InteractiveService at that
 * moment.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.logging.AgentLog;
import com.welvilio.interact.InteractiveService;
import com.welvilio.method.MethodTracerHolder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OkHttpInstrumentation {

    /**
     * Each constant names the start and end records of one wrapper below.
     */
    public static final String RETROFIT_EXECUTE = "retrofit2/execute";
    public static final String RETROFIT_ENQUEUE = "retrofit2/enqueue";
    public static final String OKHTTP_NEW_CALL = "okhttp/newCall";
    public static final String OKHTTP_URLCONNECTION_OPEN = "okhttp-urlconnection/open";
    public static final String OKHTTP3_NEW_CALL = "okhttp3/newCall";


    public static void trackEvent(String eventName){
        String activityName = InteractiveService.currentActivity;
        MethodTracerHolder.tracker.recordEventEnd(activityName, eventName, 1);
    }

    /**
     * Starts an event that trackEvent with the same name later closes.
     */
    public static void trackUrlEvent(String eventName, URL url){
        String activityName = InteractiveService.currentActivity;
        MethodTracerHolder.tracker.recordUrlEvent(activityName, eventName, 1, url);
    }


    public static Response execute(Call call) throws IOException {
        Throwable excep = null;
        // set once tracking succeeded; a failure after that comes from the call itself
        boolean saveState = false;
        try{
            // If this tracking step throws, saveState stays false, so the failure came from
            // tracking rather than from the request.
            trackUrlEvent(RETROFIT_EXECUTE, call.request().url().url());
            saveState = true;
            Response response = call.execute();
            trackEvent(RETROFIT_EXECUTE);
            return response;
        }
        catch (Exception e){
            excep = e;
            AgentLog.logger.error("retrofit2.Call.execute() error", excep);
            // If tracking failed, the call runs once more without tracking. If the call itself
            // failed, the end event is still recorded so the pair closes, and then the exception
            // is rethrown.
            if(saveState){
                trackEvent(RETROFIT_EXECUTE);
                throw e;
            }else{
                Response response = call.execute();
                return response;
            }
        }
    }


    /**
     * The end event is recorded as soon as the call is queued, not when the callback runs.
     */
    public static void enqueue(Call call, final Callback callback) {

        trackUrlEvent(RETROFIT_ENQUEUE, call.request().url().url());
        call.enqueue(callback);
        trackEvent(RETROFIT_ENQUEUE);
    }

    public static com.squareup.okhttp.Call newCall(OkHttpClient paramOkHttpClient, Request paramRequest)
    {
        trackUrlEvent(OKHTTP_NEW_CALL,paramRequest.url());

        // Only creation of the Call is timed; its execution happens later, outside this wrapper.
        com.squareup.okhttp.Call callObj = paramOkHttpClient.newCall(paramRequest);

        trackEvent(OKHTTP_NEW_CALL);

        return callObj;
    }

    public static okhttp3.Call newCall3(okhttp3.OkHttpClient okHttpClient3, okhttp3.Request request)
    {

        // okhttp3 gives an HttpUrl, so url() turns it into a java.net.URL for the tracker.
        trackUrlEvent(OKHTTP3_NEW_CALL, request.url().url());
        okhttp3.Call call = okHttpClient3.newCall(request);
        trackEvent(OKHTTP3_NEW_CALL);
        return call;
    }

    public static HttpURLConnection open(OkUrlFactory paramOkUrlFactory, URL paramURL) {

        trackUrlEvent(OKHTTP_URLCONNECTION_OPEN,paramURL);

        HttpURLConnection connection = paramOkUrlFactory.open(paramURL);

        trackEvent(OKHTTP_URLCONNECTION_OPEN);

        return connection;
    }
}
