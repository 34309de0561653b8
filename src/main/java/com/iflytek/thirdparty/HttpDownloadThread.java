/*
 * Runs one HTTP transfer on its own background thread and reports each step to an
 * OnHttpTransListener. Mode 1 is a GET download that can resume from a byte offset, mode 2 POSTs
 * the byte array in body, and any other mode POSTs the file as gzip. run builds a client, prepares
 * a request, then loops: it sends the request, follows redirects by hand, retries on failure, and
 * streams the body to the listener. In the end it shuts the client down and calls one of onFinish,
 * onError or onCancel. cancel may be called from another thread; it sets the volatile flag and
 * aborts the current request.
 */
package com.iflytek.thirdparty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import android.os.Process;

import unnamed.StringUtils;

public final class HttpDownloadThread extends Thread {
	public int mode;
	public OnHttpTransListener listener;
	public volatile HttpRequestBase request;
	public HttpClient client;
	public String url;
	/**
	 * With the default of 0 there are no retries. With 3, shouldRetry raises retryCount to 1 and
	 * then 2 and allows a retry each time, then refuses at 3, so a request gets two retries.
	 */
	public int maxRetries = 0;
	/**
	 * Milliseconds to sleep before each retry.
	 */
	public int retryDelay = 1000;
	public int retryCount;
	public int redirectCount;
	public int bufferSize;
	public volatile boolean cancelled;
	/**
	 * Byte position to resume from. run also moves it forward after a failed download read.
	 */
	public long offset;
	public String etag;
	public HttpHost proxy;
	public Credentials credentials;
	public File file;
	public byte[] body;
	
	/**
	 * If the thread is already running, this only logs. Otherwise it starts run.
	 */
	private void startOrResume() {
		if (isAlive())
			DebugLog.log();
		else		
			start();
	}
	
