/*
 * Tracks the app's connection kind (wifi, wap or net), the mobile network subtype, and the app's
 * total network traffic. refresh, run by the constructor, updates all three at most once per 5000
 * ms. Each getter re-reads its own value on every call, whatever that interval. Readings come from
 * ConnectivityManager's active network and from TrafficStats counters for this process's uid. When
 * no active network is available, the previous values are kept.
 */
package com.welvilio.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.welvilio.common.util.AppContext;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import android.net.TrafficStats;
import android.os.Process;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;

public final class NetworkTypeInfo {
    public static final String TYPE_NET = "net";
    public static final String TYPE_WAP = "wap";
    public static final String TYPE_WIFI = "wifi";
    public static final long UPDATE_INTERVAL_MS = 5000;
    public Context context;
    public long lastUpdateTime;
    public Logger logger;
    /**
     * Stays wifi until a classification succeeds, and is kept when no network is available.
     */
    public String networkType = TYPE_WIFI;
    /**
     * -1 for wifi or before any reading; for mobile connections, the platform's subtype code.
     */
    public int subtype = -1;
    public String subtypeName = "";
    /**
     * Received plus sent bytes for this app's uid.
     */
    public long trafficBytes;

    private long readTraffic() {
        // When the agent config turns net reporting off, the last stored total is returned
        // unchanged.
        if (AgentConfig.getInstance().isReportNet()) {
            this.trafficBytes = TrafficStats.getUidRxBytes(Process.myUid()) + TrafficStats.getUidTxBytes(Process.myUid());
        }
        return this.trafficBytes;
    }

    /**
     * Returns -1 without touching the fields when connectivity, the permission or an available
     * active network is missing. Network types other than wifi and mobile leave subtype and name
     * as they were. An exception returns the stored subtype.
     */
    public final int updateSubtype() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        try {
            NetworkInfo networkInfo = null;
            if (CommonUtils.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return -1;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                this.subtype = -1;
                this.subtypeName = "WiFi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                this.subtype = networkInfo.getSubtype();
                this.subtypeName = networkInfo.getSubtypeName();
            }
            return this.subtype;
        } catch (Exception unused) {
            return this.subtype;
        }
    }

    /**
     * Mobile connections are classified by their APN extra info. Extra info containing 'wap', or
     * equal to '#777', gives wap; anything else, missing info, and non-wifi non-mobile types give
     * net. Example: 'CMWAP' lowercases to 'cmwap' and gives wap.
     */
    public final boolean updateNetworkType() {
        String type;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        if (CommonUtils.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            this.logger.error("NetworkInfo null or not available");
            return false;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null) {
                String lowerCase = extraInfo.toLowerCase();
                if (lowerCase.contains(TYPE_WAP) || "#777".equals(lowerCase)) {
                    type = TYPE_WAP;
                } else if (lowerCase.contains("net")) {
                    type = "net";
                } else {
                    lowerCase.contains("lte");
                    type = "net";
                }
            } else {
                type = "net";
            }
        } else {
            type = "net";
        }
        this.networkType = type;
        return true;
    }

    /**
     * Static form of the same classification for a given NetworkInfo; every case other than wifi
     * or wap returns net. A null argument throws.
     */
    public static String getNetworkTypeName(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null) {
                String lowerCase = extraInfo.toLowerCase();
                if (lowerCase.contains(TYPE_WAP) || "#777".equals(lowerCase)) {
                    return TYPE_WAP;
                }
                if (lowerCase.contains("net") || lowerCase.contains("lte")) {
                    return "net";
                }
            }
        }
        return "net";
    }

    public NetworkTypeInfo() {
        // Context and logger must be set before refresh runs, because the update methods use both.
        this.context = AppContext.getContext();
        this.logger = AgentLog.logger;
        refresh();
    }

    public final void refresh() {
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // lastUpdateTime starts at 0, so the first refresh runs unless the device has been up
            // less than 5 s. An exception skips the timestamp, so the next call retries.
            if (elapsedRealtime - this.lastUpdateTime > UPDATE_INTERVAL_MS) {
                updateSubtype();
                readTraffic();
                updateNetworkType();
                this.lastUpdateTime = elapsedRealtime;
            }
        } catch (Exception unused) {
        }
    }

    public final long getTraffic() {
        readTraffic();
        return this.trafficBytes;
    }

    public final String getNetworkType() {
        updateNetworkType();
        return this.networkType;
    }

    public final int getSubtype() {
        updateSubtype();
        return this.subtype;
    }

    public final String getSubtypeName() {
        updateSubtype();
        String name = this.subtypeName;
        // A null subtype name is mapped to an empty string, so callers always get a non-null
        // result.
        return name == null ? "" : name;
    }
}
