/*
 * Builds a crash report request and posts it to the configured config URL, retrying on failure.
 * sendCrashLogs gathers device state, network state, the cached exit time, the stored gray ID and
 * the crash logs under a header from buildProtoHeader, then starts a ConfigRequestThread that
 * serializes it and calls uploadBytes back on this class. uploadBytes locks the uploader, resets
 * retryCount and calls postConfig, which on a non-2xx status or an exception calls retryPost, and
 * retryPost sleeps and calls postConfig again. The static helpers format stack traces of the main
 * thread or of threads picked by id or name, and cut text to its first line or first lines.
 */
package com.welvilio.agent.android.business.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.DefinedCrashLogBean;
import com.welvilio.agent.android.business.entity.OtherThreadBean;
import com.welvilio.agent.android.business.entity.transfer.ConfigRequestBean;
import com.welvilio.agent.android.business.entity.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.callback.UploadCallback;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.common.util.GzipMethodInvoker;
import com.welvilio.config2.AgentConfig;
import com.welvilio.config2.ConfigCache;
import com.welvilio.device.DeviceInfoHolder;
import com.welvilio.logging.Logger;
import com.welvilio.prefs.PrefsReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import unnamed.StringUtils;

public class ConfigUploader {

	public static final int MAX_RETRY_COUNT = 5;
	public Logger logger;
	public String text;
	/**
	 * Shared by the nested postConfig and retryPost calls of one send; only uploadBytes resets it,
	 * under the instance lock, so all retries of a send draw on one budget.
	 */
	public int retryCount = 0;
	public UploadCallback callback;
	public static int maxLineCount = 100;
	public Context context;
	public X509Certificate certificate;
	public HostnameVerifier hostnameVerifier;

	public ConfigUploader() {
	}

	public ConfigUploader(Context context, Logger logger, UploadCallback callback) {
		// Built with a back reference to this uploader and installed on each HTTPS connection in
		// postConfig.
		this.hostnameVerifier = new PeerHostVerifier(this);
		this.context = context;
		this.logger = logger;
		this.callback = callback;
	}


	/**
	 * Returns once the worker thread starts; serialization, compression, the POST and any retries
	 * run on that thread, and the only outcome signal is the callback on success.
	 */
	public final void sendCrashLogs(List<DefinedCrashLogBean> crashLogBeans) {
		if (AgentConfig.getInstance().startupEnabled.get()) {
			logger.info("****************************************************************************");
			logger.info("************************* print Config Crash Request info *************************");
			logger.info("****************************************************************************");
		}

		ConfigRequestBean configRequestBean = new ConfigRequestBean();
		configRequestBean.mDeviceStateInfo = DeviceInfoHolder.INSTANCE.createDeviceState();
		configRequestBean.mNetStateInfo = DeviceInfoHolder.INSTANCE.createNetStateInfo();
		configRequestBean.mIsRetry = false;
		long lastExitTime = ConfigCache.getLong("exitTime");
		// A stored value of 0 leaves mLastExitTime as ConfigRequestBean initialises it, so zero is
		// treated as no recorded exit.
		if (lastExitTime != 0) {
			configRequestBean.mLastExitTime = lastExitTime;
		}
		configRequestBean.mCrashLog = crashLogBeans;

		String grayId = PrefsReader.readString(context, "GrayID","mGrayID");
		// The literal text "null" is handled like a missing or empty value, so the request always
		// carries a non-null gray ID, "" when none is stored.
		if ("null".equals(grayId) || TextUtils.isEmpty(grayId)) {
			grayId = "";
		}
		configRequestBean.mGrayID = grayId;

		SDKRequestBean sdkRequestBean = new SDKRequestBean();
		sdkRequestBean.mSdkProtoHeader = buildProtoHeader();
		sdkRequestBean.mConfigRequest = configRequestBean;

		// Each call starts a fresh thread; sends from overlapping calls queue on the lock in
		// uploadBytes instead of running in parallel.
		new ConfigRequestThread(this, sdkRequestBean).start();
	}

	public static SDKProtoHeaderBean buildProtoHeader() {
		SDKProtoHeaderBean header = new SDKProtoHeaderBean();
		header.mApplicationToken = AgentConfig.getInstance().getToken();
		header.mDeviceInfo = DeviceInfoHolder.INSTANCE.createDeviceInfo();
		header.mSdkVersion = Agent.getAgentVersion();
		return header;
	}

	/**
	 * Copies the main thread's frames from index 3 outward, one per line with CRLF endings, while
	 * counting frames whose text contains the package prefix. Fewer than 3 frames gives "";
	 * exactly 3 also gives "", since the loop body never runs.
	 */
	public static String getMainThreadStack() {
		StackTraceElement[] mainThreadSt = Looper.getMainLooper().getThread()
				.getStackTrace();
		if (mainThreadSt == null || mainThreadSt.length < 3) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 3;
		int count = 0;
		for (; i < mainThreadSt.length; i++) {
			sb.append(mainThreadSt[i].toString()).append("\r\n");
			if (mainThreadSt[i].toString().contains("com.welvilio.")) {
				count++;
			}
		}
		// Three or more frames from com.welvilio. packages mark the trace with a trailing
		// "welvilio-exception".
		if (count >= 3) {
			sb.append("welvilio-exception");
		}
		return sb.toString();
	}

