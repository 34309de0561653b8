/*
 * Forwards WebView page events to one getTitleListener, reports them to WebViewInstrumentation,
 * and routes links that the WebView should not load itself. Several callbacks call listener
 * without a null check, so setOnGetTitleListener must run before loading starts. onPageFinished
 * also opens document URLs in an external app, using lastUrl to alternate between launching and
 * skipping.
 */
package pelrino.cn.webview.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.eltetor.common.logger.LogUtil;

import pelrino.cn.libs.pdf.PDFViewManager;
import pelrino.cn.permissioncenter.PermissionChecker;

@Instrumented
public class YSBWebViewClient extends WebViewClient {
	public getTitleListener listener;
	/**
	 * Empty means the next finished document URL launches a viewer; non-empty means that URL is
	 * skipped.
	 */
	public String lastUrl = "";

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);

		listener.onClearHistory(view, url, isReload);
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		WebViewInstrumentation.webViewPageFinished(view,url);

		if (null != listener) {
			// Despite its name, onOverrideUrlLoading receives every finished page URL, not the
			// links seen by shouldOverrideUrlLoading.
			listener.onOverrideUrlLoading(url);
		}

		String title = view.getTitle();
		title = (null == title) ? "" : title;

		// The match is case-sensitive on the whole URL, so a.PDF or a.pdf?x=1 is not treated as a
		// document.
		if (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx")) {
			// lastUrl is never compared with url: finishing a.pdf launches a viewer and stores it,
			// finishing b.doc next only clears it, and a third document launches again.
			if (!TextUtils.isEmpty(lastUrl)) {
				lastUrl = "";
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					view.getContext().startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				lastUrl = url;
			}
		}

		listener.onGetTitle(title);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		listener.onProgressShow();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
								String failingUrl) {
		WebViewInstrumentation.onReceivedError (view, errorCode, description,
				failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);

		Log.e("webview error", errorCode + "|" + description + "|" + failingUrl);
		// -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME, so unsupported-scheme loads do not reach
		// onError.
		if (errorCode != -10) {
			listener.onError();
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
								WebResourceError error) {

		WebViewInstrumentation.onReceivedError (view, request, error);
		super.onReceivedError(view, request, error);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.e("webview error", error.getErrorCode() + "|" + error.getDescription() + "|" + request.getUrl());
			// ERROR_UNKNOWN (-1) is ignored here as well; the SDK check keeps getErrorCode off
			// pre-M devices.
			if (error.getErrorCode() != -10 && error.getErrorCode() != -1) {
				listener.onError();
			}
		}
	}

	@Override
	public void onReceivedHttpError(WebView view,
									WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);

		WebViewInstrumentation.onReceivedHttpError (view, request, errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view,
								   SslErrorHandler handler, SslError error) {

		WebViewInstrumentation.onReceivedSslError (view,
				handler, error);
		// The default handling cancels the load, so pages with certificate errors do not show.
		super.onReceivedSslError(view, handler, error);

		super.onReceivedSslError(view, handler, error);
	}

	public void setOnGetTitleListener(getTitleListener l) {
		listener = l;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.LogMsg(YSBWebViewClient.class, "shouldOverrideUrlLoading() " + url);

		// There is no return here, so alipay URLs fall through to the final return true.
		if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				// 如果没有支持alipays://或者alipay://的app，就不响应。
				e.printStackTrace();
			}
		}

		// When the permission check fails nothing is dialed, yet the URL is still consumed below.
		if (url.startsWith("tel:") && PermissionChecker.checkCallPermissionAndRequest(view.getContext())) {
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			view.getContext().startActivity(it);
		}

		// This is tested before the http check, so http and https PDF links go to PDFViewManager
		// instead of the WebView.
		if (url.endsWith(".pdf")) {// 加载pdf的方法
			PDFViewManager.load(view.getContext(), url, view.getTitle());
			return true;
		}

		// false lets the WebView load http(s) itself; every other URL ends at return true and is
		// never loaded by it.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}

		if (url.startsWith("websupport.pelrino://")) {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		return true;
	}

	public interface getTitleListener {
		void onGetTitle(String title);

		void onError();

		void onProgressShow();

		void onClearHistory(WebView view, String url, boolean isReload);

		void onOverrideUrlLoading(String url);
	}
}
