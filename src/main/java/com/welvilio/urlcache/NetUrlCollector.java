/*
 * Keeps a short-lived record of outgoing HTTP requests so that a later lookup by host, or by IP
 * and port, can recover the full URL. collectHttpReqInfo and collectHttpReqInfoFromUrl resolve the
 * host and store an HttpReqInfo plus the URL string. matchUrl and matchHostPort take the first
 * unmatched record that started before the given time and remove it on a hit. clearExpired drops
 * records older than two minutes. reqInfos is a copy-on-write list, while urls is guarded by
 * locking on the list itself.
 */
package com.welvilio.urlcache;

import android.os.Looper;
import android.os.SystemClock;

import com.welvilio.debug.DebugHelper;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.Logger;
import com.welvilio.agent.android.Agent;
import com.welvilio.common.util.TimedTaskRunner;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.AgentContext;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetUrlCollector
{
	public Logger log = null;

	// 容器，存储两分钟内的http请求信息
	public List<HttpReqInfo> reqInfos = null;

	public List<String> urls = null;// 容器，存储请求地址

	/**
	 * 120 * 1000 * 1000 = 120,000,000 microseconds (two minutes), which still fits in int
	 * arithmetic.
	 */
	public static long maxAgeUs = 120 * 1000 * 1000;// 最长保留两分钟内的http请求

	public NetUrlCollector()
	{
		log = AgentLog.logger;
		// Copy-on-write lets the match methods iterate a snapshot without locking, and removing
		// from the list inside those loops does not disturb the iteration.
		reqInfos = new CopyOnWriteArrayList<>();
		// A plain ArrayList: this class's own reads and writes of it are wrapped in
		// synchronized(urls).
		urls = new ArrayList<>();
	}
	
	public static NetUrlCollector getInstance()
	{
		return CollectorHolder.instance;
	}

	/**
	 * 开启等待线程，异步执行解析请求Host
	 */
	private String getHostAddressAsync(String urlHost) {
		TimedTaskRunner runner = new TimedTaskRunner(4000, new HostResolveTask(this, urlHost), (byte) 0);
		
		runner.start();

		// A non-null result is the address string from HostResolveTask; null reaches the caller,
		// which then stores a null target IP.
		Object obj = runner.getResult();
		
		if (obj != null) {
			return (String) obj;
		}

		return null;
	}

	/**
	 * 将url添加到缓存中
	 */
	private String addRequest(String strUrlHost, String ip, int targetPort, String url, long startRequestTime) {

		// Locks the list rather than this object, so URL updates and the synchronized reqInfos
		// methods do not block each other.
		synchronized (urls) {
			// 避免重复添加
			if (!urls.contains(url)) {
				urls.add(url);
				if (AgentConfig.getInstance().sessionEnabled.get()) {
					log.debug("add url: " + url);
				}
			}
		}

		// netUrl初始化
		HttpReqInfo info = new HttpReqInfo(strUrlHost, ip, targetPort, url, startRequestTime);
		// 快速关联请求信息
		addReqInfo(info);

		// getReqUrl turns a null URL into "", so collectHttpReqInfo never returns null from here.
		return info.getReqUrl();
	}

	/**
	 * 添加请求信息到缓存中
	 */
	private synchronized void  addReqInfo(HttpReqInfo info)
	{
		if (AgentConfig.getInstance().sessionEnabled.get())
		{
			log.debug("add NetUrl:" + info);
		}

		this.reqInfos.add(info);
	}

	private void addUrl(String url)
	{
		synchronized (urls) {
			if (!urls.contains(url))
			{
				urls.add(url);

				if (AgentConfig.getInstance().sessionEnabled.get())
				{
					log.debug("add url: " + url);
				}
			}
		}
	}

	private synchronized void removeReqInfos(List<HttpReqInfo> infos)
	{
		this.reqInfos.removeAll(infos);
	}

	private void clearUrls()
	{
		synchronized (urls) {
			if (!urls.isEmpty())
			{
				urls.clear();
			}
		}
	}

	private synchronized void clearReqInfos()
	{
		this.reqInfos.clear();
	}

	private synchronized List<HttpReqInfo> getReqInfos()
	{
		return this.reqInfos;
	}

	/**
	 * 从缓存中通过传入的host执行匹配
	 */
	public final String matchUrl(String url, long targetTimeUs) {
		// Records are visited in insertion order, so the oldest eligible one wins: with requests
		// to "a.com" at 1,000 and 5,000 and a target of 6,000, the first is consumed and the
		// second stays for the next call.
		for (HttpReqInfo info : reqInfos)
		{
			if (info.isMatched())
			{
				continue;
			}

			// 相应时间在反馈时间之前
			if (targetTimeUs <= info.getStartTimeUs())
			{
				continue;
			}

			// Compares against the host only; on no hit the input is returned unchanged.
			if (url.equals(info.getHost()))
			{
				info.markMatched(true);

				url = info.getReqUrl();
				// The break ensures each call consumes at most one record.
				reqInfos.remove(info);
				break;
			}
		}

		return url;
	}

	public final String matchHostPort(String strUrlHost, String ip, int targetPort, long targetTimeUs) {
		String url = null;

		for (HttpReqInfo info : reqInfos)
		{
			if (info.isMatched())
			{
				continue;
			}

			// 排除匹配与反馈时间相距过大的请求
			long requestElapsedMicrosecond = targetTimeUs - info.getStartTimeUs();
			// Accepts only an elapsed time in (0, 30,000,000) µs: a start of 10,000,000 with a
			// target of 45,000,000 gives 35,000,000 and is skipped.
			if (requestElapsedMicrosecond <= 0|| requestElapsedMicrosecond >= 30 * 1000 * 1000)// 相应时间在反馈时间之前
			{// 或者相距30秒以上排除
				continue;
			}

			// 通过ip和端口匹配
			if (ip.equals(info.getTargetIp()) && targetPort == info.getTargetPort())
			{
				info.markMatched(true);

				url = info.getReqUrl();// 匹配目标请求
				reqInfos.remove(info);// 移除匹配到的请求

				break;
			}
		}

		if (url == null)// 未找到目标匹配,则拼接目标请求
		{
			if ((strUrlHost == null) || (strUrlHost.trim().length() == 0)) {
				strUrlHost = ip;
			}

			if (strUrlHost.contains(":")) {// 如果已经存在端口号
				url = strUrlHost;
			} else {
				url = strUrlHost + ":" + targetPort;
			}
		}

		return url;
	}

	/**
	 * 用于接口反馈时采集http请求信息
	 * 
	 * @param url http请求url
	 * @param targetTimeUs 用于过滤时间响应为请求之前的情况
	 */
	public final String collectHttpReqInfo(URI url, long targetTimeUs) {

		//处理webview
		if (!Agent.isNullAgentImpl()) {
			AgentContext agentImpl = Agent.getImpl();
			if (agentImpl.isReportWebView()) {
				clearReqInfos();
				// Passing urls to itself removes every entry, emptying the list.
				removeUrls(urls);
				return "";
			}
		}

		boolean isSync = AgentConfig.getInstance().isSyncEnabled();
		if(!isSync){
			return "";
		}

		String urlString = "";

		//当为0时，获取一个发送请求的时间
		if (targetTimeUs == 0) {
			// Milliseconds since the agent's start uptime; a non-zero targetTimeUs is treated as
			// the same milliseconds, since both are multiplied by 1000 below.
			targetTimeUs = SystemClock.uptimeMillis()-AgentConfig.getInstance().getStartUptime();
		}

		String urlHost = "";
		int port = -1;
		String hostAddress = "";

		try {
			urlString = url.toString();

			urlHost = url.getHost();
			port = url.getPort();
			if (port == -1) {
				// URI.getPort gives -1 when the URL has no port; https defaults to 443 and any
				// other scheme to 80.
				port = "https".equals(url.getScheme()) ? 443 : 80;
			}

			// 非主线程直接解析，主线程中另外开启线程异步解析
			if (Looper.myLooper() != Looper.getMainLooper()) {
				hostAddress = InetAddress.getByName(urlHost).getHostAddress();
			} else {
				hostAddress = getHostAddressAsync(urlHost);
			}

		} catch (Exception e) {
			// The request is still recorded with whatever host, port and address were set before
			// the failure.
			log.error("Exception collectHttpReqInfo", e);
		}

		// 转换成微秒
		long requestTimeUs = targetTimeUs * 1000;

		// 请求信息存储
		urlString = addRequest(urlHost, hostAddress, port, urlString, requestTimeUs);

		return urlString;
	}

	public final String collectHttpReqInfoFromUrl(URL url, long targetTimeUs) {
		String urlStr = "";
		try {
			String tempStr = URLDecoder.decode(url.toString());
			tempStr = tempStr.replaceAll("\\s*", "");
			URL tempUrl = new URL(tempStr);

			// A decoded character that URI rejects throws here; it is logged and "" is returned.
			urlStr = collectHttpReqInfo(tempUrl.toURI(), targetTimeUs);
		} catch (Exception e) {
			log.error("collec http request info exception", e);
		}

		return urlStr;
	}

	/**
	 * 删除缓存中的信息
	 */
	public final void removeUrls(List<String> exist) {
		synchronized (urls) {
			// Does nothing when either list is empty or exist is null.
			if (urls.size() > 0 && exist != null && !exist.isEmpty()) {
				urls.removeAll(exist);
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final List<String> getUrls() {
		return urls;
	}

	/**
	 * 清理过期的请求信息
	 */
	public final synchronized void clearExpired()
	{
		try {
			long targetTimeUs = SystemClock.uptimeMillis()-AgentConfig.getInstance().getStartUptime();

			// 转换成微秒
			targetTimeUs = targetTimeUs * 1000;

			List<HttpReqInfo> infoArray = new ArrayList<>();
			for (HttpReqInfo info : reqInfos) {
				long dif = targetTimeUs - info.getStartTimeUs();

				// Strictly greater: with now at 200,000,000 and a start of 80,000,000, the
				// difference is exactly 120,000,000 and the record is kept.
				if (dif > 120 * 1000 * 1000) {
					infoArray.add(info);
				}
			}

			// Expired records are gathered first and then removed in one call.
			reqInfos.removeAll(infoArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