	public static String getThreadStackDumpById(long threadId) {
		return getThreadStackDump(threadId, null);
	}

	/**
	 * A null name returns null, not "". The -1 id can never match, because getThreadStackDump
	 * compares ids only above zero, so only the name selects threads.
	 */
	public static String getThreadStackDumpByName(String name) {
		if (null == name){
			return null;
		}
		return getThreadStackDump(-1, name);
	}


	/**
	 * Concatenates the traces of every live thread whose id equals a positive threadId or whose
	 * name equals name; several matches run together with no separator, and no match gives "". An
	 * empty trace becomes the single NativeStart line with no trailing CRLF.
	 */
	public static String getThreadStackDump(long threadId, String name) {

		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		Set<Map.Entry<Thread, StackTraceElement[]>> set = stacks.entrySet();

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : set) {
			if ((threadId > 0 && threadId == entry.getKey().getId())
					|| (null != name && name.equals(entry.getKey().getName()))) {
				StackTraceElement[] elements = entry.getValue();
				if (elements.length == 0) {
					sb.append("at dalvik.system.NativeStart.run(Native Method)");
				} else {
					for (StackTraceElement element : elements) {
						sb.append("at " + element.toString() + "\r\n");
					}
				}
			}
		}
		return sb.toString();
	}

	public static List<OtherThreadBean> getOtherThreads(long threadId) {
		return getOtherThreads(threadId, null);
	}

	/**
	 * Inverse of getThreadStackDump: every live thread that does not match becomes one
	 * OtherThreadBean with its id, name and a trace in the same format. With threadId 0 or less
	 * and a null name nothing matches, so all threads are returned.
	 */
	public static List<OtherThreadBean> getOtherThreads(long threadId, String name) {

		List<OtherThreadBean> list = new ArrayList<OtherThreadBean>();

		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		Set<Map.Entry<Thread, StackTraceElement[]>> set = stacks.entrySet();

		for (Map.Entry<Thread, StackTraceElement[]> entry : set) {
			if ((threadId > 0 && threadId == entry.getKey().getId())
					|| (null != name && name.equals(entry.getKey().getName()))) {
				continue;
			}

			StringBuilder sb = new StringBuilder();
			StackTraceElement[] elements = entry.getValue();
			if (elements.length == 0) {
				sb.append("at dalvik.system.NativeStart.run(Native Method)");
			} else {
				for (StackTraceElement element : elements) {
					sb.append("at " + element.toString() + "\r\n");
				}
			}

			OtherThreadBean bean = new OtherThreadBean();
			bean.mThreadId = entry.getKey().getId();
			bean.mThreadName = entry.getKey().getName();
			bean.mThreadDump = sb.toString();
			list.add(bean);
		}
		return list;
	}

	public static List<OtherThreadBean> getOtherThreadsByName(String name) {
		if (null == name){
			// A null name returns null rather than an empty list.
			return null;
		}
		return getOtherThreads(-1, name);
	}

	public static boolean shouldRetry(ConfigUploader uploader) {
		return false;
	}

	/**
	 * Each call waits 10 seconds before posting again. postConfig calls back into this method on
	 * failure, so at most 5 retries run in total, one after another on the same thread. uploadBytes
	 * resets retryCount for each send and runs one send at a time on this instance.
	 */
	private void retryPost(byte[] bodyContent) {
		// Once retryCount reaches MAX_RETRY_COUNT the call returns silently: the data is dropped
		// and the callback is not called.
		if (retryCount < MAX_RETRY_COUNT) {
			try {
				logger.error("config self crash trying ... count:" + retryCount);
				retryCount += 1;
				// Reached through uploadBytes, this sleep runs while the uploader's lock is held,
				// so other sends wait as well; five retries add 50 s of sleep alone.
				Thread.sleep(10 * 1000);

				postConfig(bodyContent);
			} catch (Throwable e) {
				// An interrupt during the sleep lands here and ends retrying without posting,
				// though retryCount was already increased.
				logger.error(StringUtils.concat("config self crash error:",e));
			}
		}
	}

	public static String describe(ConfigUploader o) {
		return null;
	}

	/**
	 * Decodes the text as UTF-8 and returns its first line without the terminator; for "" readLine
	 * reports end of stream, so the result is null.
	 */
	public static String firstLine(String text) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(text.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
		try {
			try {
				return reader.readLine();
			} catch (IOException e) {
				return "";
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Empty text returns null. Lines are decoded with the platform default charset and each gets
	 * CRLF appended, so a trailing CRLF appears even when the input lacked one.
	 */
	public static String truncateLines(String text) {
		if (CommonUtils.isEmpty(text)) {
			return null;
		}
		BufferedReader reader = null;
		ByteArrayInputStream bais = null;
		InputStreamReader isr = null;
		try {
			StringBuilder result = new StringBuilder();
			bais = new ByteArrayInputStream(text.getBytes());
			isr = new InputStreamReader(bais);
			reader = new BufferedReader(isr);
			String line;
			int count = 0;
			// The post-increment compares the count before raising it, so counts 0 through 100
			// pass and at most 101 lines are kept; readLine runs first, so the 102nd line is read
			// and dropped.
			while ((line = reader.readLine()) != null && (count++) <= 100) {
				result.append(line);
				result.append("\r\n");
			}
			return result.toString();
		} catch (IOException e) {
		} finally {
			CommonUtils.closeAll(reader, isr, bais);
		}
		return null;
	}
	
	/**
	 * Reads the whole stream in 1 KB chunks; a read error keeps the bytes gathered so far, and the
	 * result is decoded with the platform default charset.
	 */
	private String readResponse(URLConnection conn, InputStream is) {

		String response;
		if (null == conn || null == is){
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
				e.printStackTrace();
		}
		byte[] data = out.toByteArray();

		if (null != data){

			String encoding = conn.getHeaderField("Br-Content-Encoding");
			// Decompression happens only when the response header is exactly "gzip",
			// case-sensitive; if it fails the raw bytes are decoded instead.
			if (null == encoding || !encoding.equals("gzip")){

			}else{
				// gzip，解压缩
				try{
					data = GzipMethodInvoker.decompress(data);
				}catch (Exception e){
					e.printStackTrace();

					logger.warn("decompress gzip exeption:", e);
				}
			}
		}
		response = new String(data);

		return response;
	}
	
	/**
	 * config 数据发送
	 * @param data json数据
	 */
	private void postConfig(byte[] data) {

		final Logger logger = this.logger;
		URLConnection client = null;
		InputStream is = null;
		OutputStream outputStream = null;
		String url = AgentConfig.getInstance().getConfigUrl();

		boolean isHttp = url.startsWith("http://");
		try {
			URL u = new URL(url);
			if (AgentConfig.getInstance().startupEnabled.get()) {
				logger.info("config url：" + url);
			}

			 client = u.openConnection();
			
			if (isHttp) {
				((HttpURLConnection) client).setRequestMethod("POST");
			} else {
				((HttpsURLConnection) client).setHostnameVerifier(
						this.hostnameVerifier);
				((HttpsURLConnection) client).setRequestMethod("POST");
			}

			// Sent under the same isLagEnabled flag that makes ConfigRequestThread gzip the body,
			// so the headers describe the body only while both read that flag.
			if (AgentConfig.getInstance().isLagEnabled()){
				client.setRequestProperty("Br-Accept-Encoding", "gzip");
				client.setRequestProperty("Br-Content-Encoding", "gzip");
			}

			client.setDoInput(true);
			client.setDoOutput(true);
			client.setRequestProperty("Host", u.getHost());
			// Each attempt can wait up to 10 s to connect and 10 s on a read, on top of
			// retryPost's 10 s sleep.
			client.setReadTimeout(10000/* milliseconds */);
			client.setConnectTimeout(10000/* milliseconds */);

			client.setRequestProperty("ProtoType", "json");

			client.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");

			// A null body writes nothing, but the request is still made and its status checked.
			if (data != null) {
				outputStream = client.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
			}

			int stateCode;

			if (isHttp) {
				stateCode = ((HttpURLConnection) client).getResponseCode();
			} else {
				stateCode = ((HttpsURLConnection) client).getResponseCode();
			}

			String result = "";
			// Only 2xx counts as success; the response body is read but used only for debug
			// logging.
			if (stateCode >= 200 && stateCode < 300) {
				is = client.getInputStream();
				result = readResponse(client, is);

				if (callback != null) {
					callback.onUploadSuccess();
				}

				if (AgentConfig.getInstance().startupEnabled.get()) {
					String prettyResult = CommonUtils.prettyPrint(result);
					logger.debug("config success,and delete crashes catch. response code:" + prettyResult);
				}
			} else {
				if (AgentConfig.getInstance().startupEnabled.get()) {
					logger.error("service fail，retry config " + retryCount + " times. response code:：" + stateCode);
				}

				// The retry is synchronous and nested, so this attempt's stream and connection are
				// closed by the finally block only after all nested retries finish.
				retryPost(data);

			}

		} catch (Exception e) {
			// Timeouts, connection failures, a rejected hostname and failed casts all land here
			// and take the same retry path as a bad status.
			logger.warn("network fail，retry config " + retryCount + " times. throw the exception: ", e);

			retryPost(data);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (client != null && isHttp) {
					((HttpURLConnection) client).disconnect();
				} else {
					((HttpsURLConnection) client).disconnect();
				}

			} catch (Exception e) {
			}
		}

	}

	private boolean canUpload() {
		return false;
	}

	/**
	 * Locking on the uploader keeps one send and all its retries together, so another send cannot
	 * reset retryCount midway; a send that always fails holds the lock for six attempts and at
	 * least 50 s of sleep.
	 */
	public static void uploadBytes(ConfigUploader crashUploader, byte[] byteRequest) {
		synchronized (crashUploader) {
			crashUploader.retryCount = 0;
			crashUploader.postConfig(byteRequest);
		}
	}

	public static Logger getLogger(ConfigUploader uploader) {
		return uploader.logger;
	}

}
