/*
 * Worker thread that turns one SDKRequestBean into JSON, optionally logs and gzips it, and sends
 * it with ConfigUploader.uploadBytes, so the POST and its retry sleeps run off the caller's
 * thread.
 */
package com.welvilio.agent.android.business.upload;

import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.common.util.GzipMethodInvoker;
import com.welvilio.config2.AgentConfig;

import unnamed.StringUtils;

public final class ConfigRequestThread extends Thread {
    public ConfigUploader uploader;
    public SDKRequestBean request;

    public ConfigRequestThread(ConfigUploader uploader, SDKRequestBean request) {
        this.uploader = uploader;
        this.request = request;
    }

    @Override
    public final void run() {
        // Any Throwable, including one from the upload, is only logged through the uploader's
        // logger; nothing reaches the thread's starter.
        try {
            String requestStr = CommonUtils.toJson(request);

            if (AgentConfig.getInstance().startupEnabled.get()) {
                String requestStr1 = CommonUtils.prettyPrint(request.toString());
                uploader.logger.infoFormat("Config self crash request  : \n  %s", requestStr1);
                String requestStr2 = CommonUtils.prettyPrint(requestStr);
                uploader.logger.infoFormat("Config self crash request parse: \n  %s", requestStr2);
            }

            // Encodes with the platform default charset.
            byte[] byteRequest = requestStr.getBytes();

            // postConfig sets the gzip request headers under this same flag, so body and headers
            // agree only while both checks read it.
            if (AgentConfig.getInstance().isLagEnabled()){
                uploader.logger.debug("before config compress size: " + byteRequest.length);
                byteRequest = GzipMethodInvoker.compress(byteRequest);
                uploader.logger.debug("after config compress size: " + byteRequest.length);
            }

            // Blocks this thread through every retry of the send.
            ConfigUploader.uploadBytes(uploader, byteRequest);
        } catch (Throwable e) {
            uploader.logger.error(StringUtils.concat("Config self crash request is ", e));
        }
    }
}
