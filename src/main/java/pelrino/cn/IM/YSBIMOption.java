/*
 * Supplies the IM library with this app's settings: endpoint URLs built on the configured domain,
 * the signed-in user's id and token, a per-user download folder, timing values, and a
 * phone-maker-specific push manager. getInstance lazily creates the one shared instance.
 * getReconnectMillions runs an exponential back-off in reconnectTimeMillions, and a one-shot
 * status listener resets it when a connection succeeds. getThirdPartyPushManager chooses the push
 * manager once and caches it in the inherited field.
 */
package pelrino.cn.IM;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.eltetor.TITApplication;
import com.brivovik.im.IMManager;
import com.brivovik.im.IMOption;
import com.brivovik.im.IMStatusListener;
import com.brivovik.im.constants.ClientTypeConstants;
import com.brivovik.im.third_party.HW.YSBHWPushManager;
import com.brivovik.im.third_party.HW.YSBHWPushOption;
import com.brivovik.im.third_party.ThirdPartyMessageClickIntentActivity;
import com.brivovik.im.third_party.ThirdPartyPushManager;
import com.brivovik.im.third_party.XM.YSBXMPushManager;
import com.brivovik.im.third_party.XM.YSBXMPushOption;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.StringUtils;

import pelrino.cn.IM.activity.ThirdPartyNotificationClickActivity;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;

public class YSBIMOption extends IMOption {
    public static YSBIMOption mOption;
    /**
     * Delay in ms returned by the first reconnect call after a reset.
     */
    public static final int FIRST_RECONNECT_MILLIONS = 8000;
    /**
     * Upper bound in ms on the doubled reconnect delay.
     */
    public static final int MAX_RECONNECT_MILLIONS = 64000;
    /**
     * Current back-off delay, read and written by getReconnectTimeMillions and reset to 0 by the
     * listener it registers; 0 means no back-off is running.
     */
    public volatile AtomicInteger reconnectTimeMillions = new AtomicInteger(0);

    @Override
    public boolean enableThirdPartyPush() {
        return true;
    }

    public static YSBIMOption getInstance()
    {
        if(mOption == null)
            mOption = new YSBIMOption();
        return mOption;
    }

    /**
     * Each call moves the back-off one step: 0 gives 8000, then 16000, 32000, 64000, and after
     * that 128000 is clamped to 64000 on every further call.
     */
    private int getReconnectTimeMillions()
    {
        // A counter of zero means a back-off run is starting, so the reset listener is attached
        // here and not on later steps.
        if(reconnectTimeMillions.get() == 0) {
            // reset the back-off once a connection succeeds
            IMManager.addIMStatusListener(new IMStatusListener() {
                @Override
                public void onConnected() {
                    reconnectTimeMillions.set(0);
                    // The listener removes itself so that it fires for one connection only; the
                    // next run attaches a new one.
                    IMManager.removeIMStatusListener(this);
                }

                @Override
                public void onDisconnected() {

                }

                @Override
                public void onException() {

                }

                @Override
                public void onConnecting() {

                }

                @Override
                public void onDisconnecting() {

                }
            });
        }
        // A value under the first delay, such as 0 after a reset, jumps straight to 8000 instead
        // of being doubled.
        if(reconnectTimeMillions.get() < FIRST_RECONNECT_MILLIONS)
        {
            reconnectTimeMillions.set(FIRST_RECONNECT_MILLIONS);
        }
        else
        {
            reconnectTimeMillions.set(reconnectTimeMillions.get() * 2);
            // Clamp after doubling keeps the delay at or below 64000.
            if(reconnectTimeMillions.get() > MAX_RECONNECT_MILLIONS)
                reconnectTimeMillions.set(MAX_RECONNECT_MILLIONS);
        }
        return reconnectTimeMillions.get();
    }
    @Override
    public ThirdPartyPushManager getThirdPartyPushManager() {
        // The first call's choice is kept, so later calls return the same manager.
        if(thirdPartyPushManager != null)
            return thirdPartyPushManager;
        // Only a lowercased maker name of exactly "huawei" selects the Huawei manager; every other
        // device gets the XM manager.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if(manufacturer.equals("huawei"))
        {
            thirdPartyPushManager = new YSBHWPushManager(new YSBHWPushOption() {
                @Override
                public Application getApplication() {
                    return TITApplication.mInstance;
                }

                @Override
                public Activity getStartActivity() {
                    // Returns whichever activity is on top at the moment the push library asks.
                    return TITApplication.mInstance.getTheTopActivity();
                }

                @Override
                public String getAppId() {
                    return "YOUR_HW_APP_ID";
                }

                @Override
                public Class<? extends ThirdPartyMessageClickIntentActivity> getMessageClickIntentActivityClass() {
                    return ThirdPartyNotificationClickActivity.class;
                }
            });
        }
        else
        {
            thirdPartyPushManager = new YSBXMPushManager(new YSBXMPushOption() {

                @Override
                public Application getApplication() {
                    return TITApplication.mInstance;
                }

                @Override
                public String getAppId() {
                    return "YOUR_XM_APP_ID";
                }

                @Override
                public String getAppKey() {
                    return "YOUR_XM_APP_KEY";
                }

                @Override
                public Class<? extends ThirdPartyMessageClickIntentActivity> getMessageClickIntentActivityClass() {
                    return ThirdPartyNotificationClickActivity.class;
                }
            });
        }
        return thirdPartyPushManager;
    }

    @Override
    public String getURL(int type) {
        // Types 0 to 3 map to the socket connection info, message ack, upload token and download
        // URL endpoints; each path is appended with no separator, so the domain must end with "/".
        String domain = HttpConfig.DoMain;
        switch (type)
        {
            case 0:
                return StringUtils.newBuilder(domain).append("ysb/api-chat/getSocketServerConnectInfo/v100").toString();
            case 1:
                return StringUtils.newBuilder(domain).append("ysb/servlet/messages/ack").toString();
            case 2:
                return StringUtils.newBuilder(domain).append("ysb/api-chat/getUpLoadToken/v100").toString();
            case 3:
                return StringUtils.newBuilder(domain).append("ysb/api-chat/getDownLoadUrl/v100").toString();
        }
        // Any other type yields an empty string.
        return "";
    }

    @Override
    public Application getApplication() {
        return TITApplication.mInstance;
    }

    @Override
    public String getAppName() {
        return AppConfig.AppName;
    }

    @Override
    public String getDownloadDir()
    {
        // One folder per user, e.g. user 42 gives appMainPath + "42/".
        return AppConfig.appMainPath + String.valueOf(YSBUserManager.getUserID()) + "/";
    }

    @Override
    public String getNetworkSuccessCode() {
        return "40001";
    }

    @Override
    public String getPlatformName() {
        return "a";
    }

    @Override
    public String getUserToken() {
        return YSBUserManager.getToken();
    }

    @Override
    public int getUserID() {
        return YSBUserManager.getUserID();
    }

    @Override
    public String getVersionName() {
        return AppConfig.getVersionName();
    }

    @Override
    public int getReconnectMillions() {
        // Each call advances the back-off, so the library should call this once per reconnect
        // attempt.
        return getReconnectTimeMillions();
    }

    @Override
    public int getResendTTL(){return 2;}

    @Override
    public int getClientType() {
        return ClientTypeConstants.CLIENT_TYPE_PRO;
    }

    @Override
    public int getHeartBeatMillions() {
        // Heartbeat interval in ms.
        return 8000;
    }
    @Override
    public int getSendTimeoutMillions(){return 10000;}

}
