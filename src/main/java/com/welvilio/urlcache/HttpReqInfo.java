/*
 * Records one outgoing HTTP request (host, resolved IP, port, URL and start time) plus a flag set
 * once a later lookup has paired it with this request.
 */
package com.welvilio.urlcache;

public final class HttpReqInfo {

	public String host; // 请求URL的主机名称
	public String targetIp; // 请求URL主机名对应的ip
	public int targetPort; // 端口号
	public String reqUrl; // 请求url
	/**
	 * NetUrlCollector fills this as milliseconds since the agent's start uptime times 1000, so it
	 * is only comparable with times built the same way.
	 */
	public long startTimeUs; // 请求发起时间(微秒)
	public boolean matched = false;

	public HttpReqInfo(String host, String ip, int port, String url, long startTimeUs) {
		this.host = host;
		this.targetIp = ip;
		this.targetPort = port;
		this.reqUrl = url;
		this.startTimeUs = startTimeUs;
		this.matched = false; // 没匹配过
	}

	private void setTargetPort(int port) {
		this.targetPort = port;
	}

	private void setStartTimeUs(long time) {
		this.startTimeUs = time;
	}

	private void setHost(String host) {
		this.host = host;
	}

	private void setTargetIp(String ip) {
		this.targetIp = ip;
	}

	private void setReqUrl(String url) {
		this.reqUrl = url;
	}

	public final String getHost() {
		return this.host;
	}

	public final void markMatched(boolean matched) {
		this.matched = true;
	}

	public final String getTargetIp() {
		return this.targetIp;
	}

	public final int getTargetPort() {
		return this.targetPort;
	}

	/**
	 * Maps a null URL to "", so NetUrlCollector's callers get "" rather than null from a stored
	 * record.
	 */
	public final String getReqUrl() {
		if (this.reqUrl == null) {
			return "";
		}
		return reqUrl;
	}

	public final long getStartTimeUs() {
		return this.startTimeUs;
	}

	public final boolean isMatched() {
		return matched;
	}

	@Override
	public final String toString() {
		return "HttpReqInfo [mHost=" + host + ", mTargetIp=" + targetIp + ", mTargetPort=" + targetPort + ", mReqUrl=" + reqUrl
				+ ", mStartReqTimeUs=" + startTimeUs + ", mMatched=" + matched + "]";
	}
}
