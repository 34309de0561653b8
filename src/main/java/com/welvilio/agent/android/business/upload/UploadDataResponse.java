/*
 * Records the server's reply to an upload and applies it. handleResponse stores the bean, marks it
 * received, copies the trace flag and response code, and passes the code to AgentConfig.setMode.
 * When tracing is turned off it notifies the uploader through onTraceDisabled and logs the change;
 * otherwise it logs a success line with the code.
 */
package com.welvilio.agent.android.business.upload;

import com.welvilio.agent.android.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.common.util.AppContext;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;

public final class UploadDataResponse {

    public UploadDataResponseBean response;

    public int responseCode;
    /**
     * Defaults to true, so tracing stays on until a response says otherwise.
     */
    public boolean needTrace = true;
    public boolean received = false;
    public Logger callback = AgentLog.logger;

    public Uploader uploader;

    public UploadDataResponse(Uploader uploader) {
        this.uploader = uploader;
    }

    public final void handleResponse(UploadDataResponseBean response) {
        this.response = response;
        received = true;
        needTrace = response.mNeedTrace;
        responseCode = response.mResponseCode;
        AgentConfig.setMode(responseCode);
        // Only the false branch calls back into the uploader; the true branch just logs.
        if (!this.needTrace) {

            uploader.onTraceDisabled();
            AgentConfig.DEFAULT_SINK.write("No need to trace from Upload");
            callback.log("No need to trace from Upload");
            AppContext.getInstance();
            CommonUtils.printLog("数据返回采集数据开关为false" + "\n" + "appkey为:" + AgentConfig.getInstance().getAppKey() + "\n"
                    + "config地址为:" + AgentConfig.getInstance().getConfigUrl() + "\n" + "upload地址为:" + AgentConfig.getInstance().getUploadUrl());

        } else {
            AgentConfig.DEFAULT_SINK.write("UR OK " + responseCode);
            AppContext.getInstance();
            CommonUtils.printLog("数据上传成功" + "\n" + "appkey为:" + AgentConfig.getInstance().getAppKey() + "\n" + "config地址为:"
                    + AgentConfig.getInstance().getConfigUrl() + "\n" + "upload地址为:" + AgentConfig.getInstance().getUploadUrl());
        }
    }

    /**
     * Sets the AgentConfig mode from a code without storing or logging it.
     */
    public static void logResponseCode(int responseCode) {
        AgentConfig.setMode(responseCode);
    }

    /**
     * Runs handleResponse again on the stored bean, and does nothing if no response has arrived
     * yet.
     */
    private void replayResponse() {
        if (null == response) {
            return;
        }
        handleResponse(response);
    }

    public final int getResponseCode() {
        return responseCode;
    }

    private boolean isReceived() {
        return received;
    }

    private boolean isNeedTrace() {
        return needTrace;
    }

    @Override
    public final String toString() {
        return "UploadDataResponse { responseCode='" + responseCode + "', needTrace='" + needTrace + "' }";
    }
}
