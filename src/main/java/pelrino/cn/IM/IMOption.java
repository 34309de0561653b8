/*
 * Process-wide holder of instant-messaging connection settings. One instance carries public host
 * and port fields set by callers, a fixed client type, and reconnect and heartbeat intervals in
 * milliseconds. The user token, user id and version name are read from the user manager and app
 * config on every call rather than stored.
 */
package pelrino.cn.IM;

import com.eltetor.core.BaseObject;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;

public final class IMOption extends BaseObject
{
    private static final int HEARTBEAT_MILLIONS = 10000;
    private static final int CLIENT_TYPE = 1;
    private static final int RECONNECT_MILLIONS = 8000;
    /**
     * Created when the class loads, so getInstance returns the same object on every call without
     * locking.
     */
    private static volatile IMOption imOption = new IMOption();

    public String host;
    public int    port;

    private IMOption()
    {
    }

    public static IMOption getInstance()
    {
        return imOption;
    }

    public String getHost() {

        return host;
    }

    public int getPort() {

        return port;
    }

    public int getClientType() {
        /**
         * 当前app类型，1药帮忙医药端，2产品端
         */
        return CLIENT_TYPE;
    }

    public int getReconnectMillions() {
        return RECONNECT_MILLIONS;
    }

    public int getHeartBeatMillions() {
        return HEARTBEAT_MILLIONS;
    }

    /**
     * Not cached here, so a token that changes after login is picked up on the next call.
     */
    public String getUserToken() {
        return YSBUserManager.getToken();
    }

    public int getUserID() {
        return YSBUserManager.getUserID();
    }

    public String getVersionName() {
        return AppConfig.getVersionName();
    }

    public String getPlatformName() {
        return "a";
    }
}
