/*
 * Samples device and process state for the agent: battery level, GPS and Bluetooth switches,
 * rotation lock, orientation, app and available memory, free disk space, process and system CPU
 * load, and network location. updateState, run by the constructor, re-reads the polled values at
 * most once per 5000 ms. registerReceivers attaches a battery receiver, a GPS settings observer
 * and a network location listener, which push changes into the public fields from platform
 * callbacks; unregisterReceivers detaches them. registerReceivers depends on readGpsState having
 * created the GPS observer and the LocationManager. CPU load comes from /proc tick deltas between
 * calls on API 23 and below, and from one run of top on later APIs.
 */
package com.welvilio.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.welvilio.common.util.AppContext;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStateInfo {
    /**
     * Values stored in orientation: 2 for the configuration's landscape value, 1 for every other
     * orientation.
     */
    public static final byte ORIENTATION_LANDSCAPE = 2;
    public static final byte ORIENTATION_PORTRAIT = 1;
    public static final int UPDATE_INTERVAL_MS = 5000;
    public ActivityManager activityManager;
    /**
     * Proportional set size of this process in MB, set by readMemoryInfo.
     */
    public float appMemoryMb = 0.0f;
    public float availMemoryMb = 0.0f;
    /**
     * Whole percentage written by BatteryStateReceiver; stays 0 until the first battery broadcast
     * arrives.
     */
    public int batteryLevel = 0;
    public BroadcastReceiver batteryReceiver;
    /**
     * Lets unregisterReceivers unregister only once. The platform throws when asked to unregister
     * a receiver that is not registered.
     */
    public boolean batteryReceiverRegistered = false;
    public boolean bluetoothEnabled = false;
    /**
     * Field initializers run before the constructor body, so context and logger are set when the
     * constructor calls updateState.
     */
    public Context context = AppContext.getContext();
    public ContentResolver contentResolver;
    public boolean contentObserverRegistered = false;
    /**
     * Process CPU percent. readCpuUsage resets it to 0 on every call, so it stays 0 when a reading
     * fails or when only a baseline was taken.
     */
    public float cpuUsage = 0.0f;
    public ContentObserver gpsObserver;
    public boolean gpsEnabled = false;
    public float freeDiskMb = 0.0f;
    /**
     * Set by NetworkLocationListener. Both coordinates become -1 when the network provider is
     * disabled at registration.
     */
    public double latitude = 0.0d;
    public LocationListener networkListener = null;
    public LocationManager locationManager;
    /**
     * Tick counts from the last accepted /proc sample (API 23 and below). Total and process both
     * at zero means no baseline yet.
     */
    public long lastIdleCpuTime = 0;
    public long lastProcCpuTime = 0;
    public long lastTotalCpuTime = 0;
    /**
     * elapsedRealtime of the last complete updateState, used to throttle it.
     */
    public long lastUpdateTime = 0;
    public Logger logger = AgentLog.logger;
    public ActivityManager.MemoryInfo memoryInfo;
    public byte orientation = 1;
    /**
     * Cleared for good once /proc/stat proves unreadable, so later samples skip the file.
     */
    public boolean procStatReadable = true;
    public boolean rotationLocked = false;
    /**
     * System-wide busy percent. Only the /proc path updates it, so on later APIs it keeps its
     * initial 0.
     */
    public float systemCpuUsage = 0.0f;
    public double longitude = 0.0d;

    /**
     * The static setters assign the field and return the same value, so they can be used inside
     * expressions.
     */
    public static int setBatteryLevel(DeviceStateInfo deviceStateInfo, int level) {
        deviceStateInfo.batteryLevel = level;
        return level;
    }

    public static boolean setGpsEnabled(DeviceStateInfo deviceStateInfo, boolean enabled) {
        deviceStateInfo.gpsEnabled = enabled;
        return enabled;
    }

    public static double setLongitude(DeviceStateInfo deviceStateInfo, double value) {
        deviceStateInfo.longitude = value;
        return value;
    }

    public static double setLatitude(DeviceStateInfo deviceStateInfo, double value) {
        deviceStateInfo.latitude = value;
        return value;
    }

    public static LocationManager locationManagerOf(DeviceStateInfo deviceStateInfo) {
        return deviceStateInfo.locationManager;
    }

    /**
     * Static form of stopNetworkUpdates, called by NetworkLocationListener when the network
     * provider is disabled. Both lock the LocationManager, so removing and clearing the listener
     * happen together. Once the listener is cleared, later calls do nothing.
     */
    public static void removeNetworkUpdates(DeviceStateInfo deviceStateInfo) {
        if (deviceStateInfo.networkListener != null) {
            LocationManager locationManager = deviceStateInfo.locationManager;
            if (locationManager != null) {
                synchronized (locationManager) {
                    deviceStateInfo.locationManager.removeUpdates(deviceStateInfo.networkListener);
                    deviceStateInfo.networkListener = null;
                }
            }
        }
    }

    public boolean isContentObserverRegistered() {
        return this.contentObserverRegistered;
    }

    /**
     * Reads the GPS provider switch and creates, but does not register, the observer that
     * registerGpsObserver attaches later. Without fine-location permission it only logs, and
     * gpsEnabled, the observer and the LocationManager stay unset.
     */
    private void readGpsState() {
        if (CommonUtils.hasPermission(AppContext.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            }
            if (this.locationManager == null) {
                return;
            }
            this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (this.gpsObserver == null) {
                this.gpsObserver = new GpsStateObserver(this, null);
            }
            return;
        }
        this.logger.info("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
    }

    /**
     * ACCELEROMETER_ROTATION 0 means auto-rotate is off, which is reported as locked. A missing
     * setting throws; the exception is swallowed and the previous value is kept.
     */
    private void readRotationLock() {
        if (this.contentResolver == null) {
            this.contentResolver = AppContext.getContext().getContentResolver();
        }
        try {
            if (this.contentResolver != null) {
                if (Settings.System.getInt(this.contentResolver, Settings.System.ACCELEROMETER_ROTATION) != 0) {
                    this.rotationLocked = false;
                } else {
                    this.rotationLocked = true;
                }
            }
        } catch (Exception unused) {
        }
    }

    public void updateState() {
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // lastUpdateTime starts at 0, so the first call runs unless the device has been up
            // less than 5 s. Calls within 5000 ms of the last complete update return early.
            if (elapsedRealtime - this.lastUpdateTime <= 5000) {
                AgentConfig.DEFAULT_SINK.info("DeviceStateInfo update is less time");
                return;
            }
            readGpsState();
            readBluetoothState();
            readRotationLock();
            readMemoryInfo();
            readCpuUsage();
            readOrientationAndStorage();
            // Only reached when every reader returns normally. An exception skips this assignment,
            // so the next call retries at once instead of waiting.
            this.lastUpdateTime = elapsedRealtime;
        } catch (Exception e) {
            this.logger.error("DeviceStateInfo update Exception %s", e.toString());
        }
    }

    /**
     * Must follow updateState, which the constructor runs, because the GPS observer and the
     * LocationManager used here come from readGpsState. Network location also needs the agent's
     * location-service switch to be on.
     */
    public void registerReceivers() {
        registerBatteryReceiver();
        if (CommonUtils.hasPermission(AppContext.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            registerGpsObserver();
            if (AgentConfig.getInstance().useLocationService.get()) {
                requestNetworkLocation();
            }
        }
    }

    /**
     * Without the BLUETOOTH permission, or with no adapter, bluetoothEnabled keeps its previous
     * value.
     */
    private void readBluetoothState() {
        if (CommonUtils.hasPermission(this.context, "android.permission.BLUETOOTH")) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                this.logger.error("BluetoothAdapter is null while getting Bluetooth switch");
                return;
            }
            this.bluetoothEnabled = defaultAdapter.isEnabled();
        }
    }

    /**
     * Each step checks its registered flag first, so a second call, or a call before
     * registerReceivers, does nothing extra.
     */
    public void unregisterReceivers() {
        if (this.context != null && this.batteryReceiver != null && this.batteryReceiverRegistered) {
            this.context.unregisterReceiver(this.batteryReceiver);
            this.batteryReceiverRegistered = false;
        }
        if (this.context != null && this.contentResolver != null && this.gpsObserver != null && this.contentObserverRegistered) {
            this.contentResolver.unregisterContentObserver(this.gpsObserver);
            this.contentObserverRegistered = false;
        }
        stopNetworkUpdates();
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Re-reads memory before returning. Most other getters here return the last stored sample.
     */
    public float getAppMemoryMb() {
        readMemoryInfo();
        return this.appMemoryMb;
    }

    /**
     * Re-samples on each call. On the /proc path, successive calls therefore measure the interval
     * between them.
     */
    public float getCpuUsage() {
        readCpuUsage();
        // Out-of-range or invalid readings are replaced by fixed fallback values
        if (this.cpuUsage <= 0.0f) {
            return 1.1f;
        }
        float usage = this.cpuUsage;
        if (usage > 100.0f) {
            return 94.99f;
        }
        // NaN fails both comparisons above and so reaches this check, which returns 99.
        if (Float.isNaN(usage) || Float.isInfinite(this.cpuUsage)) {
            return 99.0f;
        }
        return this.cpuUsage;
    }

    public float getAvailMemoryMb() {
        return this.availMemoryMb;
    }

    public float getSystemCpuUsage() {
        return this.systemCpuUsage;
    }

    public float getFreeDiskMb() {
        return this.freeDiskMb;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public byte getOrientation() {
        return this.orientation;
    }

    public boolean isGpsEnabled() {
        return this.gpsEnabled;
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothEnabled;
    }

    public boolean isRotationLocked() {
        return this.rotationLocked;
    }

    public long getLastTotalCpuTime() {
        return this.lastTotalCpuTime;
    }

    public long getLastProcCpuTime() {
        return this.lastProcCpuTime;
    }

    public long getLastIdleCpuTime() {
        return this.lastIdleCpuTime;
    }

    public boolean isBatteryReceiverRegistered() {
        return this.batteryReceiverRegistered;
    }

    public BroadcastReceiver getBatteryReceiver() {
        return this.batteryReceiver;
    }

    public ContentResolver getContentResolver2() {
        return this.contentResolver;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public LocationManager getLocationManager() {
        return this.locationManager;
    }

    public LocationListener getNetworkListener() {
        return this.networkListener;
    }

    public ContentObserver getGpsObserver() {
        return this.gpsObserver;
    }

    /**
     * Converts the process's total PSS from kB to MB (51200 kB gives 50.0) and the system's
     * available memory from bytes to MB. Any failure leaves the previous values in place.
     */
    private void readMemoryInfo() {
        try {
            int[] pids = {Process.myPid()};
            if (this.activityManager == null) {
                this.activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (this.activityManager == null) {
                return;
            }
            // Only this process's pid is passed, so the result holds a single entry.
            int totalPss = this.activityManager.getProcessMemoryInfo(pids)[0].getTotalPss();
            if (totalPss >= 0) {
                try {
                    this.appMemoryMb = (float) (((double) totalPss) / 1024.0d);
                } catch (Exception unused) {
                    return;
                }
            }
            if (this.memoryInfo == null) {
                this.memoryInfo = new ActivityManager.MemoryInfo();
            }
            this.activityManager.getMemoryInfo(this.memoryInfo);
            this.availMemoryMb = (float) ((((double) this.memoryInfo.availMem) / 1024.0d) / 1024.0d);
        } catch (Exception unused2) {
        }
    }

    private void readCpuUsage() {
        this.cpuUsage = 0.0f;
        // On API 23 and below, process and system load come from /proc tick deltas between calls.
        // Later APIs take the value from one top snapshot.
        if (Build.VERSION.SDK_INT <= 23) {
            long[] procStat = readProcStat();
            if (procStat == null || procStat.length <= 0 || procStat[0] == -1) {
                return;
            }
            // A baseline exists, so deltas are computed. Example: process ticks 100→150, total
            // 10000→11000 and idle 8000→8600 give cpuUsage 50·100/1000 = 5 and systemCpuUsage
            // (1000−600)·100/1000 = 40.
            if (this.lastTotalCpuTime != 0 || this.lastProcCpuTime != 0) {
                long totalCpuTime = procStat[0];
                long processCpuTime = readProcessCpuTime();
                long idleCpuTime = procStat[1];
                if (totalCpuTime == -1 || processCpuTime == -1) {
                    this.logger.error("get total cpu time error");
                } else if (processCpuTime > this.lastProcCpuTime && totalCpuTime > this.lastTotalCpuTime) {
                    this.cpuUsage = (((float) (processCpuTime - this.lastProcCpuTime)) * 100.0f) / ((float) (totalCpuTime - this.lastTotalCpuTime));
                    this.systemCpuUsage = (((float) ((totalCpuTime - this.lastTotalCpuTime) - (idleCpuTime - this.lastIdleCpuTime))) * 100.0f) / ((float) (totalCpuTime - this.lastTotalCpuTime));
                    this.lastTotalCpuTime = totalCpuTime;
                    this.lastProcCpuTime = processCpuTime;
                    this.lastIdleCpuTime = idleCpuTime;
                }
            } else if (procStat[0] >= 0 && readProcessCpuTime() >= 0) {
                this.lastTotalCpuTime = procStat[0];
                this.lastProcCpuTime = readProcessCpuTime();
                this.lastIdleCpuTime = procStat[1];
            }
        } else {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            java.lang.Process topProcess = null;
            try {
                // Scans the snapshot for the row whose first column is this process's pid.
                topProcess = Runtime.getRuntime().exec("top -n 1");
                inputStream = topProcess.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    } else if (readLine.trim().split("\\s+")[0].equals(String.valueOf(Process.myPid()))) {
                        String usage = null;
                        // The row is split at R or S, taken as the process-state column. A
                        // percentage before that column is preferred; otherwise the first number
                        // after it is used.
                        String[] parts = readLine.contains("R") ? readLine.split("R") : readLine.contains("S") ? readLine.split("S") : null;
                        if (parts != null && parts.length >= 2) {
                            String head = parts[0].trim();
                            String tail = parts[1].trim();
                            if (head.contains("%")) {
                                Matcher matcher = Pattern.compile("[0-9]\\d*.\\d*%|0\\.\\d*[0-9]\\d*%|[0-9]\\d*%").matcher(head);
                                if (matcher.find()) {
                                    usage = matcher.group().trim().replace("%", "");
                                }
                            } else {
                                Matcher numberMatcher = Pattern.compile("[0-9]\\d*.\\d*\\s|0\\.\\d*[0-9]\\d*|[0-9]\\d*").matcher(tail);
                                if (numberMatcher.find()) {
                                    usage = numberMatcher.group().trim();
                                }
                            }
                            // Stops at the first numeric value. A non-numeric candidate lets the
                            // scan go on to later lines.
                            if (!(CommonUtils.isEmpty((CharSequence) usage) || !CommonUtils.isNumeric(usage))) {
                                this.cpuUsage = Float.valueOf(usage).floatValue();
                                break;
                            }
                        }
                    }
                }
            } catch (IOException unused) {
                this.logger.error("getCpuState is error use exec top type");
            } finally {
                // The streams are closed and the top process destroyed even when reading fails.
                CommonUtils.closeQuietly(bufferedReader, inputStream);
                if (topProcess != null) {
                    topProcess.destroy();
                }
            }
        }
    }

    private void readOrientationAndStorage() {
        // Reports landscape when the configuration orientation is 2 and portrait otherwise.
        if (AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = 2;
        } else {
            this.orientation = 1;
        }
        String storagePath = CommonUtils.getStoragePath();
        if (storagePath != null) {
            try {
                this.freeDiskMb = (float) ((((double) new File(storagePath).getFreeSpace()) / 1024.0d) / 1024.0d);
            } catch (Exception unused) {
            }
        }
    }

    // Returns {total CPU time, idle time} from /proc/stat; index 0 stays -1 if the line can't be parsed
    private long[] readProcStat() {
        if (!this.procStatReadable) {
            return null;
        }
        long[] cpuTimes = {-1, 0};
        BufferedReader bufferedReader = null;
        try {
            // An unreadable file or an IOException clears procStatReadable, so later calls return
            // null at once.
            if (!new File("/proc/stat").canRead()) {
                this.procStatReadable = false;
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String readLine = bufferedReader.readLine();
            if (readLine != null && readLine.length() > 0) {
                // The first line starts with 'cpu' and two spaces, so splitting on single spaces
                // puts user, nice, system, idle, iowait, irq and softirq at indices 2 to 8.
                // Example: 'cpu  10 2 5 80 1 0 2' gives total 100 and idle 80.
                String[] split = readLine.split(" ");
                if (split.length > 8) {
                    long parseLong = Long.parseLong(split[5]);
                    cpuTimes[0] = Long.parseLong(split[2]) + Long.parseLong(split[3]) + Long.parseLong(split[4]) + parseLong + Long.parseLong(split[6]) + Long.parseLong(split[7]) + Long.parseLong(split[8]);
                    cpuTimes[1] = parseLong;
                }
            }
        } catch (IOException unused) {
            this.procStatReadable = false;
        } finally {
            CommonUtils.closeQuietly(bufferedReader);
        }
        return cpuTimes;
    }

    /**
     * Sums utime, stime, cutime and cstime, which are fields 14 to 17 of /proc/<pid>/stat, in
     * clock ticks. Returns 1 if the file can't be read, or if its line is empty or too short.
     */
    public static long readProcessCpuTime() {
        long cpuTime = 1;
        BufferedReader bufferedReader = null;
        try {
            int myPid = Process.myPid();
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + myPid + "/stat")), 1000);
            String readLine = bufferedReader.readLine();
            if (readLine != null && readLine.length() > 0) {
                String[] split = readLine.split(" ");
                if (split.length > 16) {
                    cpuTime = Long.parseLong(split[13]) + Long.parseLong(split[14]) + Long.parseLong(split[15]) + Long.parseLong(split[16]);
                }
            }
        } catch (IOException unused) {
            return 1;
        } finally {
            CommonUtils.closeQuietly(bufferedReader);
        }
        return cpuTime;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * right after it is registered.
     */
    private void registerBatteryReceiver() {
        this.batteryReceiver = new BatteryStateReceiver(this);
        AppContext.getContext().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.batteryReceiverRegistered = true;
    }

    /**
     * Watches the allowed-location-providers secure setting with the observer that readGpsState
     * created. Passing false means changes to descendant URIs are not reported.
     */
    private void registerGpsObserver() {
        if (this.contentResolver == null) {
            this.contentResolver = AppContext.getContext().getContentResolver();
        }
        if (this.contentResolver != null) {
            this.contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, this.gpsObserver);
            this.contentObserverRegistered = true;
        }
    }

    /**
     * Uses the LocationManager set by readGpsState. A minimum time of 0 and a minimum distance of
     * 0 request every location update. If the provider is off, both coordinates become -1. Without
     * coarse-location permission the listener is created but never registered.
     */
    private void requestNetworkLocation() {
        if (this.locationManager != null) {
            if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                this.networkListener = new NetworkLocationListener(this);
                if (CommonUtils.hasPermission(AppContext.getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this.networkListener);
                    return;
                }
                return;
            }
            this.latitude = -1.0d;
            this.longitude = -1.0d;
        }
    }

    /**
     * Uses the same lock as removeNetworkUpdates, so whichever path clears the listener first
     * makes the other skip removal.
     */
    private void stopNetworkUpdates() {
        if (this.networkListener != null) {
            LocationManager locationManager = this.locationManager;
            if (locationManager != null) {
                synchronized (locationManager) {
                    this.locationManager.removeUpdates(this.networkListener);
                    this.networkListener = null;
                }
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when there is no
     * ConnectivityManager or no networks.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo[] allNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null && allNetworkInfo.length > 0) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes a first sample at once. Callback-driven values only start changing after
     * registerReceivers.
     */
    public DeviceStateInfo() {
        updateState();
    }
}
