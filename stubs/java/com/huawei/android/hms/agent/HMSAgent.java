// Stand-in for Huawei's HMSAgent (HMS push), which the registry does not serve. Huawei Mobile
// Services are not on this device, so nothing connects and no token is ever given: each handler is
// called back, on the main thread, with a result code (NOT_INITIALIZED before init,
// HMS_NOT_AVAILABLE after); no PushReceiver is ever called.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    public static final int SUCCESS = 0;
    public static final int NOT_INITIALIZED = -1000;
    public static final int HMS_NOT_AVAILABLE = -1001;

    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    private static int resultCode() {
        return application == null ? NOT_INITIALIZED : HMS_NOT_AVAILABLE;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        final int code = resultCode();
        if (handler != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onConnect(code);
                }
            });
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            final int code = resultCode();
            if (handler != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(code);
                    }
                });
            }
        }

        public static void deleteToken(String token, final DeleteTokenHandler handler) {
            final int code = resultCode();
            if (handler != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(code);
                    }
                });
            }
        }
    }
}
