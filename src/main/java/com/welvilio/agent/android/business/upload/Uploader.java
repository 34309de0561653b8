package com.welvilio.agent.android.business.upload;

import android.text.TextUtils;

import com.welvilio.agent.android.business.entity.transfer.ConfigRequestBean;
import com.welvilio.agent.android.business.entity.transfer.ConfigResponseBean;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;
import com.welvilio.config2.ConfigCache;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;
import com.welvilio.prefs.PrefsReader;
import com.welvilio.session.Session;
import com.welvilio.usertrack.UserTrackService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 数据上报：先向配置地址取配置（其中有采集地址和上报周期），再按周期把采集到的数据发往采集地址。
 * 每批数据先存进本地目录（UploadStore，保留 24 小时），发送成功后删掉；发送失败时数据留在目录里，
 * 隔 10 秒重试（RetryUploadTask），连续失败到给定次数后等下一个周期（DelayedUploadTask）再发。
 */
public final class Uploader {
    /**
     * Wait before a failed upload is tried again, as ConfigUploader waits before it posts again.
     */
    public static final long RETRY_DELAY_MS = 10 * 1000;
    /**
     * Upload cycle while the config names none.
     */
    public static final long DEFAULT_CYCLE_MS = 60 * 1000;

    public final AgentContext agentContext;
    public final AgentConfig config;
    public final UploadStore store;
    public final UploadDataResponse response = new UploadDataResponse(this);
    public final Logger logger = AgentLog.logger;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Welvilio-Upload");
            thread.setDaemon(true);
            return thread;
        }
    });
    public boolean configured;
    public boolean tracing = true;
    public long cycleMs = DEFAULT_CYCLE_MS;
    /**
     * Failed attempts since the last upload that went through.
     */
    public int retryCount;

    public Uploader(AgentContext agentContext) {
        this.agentContext = agentContext;
        this.config = agentContext.getAgentConfig();
        this.store = new UploadStore(new File(agentContext.getContext().getFilesDir(), "welvilio_upload").getAbsolutePath());
    }

    /**
     * Takes the config if it is not taken yet, keeps what the collectors hold as one more batch and
     * sends every kept batch, oldest first. A failure leaves the batches kept and tries again after
     * RETRY_DELAY_MS, up to maxRetry times in a row; then the next cycle tries.
     */
    public final synchronized void upload(int maxRetry) {
        if (!tracing) {
            return;
        }
        boolean sent;
        try {
            sent = (configured || requestConfig()) && keepAndSend();
        } catch (Throwable e) {
            // the next attempt is scheduled all the same
            logger.error("upload failed", e);
            sent = false;
        }
        if (!tracing) {
            return;
        }
        if (!sent && retryCount < maxRetry) {
            retryCount++;
            logger.error("upload failed, retry count: " + retryCount);
            executor.schedule(new RetryUploadTask(this), RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        } else {
            retryCount = 0;
            executor.schedule(new DelayedUploadTask(this), cycleMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The server turned tracing off: no more uploads, and the modules stop as the config's stop
     * does (pending work dropped, then MSG_STOP). Kept batches stay in the store.
     */
    public final void onTraceDisabled() {
        tracing = false;
        executor.shutdown();
        agentContext.getHandler().removeCallbacksAndMessages(null);
        agentContext.getHandler().sendEmptyMessage(AgentContext.MSG_STOP);
    }

    /**
     * Posts the config request to the config url and applies the reply; false when it could not
     * be had or tracing is off.
     */
    private boolean requestConfig() {
        ConfigRequestBean configRequest = new ConfigRequestBean();
        configRequest.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
        configRequest.mNetStateInfo = DeviceInfoHolder.INSTANCE.createNetStateInfo();
        configRequest.mIsRetry = retryCount > 0;
        configRequest.mLastExitTime = ConfigCache.getLong("exitTime");
        String grayId = PrefsReader.readString(agentContext.getContext(), "GrayID", "mGrayID");
        configRequest.mGrayID = "null".equals(grayId) || TextUtils.isEmpty(grayId) ? "" : grayId;
        SDKRequestBean request = new SDKRequestBean();
        request.mSdkProtoHeader = ConfigUploader.buildProtoHeader();
        request.mConfigRequest = configRequest;
        String reply = post(config.getConfigUrl(), CommonUtils.toJson(request).getBytes(Charset.forName("UTF-8")));
        if (reply == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(reply);
            ConfigResponseBean bean = new ConfigResponseBean();
            bean.mResponseCode = json.optInt("mResponseCode");
            bean.mNeedTrace = json.optBoolean("mNeedTrace");
            bean.mGrayID = json.optString("mGrayID");
            bean.mDataServerAddress = json.optString("mDataServerAddress");
            bean.activityTrackSize = json.optInt("activityTrackSize");
            bean.mCrashTrailThreshold = json.optInt("mCrashTrailThreshold");
            bean.mCrashSaveTimeoutHour = json.optInt("mCrashSaveTimeoutHour");
            bean.mInteractThresholdTimeMs = json.optInt("mInteractThresholdTimeMs");
            bean.mLagThreshold = json.optInt("mLagThreshold");
            bean.mOpenDataMerge = json.optBoolean("mOpenDataMerge");
            bean.mSystemLogcat = json.optBoolean("mSystemLogcat");
            bean.mOpenCrashThread = json.optBoolean("mOpenCrashThread");
            JSONArray cycles = json.optJSONArray("mDataBackCycleSec");
            if (cycles != null) {
                bean.mDataBackCycleSec = new int[cycles.length()];
                for (int i = 0; i < cycles.length(); i++) {
                    bean.mDataBackCycleSec[i] = cycles.getInt(i);
                }
            }
            Session.onConfigResult(bean.mNeedTrace, bean.mResponseCode);
            if (!bean.mNeedTrace) {
                logger.error("sdk is about to stop... cause: No need to trace from Config !!!");
                onTraceDisabled();
                return false;
            }
            PrefsReader.save(agentContext.getContext(), "GrayID", "mGrayID", bean.mGrayID);
            config.applyConfigResponse(bean);
            if (bean.mDataBackCycleSec != null && bean.mDataBackCycleSec.length > 0 && bean.mDataBackCycleSec[0] > 0) {
                cycleMs = bean.mDataBackCycleSec[0] * 1000L;
            }
            // the user track hands as many pages to an upload as the config's track size
            UserTrackService.setUploadLimit(config.getActivityTrackSize());
            configured = true;
            logger.info("config applied, upload url: %s", config.getUploadUrl());
            return true;
        } catch (Throwable e) {
            logger.error("parse config response failed", e);
            return false;
        }
    }

    /**
     * Keeps what the collectors hold as one more batch, then sends the kept batches, oldest first,
     * each deleted once the collector took it; false at the first that could not be sent.
     */
    private boolean keepAndSend() {
        try {
            JSONObject data = DataMakerHolder.getInstance().makeData(agentContext);
            if (data != null) {
                String key = UUID.randomUUID().toString();
                store.saveObject(System.currentTimeMillis() + "-" + key,
                        new UploadPacket(key, data.toString().getBytes(Charset.forName("UTF-8"))));
            }
        } catch (Throwable e) {
            // what was kept before is sent all the same
            logger.error("make upload data failed", e);
        }
        File[] files = store.cleanAndGetDir().listFiles();
        Arrays.sort(files);
        for (File file : files) {
            Object packet = UploadStore.loadObject(file);
            if (!(packet instanceof UploadPacket) || !((UploadPacket) packet).isValid()) {
                store.deleteObject(file.getName());
                continue;
            }
            String reply = post(config.getUploadUrl(), ((UploadPacket) packet).data);
            if (reply == null) {
                return false;
            }
            store.deleteObject(file.getName());
            try {
                JSONObject json = new JSONObject(reply);
                UploadDataResponseBean bean = new UploadDataResponseBean();
                bean.mResponseCode = json.optInt("mResponseCode");
                bean.mNeedTrace = json.optBoolean("mNeedTrace", true);
                response.handleResponse(bean);
            } catch (Throwable e) {
                logger.error("parse upload response failed", e);
            }
            if (!tracing) {
                break;
            }
        }
        return true;
    }

    /**
     * POSTs the JSON body; the reply's text on a 2xx status, else null.
     */
    private String post(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("ProtoType", "json");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                logger.error("post to " + url + " failed, response code: " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Throwable e) {
            logger.warn("post to " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