	/**
	 * Prepare HTTP request based on the mode, URL, offset and ETag
	 * @return error code
	 */
	private int prepareRequest() {
		// Builds a new request each time it is called, so every retry or redirect uses a new
		// object in place of the aborted one. It returns 0, or 20010 when the file to upload
		// cannot be opened.
		try {
			if (mode == 1) {
				HttpGet get = new HttpGet(url);
				request = get;
				if (offset > 0) {
					if (etag != null)
						get.addHeader("If-Match", etag);
					// Asks for the bytes from offset to the end of the resource. If-Match makes
					// the server refuse the range if the resource no longer has that ETag.
					get.addHeader("Range", StringUtils.concat(StringUtils.newBuilder("bytes="), offset, "-"));
					DebugLog.log(); 
				}
			} else {
				HttpPost post = new HttpPost(url);
				HttpEntity entity;
				if (mode == 2)
					entity = new ByteArrayEntity(body);
				else {
					// The file is sent with its length as Content-Length, not chunked.
					InputStreamEntity isEntity = new InputStreamEntity(new FileInputStream(file), 
							file.length());
					isEntity.setContentType("application/x-gzip");
					isEntity.setChunked(false);
					entity = isEntity;
				}
				post.setEntity(entity);
				request = post;
			}
			return 0;
		} catch (FileNotFoundException e) {
			return 20010;
		}
	}
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		int code = -1;
		try {                  
			byte[] buffer = new byte[bufferSize];
			// progress starts at offset, so counts and totals include bytes received before a
			// resume.
			long progress = offset;
			createClient();
			code = prepareRequest();
			if (code != 0) {
				return; 
			}
			// no result yet
			code = -1;
		
			for (;;) {
				if (cancelled) {
					return;
				}
				HttpResponse response;
				try {
					// If execute throws, the code becomes 20003 and, if a retry is allowed, a new
					// request is built.
					response = client.execute(request);
				} catch (Exception e) {
					request.abort();
					code = 20003;
					if (shouldRetry()) {
						int stat = prepareRequest();
						if (stat != 0) {
							code = stat;
							break;
						}
						continue;
					}
					break;
				}
				if (cancelled) {
					request.abort();
					return;
				}
				// This is checked again on each pass because the IOException path can move offset
				// forward.
				boolean rangeRequest = offset > 0;
				int status = response.getStatusLine().getStatusCode();
				// createClient turns automatic redirecting off, so redirects are followed here.
				// redirectCount is not reset inside run, so the limit of 20 covers the whole
				// transfer.
				if (status == 301 || status == 302 || status == 303 || status == 307) {
					redirectCount++;
					if (redirectCount > 20) {
						request.abort();
						DebugLog.log();
						code = 20003;
						break;
					}
					Header header = response.getFirstHeader("Location");
					if (header == null) {
						request.abort();
						code = 20004;
						break;
					}
					try {
						URI base = new URI(url);
						URI rel = new URI(header.getValue());
						// A relative Location is resolved against the current url, and the new url
						// is used for the next request.
						url = base.resolve(rel).toString();
					} catch (URISyntaxException e) {
						request.abort();
						code = 20004;
						break;
					}
					request.abort();
					int stat = prepareRequest();
					if (stat != 0) {
						code = stat;
						break;
					}
				} else if (!rangeRequest && status != 200 || rangeRequest && status != 206) {
					code = 12000 + status;
					request.abort();
					if (shouldRetry()) {
						continue;
					}
					break;
				} else {
					String disp = null;
					Header header = response.getFirstHeader("Content-Disposition");
					if (header != null)
						disp = header.getValue();
					String loc = null;
					header = response.getFirstHeader("Content-Location");
					if (header != null)
						loc = header.getValue();
					String mimeType = null;
					header = response.getFirstHeader("Content-Type");
					if (header != null) {
						mimeType = header.getValue();
					
						mimeType = getMimeType(mimeType);
						DebugLog.log();
					}
					String lenStr = null;
					header = response.getFirstHeader("Content-Length");
					if (header != null)
						lenStr = header.getValue();
					String etag = null;
					header = response.getFirstHeader("ETag");
					if (header != null) 
						etag = header.getValue();
					// total is Content-Length plus the bytes already held. Resuming at 1000 with
					// Content-Length 500 gives 1500. With no length and no progress, total is 0
					// and the transfer fails with 20004.
					long total = lenStr != null ? Long.parseLong(lenStr) : 0;
					if (progress > 0)
						total += progress;
					if (total <= 0) {
						request.abort();
						code = 20004;
						break;
					}

					if (cancelled) {
						request.abort();
						break;
					}
					// The listener sees the metadata before any data. A nonzero return stops the
					// transfer and becomes the error code.
					int result = listener.onResponse(total, mimeType, url, etag, disp, loc);
					if (cancelled) {
						request.abort();
						break;
					}
					if (result != 0) {
						request.abort();
						code = result;
						break;
					}
					// Pull content out.
					InputStream in = null;
					try {
						in = response.getEntity().getContent();
						if (cancelled) {
							request.abort();
							break;
						}
						// Cancellation is checked after every read. End of stream counts as
						// success only when progress equals total, otherwise it gives 20004.
						while (true) {
							int n = in.read(buffer);
							if (cancelled) { 
								request.abort();
								break;
							}
							if (n == -1) {
								if (progress == total)
									code = 0;
								else {
									request.abort();
									code = 20004;
								}
								break;
							}
							int stat = listener.onData(buffer, n);
							if (stat != 0) {
								// After cancel, the listener's stop code is not kept, because
								// onCancel is reported instead.
								if (!cancelled)
									code = stat;
								request.abort();
								break;
							}
							progress += n;
							if (cancelled) {
								request.abort();
								break;
							}
						}
					} catch (IOException e) {
						request.abort();
						code = 20003;
						// A retry after a read failure is allowed for downloads, or for uploads
						// that have not yet sent any bytes. For a download, offset moves to
						// progress, so offset 0 with 4096 bytes read resumes with bytes=4096- and
						// then expects 206.
						if ((mode == 1 || progress == offset) && shouldRetry()) {
							offset = progress;
							int stat = prepareRequest();
							if (stat != 0) {
								code = stat;
								break;
							}
							continue;
						}
						break;
					} finally {
						try {
							if (in != null)
								in.close();
						} catch (IOException e) {
						}
					}
					// The body was read to the end or stopped, so the attempt loop ends.
					break;
				}
			}
		} finally {
			StringUtils.newBuilder("finally | mCancel = ").append(cancelled).append(" code=").append(code).toString();
			DebugLog.log();
			// The connection manager is shut down before the listener is told the result.
			if (client != null) {
				client.getConnectionManager().shutdown();
				client = null;
			}
			try {
				// Cancellation wins over any code. Otherwise 0 means finished and any other value
				// is passed to onError.
				if (!cancelled) {
					if (code == 0) {
						listener.onFinish();
					} else {
						listener.onError(code);
					}
				} else {
					listener.onCancel();
				}
			} catch (Exception e) {
				// Exceptions from the listener are caught so they do not escape the thread.
				e.printStackTrace();
			}
		}
	}
	
	public HttpDownloadThread(OnHttpTransListener listener) {
		this.listener = listener;
		if (this.listener == null) 
			throw new NullPointerException("the OnHttpTransListener object can not be null");
	}
	
	/**
	 * Lowercases the type and drops its parameters, so "Text/HTML; charset=UTF-8" becomes
	 * "text/html". A null input returns null.
	 */
	private String getMimeType(String contentType) {
		try {
			contentType = contentType.trim().toLowerCase(Locale.ENGLISH);
			int semicolonIndex = contentType.indexOf(';');
			if (semicolonIndex != -1) {
				contentType = contentType.substring(0, semicolonIndex);
			}
			return contentType;
		} catch (NullPointerException e) {
		}
		return null;
	}
	
	/**
	 * Sets 20 second connect and read timeouts and registers http on port 80 and https on port
	 * 443. It also applies the proxy and credentials if they were set. It always returns 0.
	 */
	private int createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, "Android/SpeechService");
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		if (proxy != null)
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		if (credentials != null)
			client.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
		this.client = client; 
		return 0;
	}
	
	private boolean shouldRetry() {
		// The count goes up even when the answer is no. An interrupted sleep still returns true.
		if (++retryCount < maxRetries) {
			try {
				Thread.sleep(retryDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		} else
			return false;
	}
	
	public void cancel() {
		cancelled = true;
		// Aborting unblocks an execute or read in progress, and run then sees the flag.
		if (request != null && !request.isAborted())
			request.abort();
	}
	
	/**
	 * Sets up a GET download and resets the retry and redirect counters. An offset above 0 resumes
	 * with a Range header.
	 */
	public void startDownload(String url, long offset, String etag, int bufferSize) {
		mode = 1;
		this.url = url;
		this.bufferSize = bufferSize;
		this.offset = offset;
		retryCount = redirectCount = 0;
		this.etag = etag;
		startOrResume();
	}

}
