/*
 * Runs a singleton indoor positioning session. start launches WatchdogThread, which polls every
 * two seconds to trigger Wi-Fi scans, posts restart messages that make IndoorRequest send the
 * current scan fingerprint, and stops the session on timeouts. Network responses arrive in
 * onRequestResult, which records floors in floorHistory and posts results to LocationHandler, so
 * the floor vote, coordinate smoothing and dispatch in handleLocationMessage run on the handler's
 * thread. Failure counters and timeouts on the handler, network and watchdog paths call the
 * synchronized stop, which resets the shared fields through resetState. WifiFingerprint and
 * TrackBuffer gate requests and responses only when the sensor flags are set.
 */
package com.baidu.location.cache;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Jni;
import com.baidu.location.LocationService;
import com.baidu.location.cache.indoor.LocationRefiner;
import com.baidu.location.common.DeviceInfo;
import com.baidu.location.common.LocationConfig;
import com.baidu.location.common.NetworkRequest;
import com.baidu.location.delivery.LocationDispatcher;
import com.baidu.location.delivery.LocationUploader;
import com.baidu.location.scan.EnvironmentCollector;
import com.baidu.location.scan.MotionDetector;
import com.baidu.location.scan.WifiScanResult;
import com.baidu.location.scan.WifiScanner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class IndoorLocator {

    /**
     * CappedList.clear only drops the older half once more than three floors are held, so 7
     * entries become the 4 newest; nothing happens while stopped.
     */
    public synchronized void clearFloorHistory() {
        if (started) {
            floorHistory.clear();
        }
    }

    public synchronized void pause() {}

    /**
     * Created lazily by getInstance; the watchdog also reaches stop through it, so all callers
     * share one session.
     */
    public static IndoorLocator sInstance = null;

    public boolean sensorEnabled = false;
    public boolean indoorReady = false;

    public BDLocationListener listener;
    public LocationHandler handler;

    public SensorLocator sensorManager;
    public SensorLocator.SensorListener sensorListener;

    public WatchdogThread watchdog;
    public IndoorRequest request;

    /**
     * Refreshed only by restartLocating; since it starts at 0, the watchdog's first pass already
     * exceeds 22 s and posts a restart message.
     */
    public long lastActiveTime = 0L;
    /**
     * Set by start and by every response carrying a floor; the watchdog stops the session once 60
     * s pass without a refresh.
     */
    public long lastStartTime = 0L;
    /**
     * Milliseconds between watchdog scans while locating is true; otherwise the 10 s fallback
     * applies.
     */
    public long locationInterval = 3000L;
    /**
     * Largest advance of sensorManager.getCount() between requests that still lets fingerprint
     * similarity veto a new request.
     */
    public int scanInterval = 5;
    /**
     * Shared by two paths: type 63 messages stop the session after more than 10 in a row, failed
     * requests after more than 40; other result types reset it.
     */
    public int noFixCount = 0;

    /**
     * Counts consecutive type 161 results with no building ID; the fourth stops the session.
     */
    public int noBuildingCount = 0;
    public int parkingStatus = 0;

    /**
     * Floor accepted by the vote in computeMostFrequentFloor, which falls back to it whenever the
     * vote is inconclusive.
     */
    public String currentFloor = null;
    // 精确定位结果中的建筑物ID
    public String buildingId = null;
    public String buildingName = null;
    public String lastBuildingName = null;


    /**
     * Previous smoothed position; a value below 0.1 in either coordinate counts as unset and is
     * reseeded from the next result.
     */
    public double lastLongitude = 0.0D;
    public double lastLatitude = 0.0D;

    /**
     * Set from the response floor in onRequestResult; while true, handleLocationMessage passes
     * coordinates through without smoothing.
     */
    public boolean floorChanged = false;

    public int errorCount = 0;
    public int retryCount = 0;

    /**
     * Together with a non-null listener, makes dispatchLocation deliver to the listener instead of
     * LocationDispatcher.
     */
    public boolean listenerEnabled = false;

    /**
     * Lets the first located result with an empty network type reseed the smoothing origin once.
     */
    public boolean firstFix = true;

    public String networkType = null;

    public BDLocationListener internalListener = new LocationForwarder(this);

    /**
     * Uses the default locale and is only touched from the handler thread, where missing result
     * times are filled in.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 网络定位平滑系数
    public double smoothingFactor = 0.5;

    /**
     * Capacity of floorHistory; declared before the constructor runs, and computeMostFrequentFloor
     * treats a history of this size as full.
     */
    public int floorHistorySize = 7;
    public CappedList<String> floorHistory = null;

    public int historyCapacity = 20;
    public CappedList<String> fingerprintHistory = null;

    // 定位状态
    public int indoorState = 2;

    /**
     * Set by restartLocating and cleared by the watchdog after each scan, so only the first scan
     * after a restart uses locationInterval.
     */
    public volatile boolean locating = true;
    private static final int MESSAGE_UPLOAD_SENSOR_ONLY = 801;
    private static final int MESSAGE_FLOOR_LOCATION_RESULT = 28;
    private static final int MESSAGE_INDOOR_LOCATION_RESULT = 21;
    private static final int MESSAGE_INDOOR_MADE_NOV = 41;

    /**
     * Fallback scan interval used by the watchdog once locating has been cleared.
     */
    private static final long NERVOUS_TIMEOUT_MILLS = 10 * 1000;

    /**
     * Makes start and stop idempotent and lets clearFloorHistory and restartLocating ignore calls
     * outside a session.
     */
    public boolean started = false;
    public boolean indoorLocated = false;
    public boolean resetFlag = true;

    public boolean noSignal = false;

    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    public static synchronized IndoorLocator getInstance() {
        if (sInstance == null) {
            sInstance = new IndoorLocator();
        }
        return sInstance;
    }

    private boolean isSensorSupported() {
        return false;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first getInstance must run on a
     * Looper thread and all messages are then handled there.
     */
    public IndoorLocator() {
        handler = new LocationHandler();
        sensorListener = new SensorEventAdapter(this);
        sensorManager = new SensorLocator(LocationService.mC, sensorListener);
        request = new IndoorRequest();
        floorHistory = new CappedList<String>(floorHistorySize);
        fingerprintHistory = new CappedList<String>(historyCapacity);
    }

    public class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // While the service is not serving, every message, including restarts and results, is
            // dropped without effect.
            if (!LocationService.isServing) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_FLOOR_LOCATION_RESULT: // 楼层定位回调
                    handleFloorLocation(msg);
                    break;
                case MESSAGE_INDOOR_MADE_NOV: // 重新发起定位请求
                    restartLocating();
                    break;
                case MESSAGE_UPLOAD_SENSOR_ONLY: // 丢弃位置
                    BDLocation location = (BDLocation) msg.obj;
                    discardLocation(location);
                    break;
                case MESSAGE_INDOOR_LOCATION_RESULT:
                    handleLocationMessage(msg);
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }

    /**
     * Consumes results posted by onRequestResult. A type 161 result with a building ID updates
     * building state, must agree with the floor vote, and is smoothed against the last position;
     * any located result is then altitude-refined and dispatched unless motion is active, and a
     * deferred request is flushed.
     */
    private void handleLocationMessage(Message msg) {
        BDLocation location = (BDLocation) msg.obj;
        if (location.getLocType() == 161) {
            noFixCount = 0;
            // A building-less result still counts as a fix for noFixCount but clears
            // indoorLocated, so it is never dispatched.
            if (location.getBuildingID() == null) {
                indoorLocated = false;
                noBuildingCount++;
                // 超过3次没有建筑物ID则停止室内定位
                if (noBuildingCount > 3) {
                    IndoorLocator.this.stop();
                }
            } else {
                retryCount = 0;
                noBuildingCount = 0;
                indoorLocated = true;
                location.setIndoorLocMode(true);

                // After resetState both coordinates are 0.0, so the first located fix seeds the
                // origin instead of being averaged toward zero.
                if (lastLongitude < 0.1 || lastLatitude < 0.1) {
                    lastLongitude = location.getLongitude();
                    lastLatitude = location.getLatitude();
                }
                if (null == currentFloor) {
                    currentFloor = location.getFloor();
                }
                buildingId = location.getBuildingID();
                buildingName = location.getBuildingName();
                networkType = location.getNetworkLocationType();

                // The first result with an empty network type reseeds the origin even when it was
                // already set, so smoothing starts from that fix.
                if (networkType.equals("") && firstFix) {
                    lastLongitude = location.getLongitude();
                    lastLatitude = location.getLatitude();
                    firstFix = false;
                }

                parkingStatus = location.isParkAvailable();
                // The floor was already appended to floorHistory in onRequestResult; a result
                // disagreeing with the vote returns here, skipping smoothing, upload, dispatch and
                // flushPending, and leaves currentFloor unchanged.
                if (!location.getFloor().equals(computeMostFrequentFloor())) {
                    return;
                }
                currentFloor = location.getFloor();
                // 滤波操作
                if (!floorChanged) {
                    // Multiplying and dividing by 1000000 cancel, leaving a plain weighted average
                    // of the old and new coordinate.
                    location.setLatitude((lastLatitude * 1000000L * smoothingFactor + location.getLatitude()
                            * 1000000L * (1D - smoothingFactor)) / 1000000L);
                    location.setLongitude((lastLongitude * 1000000L * smoothingFactor + location.getLongitude()
                            * 1000000L * (1D - smoothingFactor)) / 1000000L);
                }
                // Stores the blended value, so each fix is averaged with the previous smoothed one
                // rather than the previous raw one.
                lastLatitude = location.getLatitude();
                lastLongitude = location.getLongitude();
            }
            // Reached by building-less type 161 results too; only results with a non-empty network
            // type are uploaded.
            if (!location.getNetworkLocationType().equals("")) {
                LocationUploader.getInstance().upload(location);
            }
        } else if (location.getLocType() == 63) {
            noFixCount++;
            indoorLocated = false;
            noSignal = true;
            // Up to ten consecutive type 63 results are tolerated; each returns early, skipping
            // dispatch and flushPending, and the eleventh stops the session.
            if (noFixCount <= 10) {
                return;
            }
            IndoorLocator.this.stop();
        } else {
            noFixCount = 0;
            indoorLocated = false;
        }
        // Refinement works on a copy; when it fails, "2" is appended to the network type, which
        // dispatchLocation later strips, so "wf" becomes "wf2" and reaches the listener as "wf".
        if (indoorLocated && !MotionDetector.getInstance().isActive()) {
            if (location.getTime() == null) {
                Date date = new Date();
                location.setTime(dateFormat.format(date));
            }
            BDLocation altiLocation = new BDLocation(location);
            boolean altitudeSuccess = LocationRefiner.getInstance().refine(altiLocation);
            if (!altitudeSuccess) {
                altiLocation.setNetworkLocationType(altiLocation.getNetworkLocationType() + "2");
            }
            dispatchLocation(altiLocation, MESSAGE_INDOOR_LOCATION_RESULT);
        }
        // Sends a request that sendRequest deferred while another was in flight.
        request.flushPending();
    }

    private void discardLocation(BDLocation location) {
    }

    /**
     * Polls every two seconds until running is cleared or the thread is interrupted; stop does
     * both.
     */
    class WatchdogThread extends Thread {
        public volatile boolean running = true;
        public long lastCheckTime = 0L;

        public WatchdogThread() {}

        @Override
        public void run() {
            while (running) {
                // && binds tighter than ||: scan when the sensor state is 1 and either locating
                // with locationInterval elapsed or 10 s elapsed, or unconditionally after 17.5 s.
                // With locating false, 12 s elapsed scans only if the state is 1.
                if ((locating
                        && System.currentTimeMillis() - lastCheckTime > locationInterval
                        || System.currentTimeMillis() - lastCheckTime > NERVOUS_TIMEOUT_MILLS)
                        && sensorManager.getState() == 1
                        || System.currentTimeMillis() - lastCheckTime > 17500L) {
                    WifiScanner.getInstance().startScan();
                    sensorManager.onScanStarted();
                    lastCheckTime = System.currentTimeMillis();
                    locating = false;
                }
                // 超过22秒未更新，重新发起定位请求
                if (System.currentTimeMillis() - lastActiveTime > 22 * 1000L) {
                    handler.sendEmptyMessage(MESSAGE_INDOOR_MADE_NOV);
                }
                // 超过1分钟没有楼层结果，终止室内定位
                if (System.currentTimeMillis() - lastStartTime > 60 * 1000) {
                    IndoorLocator.getInstance().stop();
                }
                try {
                    Thread.sleep(2000 / 1);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }

    /**
     * Sends Wi-Fi fingerprint requests one at a time and turns responses into handler messages.
     * buildRequest encodes the payload that sendRequest prepared and clears it.
     */
    class IndoorRequest extends NetworkRequest {
        /**
         * True from a sent request until its result; sendRequest calls made meanwhile only set
         * pending.
         */
        public boolean requesting = false;
        public boolean pending = false;
        public String requestPayload = null;

        /**
         * Updated before the similarity gate, so a scan rejected by that gate still blocks an
         * identical scan next time.
         */
        public String lastScanKey = null;
        public WifiFingerprint lastFingerprint = null;
        public TrackBuffer trackBuffer = null;

        /**
         * -1 until the first request goes out, which makes that request bypass the similarity
         * gate.
         */
        public int lastScanCount = -1;
        /**
         * Stamped when a request is built; onRequestResult subtracts it from the response time to
         * grade latency.
         */
        public long lastResultTime = 0;
        public long lastRequestTime = 0;

        public IndoorRequest() {
            params = new HashMap<>();
            trackBuffer = new TrackBuffer(5);
        }

        @Override
        public void buildRequest() {
            url = LocationConfig.indoorUrl;
            requestType = 1;
            String result = Jni.encodeTp4(requestPayload);
            requestPayload = null;
            params.put("bloc", result);
            lastResultTime = System.currentTimeMillis();
        }

        public void sendRequest() {
            if (requesting) {
                pending = true;
                return;
            }
            StringBuffer sb = new StringBuffer(1024);
            String deviceInfo = EnvironmentCollector.getInstance().getSnapshot().toRequestString();
            // Each request restores the default blending weight.
            smoothingFactor = 0.5;

            WifiScanResult wifiResult = WifiScanner.getInstance().getScanResult();
            String scanResult = wifiResult.toRequestString(32);

            // Scan strings shorter than 10 characters send nothing and, unlike the in-flight case,
            // set no pending flag.
            if (scanResult == null || scanResult.length() < 10) {
                return;
            }
            if (lastScanKey != null && lastScanKey.equals(scanResult)) {
                return; // 重复扫描结果
            }
            lastScanKey = scanResult; // 仅用于比较wifi指纹是否重复
            boolean lowPriority = false;
            int scanCount = sensorManager.getCount();
            // Example: last count 10, now 16 gives 6 > 5, so the fingerprint check cannot block
            // this request.
            if (lastScanCount < 0 || scanCount - lastScanCount > scanInterval) {
                lowPriority = true;
            }
            // Once located, a scan whose similarity to the stored fingerprint exceeds 0.8 (both
            // sensor flags) or 0.7 (sensorEnabled only) is skipped unless the count advanced
            // enough.
            if (sensorEnabled && indoorReady) {
                if (indoorLocated && !isSimilarFingerprint(wifiResult, 0.8)) {
                    if (!lowPriority) return;
                }
            } else if (sensorEnabled && indoorLocated &&
                    !isSimilarFingerprint(wifiResult, 0.7)) {
                if (!lowPriority) return;
            }
            // Recorded only when a request actually goes out.
            lastScanCount = scanCount;
            requesting = true;

            // Payload is the environment snapshot, the scan string and the device parameters,
            // concatenated.
            requestPayload = sb.append(deviceInfo)
                    .append("")
                    .append("")
                    .append(scanResult)
                    .append(DeviceInfo.getInstance().buildParams(false))
                    .toString();
            send();
        }

        /**
         * On success parses the response and posts it as MESSAGE_INDOOR_LOCATION_RESULT; on
         * failure counts it and stops after more than 40. Both paths clear requesting so later
         * requests can go out.
         */
        @Override
        public void onRequestResult(boolean success) {
            if (success && response != null) {
                try {
                    BDLocation location = new BDLocation(response);
                    noSignal = false;
                    if (sensorManager.getCount() == -1) {
                        indoorReady = false;
                    }
                    if (location.getBuildingName() != null) {
                        lastBuildingName = location.getBuildingName();
                    }
                    // Example: response 4500 ms after buildRequest gives indoorState 1; over 10000
                    // ms gives 0, under 3000 ms gives 2.
                    if (location.getFloor() != null) {
                        lastStartTime = System.currentTimeMillis();
                        lastRequestTime = System.currentTimeMillis();
                        // 状态设定室内定位是否可信
                        int t = (int) (lastRequestTime - lastResultTime);
                        if (t > 10000) {
                            indoorState = 0;
                        } else if (t < 3000) {
                            indoorState = 2;
                        } else {
                            indoorState = 1;
                        }
                        if (location.getFloor().contains("")) {
                            floorChanged = true;
                            // Keeps only the part before the first hyphen, so "3-2" becomes "3"
                            // before it enters the history.
                            location.setFloor(location.getFloor().split("-")[0]);
                        } else {
                            floorChanged = false;
                        }
                        // Appended before the result is posted, so handleLocationMessage's vote
                        // already includes this floor.
                        floorHistory.add(location.getFloor());
                    }

                    // The TrackPoint floor slot is filled with sensorManager.getCount(), so
                    // TrackBuffer's floor comparisons compare those counts.
                    if (sensorEnabled && indoorReady) {
                        TrackPoint trackPoint = new TrackPoint(location.getLongitude(),
                                location.getLatitude(), System.currentTimeMillis(),
                                sensorManager.getCount());
                        // Only points consistent with the track are posted, yet every point with a
                        // floor joins the buffer, the posted ones marked matched.
                        if (trackBuffer.isConsistentWith(trackPoint)) {
                            trackPoint.setMatched(true);
                            Message message = handler.obtainMessage(MESSAGE_INDOOR_LOCATION_RESULT);
                            message.obj = location;
                            message.sendToTarget();
                        }
                        if (location.getFloor() != null) {
                            trackBuffer.addOrMerge(trackPoint);
                        }
                    } else {
                        Message message = handler.obtainMessage(MESSAGE_INDOOR_LOCATION_RESULT);
                        message.obj = location;
                        message.sendToTarget();
                    }
                } catch (Exception e) {
                }
            } else {
                noFixCount++;
                indoorState = 0;
                noSignal = true;
                requesting = false;
                // Returns before params.clear, but requesting was already reset above.
                if (noFixCount <= 40) {
                    return;
                }
                IndoorLocator.this.stop();
            }
            if (params != null) {
                params.clear();
            }
            requesting = false;
        }

        /**
         * Returns true and adopts the new fingerprint when none is stored or cosine similarity is
         * at most the threshold; above it returns false and keeps the stored reference.
         */
        private boolean isSimilarFingerprint(WifiScanResult currentResult, double threshold) {
            WifiFingerprint currentFingerprint = new WifiFingerprint(currentResult);
            if (lastFingerprint == null || currentFingerprint.similarity(lastFingerprint) <= threshold) {
                lastFingerprint = currentFingerprint;
                return true;
            }
            return false;
        }

        public synchronized void flushPending() {
            if (requesting) {
                return;
            }
            if (pending) {
                pending = false;
                sendRequest();
            }
        }
    }

    /**
     * Vector keyed by BSSID with weight 100 minus the absolute signal level, so -60 dBm weighs 40.
     * The extra 1.0 under the square root gives an empty scan a norm of 1.
     */
    class WifiFingerprint {
        public HashMap<String, Integer> signals = new HashMap<String, Integer>();
        public double norm = 0.0;

        public WifiFingerprint(WifiScanResult wifiResult) {
            if (wifiResult.scanResults != null) {
                for (ScanResult scanResult : wifiResult.scanResults) {
                    int signal = Math.abs(scanResult.level);
                    signals.put(scanResult.BSSID, signal);
                    norm += ((100 - signal) * (100 - signal));
                }
                norm = Math.sqrt(norm + 1.0 * 1.0);
            }
        }

        /**
         * Cosine-style score over shared BSSIDs only: one AP at -60 in both gives 1600 / 1601,
         * about 0.9994; no shared AP gives 0.
         */
        public double similarity(WifiFingerprint other) {
            double dotProduct = 0.0;
            for (String bssid : signals.keySet()) {
                int signal = signals.get(bssid);
                Integer otherSignal = other.getSignals().get(bssid);
                if (otherSignal != null) {
                    dotProduct += (100 - signal) * (100 - otherSignal);
                }
            }
            return dotProduct / (norm * other.getNorm());
        }

        public HashMap<String, Integer> getSignals() {
            return this.signals;
        }

        public double getNorm() {
            return this.norm;
        }
    }

    /**
     * 轨迹点
     */
    class TrackPoint {
        public double longitude;
        public double latitude;
        public long timestamp;
        public int floor;
        public boolean matched;

        public TrackPoint(double longitude, double latitude, long timestamp, int floor) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.timestamp = timestamp;
            this.floor = floor;
            this.matched = false;
        }

        public double getLongitude() {
            return longitude;
        }

        public int floorDistance(TrackPoint other) {
            return Math.abs(floor - other.getFloor());
        }

        public float distanceTo(TrackPoint other) {
            float[] results = new float[1];
            Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
            return results[0];
        }

        /**
         * Equal floor values return false, avoiding division by zero. Otherwise metres per floor
         * step must not exceed 0.5 * 1.2^(1 - d) + 1: d = 1 allows 1.5 m, d = 2 allows about 1.417
         * m, so 3 m over two steps fails.
         */
        public boolean isNearby(TrackPoint other) {
            int distance = floorDistance(other);
            if (distance == 0) {
                return false;
            }
            double avgDistance = distanceTo(other) / distance;
            // 计算轨迹点直接的距离阈值
            double threshold = Math.pow(1.2, 1 - distance) * 0.5 + 1.0;
            return !(avgDistance > threshold);
        }

        public boolean isMatched() {
            return matched;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setMatched(boolean matched) {
            this.matched = matched;
        }

        public int getFloor() {
            return floor;
        }
    }

    /**
     * Ring buffer with one spare slot: capacity 5 allocates 6 slots, head == tail means empty and
     * five entries mean full.
     */
    class TrackBuffer {
        public TrackPoint[] points;
        public int head, tail; // head为队首，tail为下一次入队位置

        public TrackBuffer() {
            this(5);
        }

        public TrackBuffer(int capacity) {
            points = new TrackPoint[capacity + 1];
            head = 0;
            tail = 0;
        }

        /**
         * Slot just before tail; callers check for emptiness first, since an empty buffer yields a
         * stale or null slot.
         */
        public TrackPoint peekLast() {
            return points[(tail - 1 + points.length) % points.length];
        }

        /**
         * Index 0 is the newest point, 1 the one before it, and so on.
         */
        public TrackPoint peekBack(int index) {
            return points[(tail - 1 - index + points.length) % points.length];
        }

        /**
         * A point with the same floor value as the newest is averaged into it, keeping the older
         * timestamp and matched flag; otherwise it is pushed, evicting the oldest when full.
         */
        public void addOrMerge(TrackPoint point) {
            if (head != tail && peekLast().getFloor() == point.getFloor()) {
                peekLast().setLongitude(
                        (peekLast().getLongitude() + point.getLongitude()) / 2);
                peekLast().setLatitude(
                        (peekLast().getLatitude() + point.getLatitude()) / 2);
            } else {
                if (isFull()) {
                    removeFirst();
                }
                push(point);
            }
        }

        public boolean isFull() {
            return (tail + 1) % points.length == head;
        }

        public boolean push(TrackPoint point) {
            if (isFull()) {
                return false;
            }
            points[tail] = point;
            tail = (tail + 1) % points.length;
            return true;
        }

        public boolean isEmpty() {
            return tail == head;
        }

        /**
         * Empty buffer or a nearby newest point accepts; a matched but distant newest point
         * rejects; otherwise any matched stored point nearby accepts.
         */
        public boolean isConsistentWith(TrackPoint point) {
            if (isEmpty()) {
                return true;
            }
            if (point.isNearby(peekLast())) {
                return true;
            }
            if (peekLast().isMatched()) {
                return false;
            }
            for (int i = 0; i < size(); i++) {
                TrackPoint backPoint = peekBack(i);
                if (backPoint.isMatched() && backPoint.isNearby(point)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Only advances head; the old slot keeps its reference until overwritten.
         */
        public boolean removeFirst() {
            if (head != tail) {
                head = (head + 1) % points.length;
                return true;
            }
            return false;
        }

        /**
         * Example: head 4, tail 1, six slots gives (1 - 4 + 6) % 6 = 3 entries.
         */
        public int size() {
            return (tail - head + points.length) % points.length;
        }

        /**
         * Lists longitudes, then latitudes, then floor values, oldest first, each group followed
         * by two spaces.
         */
        @Override
        public String toString() {
            String head = "", foot, text;
            for (int i = 0; i < size(); i++) {
                TrackPoint point = points[(this.head + i) % points.length];
                head = head + point.longitude + "";
            }
            foot = head + "  ";
            for (int i = 0; i < size(); i++) {
                TrackPoint point = points[(this.head + i) % points.length];
                foot = foot + point.latitude + "";
            }
            text = foot + "  ";
            for (int i = 0; i < size(); i++) {
                TrackPoint point = points[(this.head + i) % points.length];
                text = text + point.floor + "";
            }
            text = text + "  ";
            return text;
        }
    }

    private double[] computeDestination(double srcLat, double srcLng, double distance, double bearing) {
        double r = 6378137; // 地球半径
        double[] result = new double[2];

        double lat1 = Math.toRadians(srcLat); // 当前点的纬度
        double log1 = Math.toRadians(srcLng); // 当前点的经度
        double brng = Math.toRadians(bearing); // 目标点基于当前点的极坐标角度

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance / r)
                + Math.cos(lat1) * Math.sin(distance / r) * Math.cos(brng));
        double log2 = log1 + Math.atan2(Math.sin(brng) * Math.sin(distance / r) * Math.cos(lat1),
                Math.cos(distance / r) - Math.sin(lat1) * Math.sin(lat2));

        result[0] = Math.toDegrees(lat2);
        result[1] = Math.toDegrees(log2);

        return result;
    }

    /**
     * floorHistory.clear keeps the newer half, so a full history of 7 still holds its 4 newest
     * floors when the next session votes.
     */
    private void resetState() {
        floorHistory.clear();
        fingerprintHistory.clear();
        lastStartTime = 0L;
        noFixCount = 0;
        parkingStatus = 0;
        errorCount = 0;
        currentFloor = null;
        noSignal = false;
        buildingId = null;
        buildingName = null;
        lastBuildingName = null;
        networkType = null;
        resetFlag = true;
        smoothingFactor = 0.5;
        lastLongitude = 0.0d;
        lastLatitude = 0.0d;
        retryCount = 0;
        noBuildingCount = 0;
        floorChanged = false;
    }

    /**
     * Ignored while stopped; otherwise re-enables the short scan interval, sends a request and
     * resets the 22 s restart timer.
     */
    private void restartLocating() {
        if (started) {
            locating = true;
            request.sendRequest();
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the most frequent floor in floorHistory, with ties decided by HashMap iteration
     * order, unless recent readings override it. With a full history and a mode differing from
     * currentFloor, switching needs the last three entries to equal the mode: ending "2","2","3"
     * keeps currentFloor, ending "2","2","2" returns "2". Otherwise three equal latest entries win
     * over the mode. Empty history or any exception returns currentFloor.
     */
    private String computeMostFrequentFloor() {
        String mosFrequentFloor = null;
        HashMap<String, Integer> frequencies = new HashMap<String, Integer>();
        int maxOccurrence = -1;
        int historySize = floorHistory.size();
        String history = "";
        try {
            for (int i = 0; i < historySize; i++) {
                history += floorHistory.get(i) + "|";
                if (frequencies.containsKey(floorHistory.get(i))) {
                    frequencies.put(floorHistory.get(i), frequencies.get(floorHistory.get(i)) + 1);
                } else {
                    frequencies.put(floorHistory.get(i), 1);
                }
            }
            for (String floor : frequencies.keySet()) {
                if ((int) frequencies.get(floor) > maxOccurrence) {
                    maxOccurrence = frequencies.get(floor);
                    mosFrequentFloor = floor;
                }
            }
            if (historySize == floorHistorySize && !currentFloor.equals(mosFrequentFloor)) {
                if (!floorHistory.get(historySize - 3).equals(mosFrequentFloor)
                        || !floorHistory.get(historySize - 2).equals(mosFrequentFloor)
                        || !floorHistory.get(historySize - 1).equals(mosFrequentFloor)) {
                    return currentFloor;
                } else {
                    return mosFrequentFloor;
                }
            }
            if (mosFrequentFloor == null) {
                return currentFloor;
            }
            if (historySize >= 3 && historySize <= floorHistorySize &&
                    floorHistory.get(historySize - 3).equals(floorHistory.get(historySize - 1)) &&
                    floorHistory.get(historySize - 2).equals(
                            floorHistory.get(historySize - 1))) {
                if (floorHistory.get(historySize - 1).equals(mosFrequentFloor)) {
                    return mosFrequentFloor;
                } else {
                    return floorHistory.get(historySize - 1);
                }
            } else {
                return mosFrequentFloor;
            }
        } catch (Exception e) {
            return currentFloor;
        }
    }

    /**
     * Opens the 60 s floor window now; each start creates a fresh watchdog, since stop discards
     * the old one.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        sensorManager.start();
        // 启动看门狗线程
        watchdog = new WatchdogThread();
        watchdog.start();

        indoorLocated = false;
        started = true;
    }

    /**
     * Called from the handler, network and watchdog threads; synchronized so teardown runs once,
     * then LocationDispatcher is told the session ended.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        sensorManager.stop();
        if (watchdog != null) {
            watchdog.running = false;
            watchdog.interrupt();
            watchdog = null;
        }
        resetState();
        indoorLocated = false;
        started = false;
        LocationDispatcher.getInstance().onIndoorStop();
    }

    public boolean isIndoorLocated() {
        return started && indoorLocated;
    }

    public boolean isStarted() {
        return started;
    }

    public String getFloor() {
        return currentFloor;
    }

    public String getBuildingId() {
        return buildingId;
    }

    /**
     * Adds the message's floor to the history and replaces it with the voted floor. Unlike
     * handleLocationMessage it always smooths, ignoring floorChanged and the floor match, and
     * stamps the current time before dispatching unless motion is active.
     */
    private void handleFloorLocation(Message floorMessage) {
        BDLocation location = (BDLocation) floorMessage.obj;
        if (lastLongitude < 0.1 || lastLatitude < 0.1) {
            lastLongitude = location.getLongitude();
            lastLatitude = location.getLatitude();
        }
        floorHistory.add(location.getFloor());
        currentFloor = computeMostFrequentFloor();
        location.setFloor(currentFloor);
        // 滤波操作
        location.setLatitude(
                (lastLatitude
                        * 1000000L
                        * smoothingFactor
                        + location.getLatitude()
                        * 1000000L
                        * (1D - smoothingFactor))
                        / 1000000L);
        location.setLongitude(
                (lastLongitude
                        * 1000000L
                        * smoothingFactor
                        + location.getLongitude()
                        * 1000000L
                        * (1D - smoothingFactor))
                        / 1000000L);
        Date date = new Date();
        location.setTime(dateFormat.format(date));
        lastLatitude = location.getLatitude();
        lastLongitude = location.getLongitude();

        if (!MotionDetector.getInstance().isActive()) {
            dispatchLocation(location, MESSAGE_INDOOR_LOCATION_RESULT);
        }
    }

    /**
     * The listener path restamps the time in Locale.US; the other path tags the result with
     * indoorState and user state 1 and hands it to LocationDispatcher.
     */
    private void dispatchLocation(BDLocation location, int type) {
        if (listenerEnabled && listener != null) {
            location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US).format(new Date(System.currentTimeMillis())));
            // Only results carrying "2" reach the listener, with the last character cut off;
            // others are cloned and reposted as MESSAGE_UPLOAD_SENSOR_ONLY, which routes to
            // discardLocation.
            if (location.getNetworkLocationType().contains("2")) {
                String originNetType = location.getNetworkLocationType();
                location.setNetworkLocationType(originNetType.substring(0, originNetType.length() - 1));
                listener.onReceiveLocation(location);
            } else {
                BDLocation clone = new BDLocation(location);
                Message msg = handler.obtainMessage(MESSAGE_UPLOAD_SENSOR_ONLY);
                msg.obj = clone;
                msg.sendToTarget();
            }
        } else {
            location.setIndoorNetworkState(indoorState);
            location.setUserIndoorState(1);
            LocationDispatcher.getInstance().dispatch(location);
        }
    }

}
