/*
 * HostnameVerifier that ConfigUploader installs on its HTTPS connections: it logs the session's
 * peer host, rejects a null peer host or one containing a fixed marker string, and otherwise
 * returns the platform default verifier's answer.
 */
package com.welvilio.agent.android.business.upload;

import com.welvilio.logging.AgentLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.StringUtils;

public final class PeerHostVerifier implements HostnameVerifier {

    public ConfigUploader uploader;

    public PeerHostVerifier(ConfigUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final boolean verify(String urlHostName, SSLSession session) {
        String sPeerHost = session.getPeerHost();

        if (sPeerHost != null){
            AgentLog.logger.info(StringUtils.concat("peerHost : ", sPeerHost));
        }

        // A false result makes the HTTPS request fail, and postConfig then retries it.
        if ((sPeerHost == null) || (sPeerHost.contains("317844B0CDB0A832"))) {
            return false;
        }

        // Still require the platform's standard hostname match
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);

    }
}
