package com.welvilio.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.welvilio.common.util.AppContext;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 读取设备与应用的静态信息；读不到的项返回空串（数字为 0）
 */
public final class DeviceInfoProvider {

    public final String getOsVersion() {
        return CommonUtils.getOsVersion();
    }

    /**
     * The ROM's display id, e.g. "MIUI V12" builds put their own text here.
     */
    public final String getCustomizedOsVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public final String getAppVersion() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public final String getChannelId() {
        return AgentConfig.getInstance().channelId;
    }

    public final String getBrandName() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public final String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public final String getDeviceId() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public final String getDeviceIdArray() {
        return getDeviceId();
    }

    /**
     * The "Hardware" or "model name" line of /proc/cpuinfo; empty when not readable.
     */
    public final String getCpuModel() {
        String model = readCpuInfo("model name");
        return model.length() > 0 ? model : readCpuInfo("Processor");
    }

    public final String getCpuInstructionSet() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public final String getCpuHardware() {
        String hardware = readCpuInfo("Hardware");
        return hardware.length() > 0 ? hardware : (Build.HARDWARE == null ? "" : Build.HARDWARE);
    }

    /**
     * True when an su binary is found in the usual places.
     */
    public final boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example "1080*1920".
     */
    public final String getDisplaySize() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public final String getLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * Total RAM in MB.
     */
    public final long getTotalMemory() {
        Context context = AppContext.get();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    private static String readCpuInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? "" : line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            return "";
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        return "";
    }
}
