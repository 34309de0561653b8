/*
 * Bridges page JavaScript to the app: each @JavascriptInterface method takes one JSON string,
 * reads fields via JsonHelper.getValueByName, then shows a toast, finishes or starts an activity,
 * or replies to the page. Replies go through sendCallback, which calls the page function named by
 * `_callFuncName` in the same params, with the reply as its argument.
 */
package pelrino.cn.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.regex.Pattern;

import com.eltetor.common.JsonHelper;
import com.eltetor.common.logger.LogUtil;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.webview.activity.WebPayPaymentProcessActivity;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

/**
 * 为了使用WebView与html页面交互
 */
public class YSBJavaScriptInterface {
	/**
	 * 回调函数名格式：标识符，可用“.”连接
	 */
	private static final Pattern CALLBACK_NAME_PATTERN =
			Pattern.compile("^[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*$");

	/**
	 * 与html页面交互的WebView
	 */
	public WebView mWebView;
	/**
	 * WebView所在的Context
	 */
	public Context mContext;

	public YSBJavaScriptInterface(Context context, WebView webView) {
		mWebView = webView;
		mContext = context;
	}

	/**
	 * 显示Toast
	 * 
	 * @param params
	 *            {'text':'mtext'}
	 */
	@JavascriptInterface
	public void showToast(String params) {
		// If the lookup yields null, the empty-string concatenation shows the text null instead of
		// throwing.
		String txt = "" + JsonHelper.getValueByName(params, "text");
		Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭WebView
	 * 
	 * @param params
	 *            {'nothing'}
	 */
	@JavascriptInterface
	public void closeWebview(String params) {
		try {
			// Uses the WebView's own context; if that context is not an Activity, the
			// ClassCastException is only printed.
			Activity a = (Activity) mWebView.getContext();
			a.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开新的窗口，并显示url
	 * 
	 * @param params
	 *            {'url':'myurl'}
	 */
	@JavascriptInterface
	public void openNewWebView(String params) {
		try {
			// Targeting mContext's own class opens a new instance of the hosting screen, which
			// gets the page URL in the url extra.
			Intent intent = new Intent(mContext, mContext.getClass());
			intent.putExtra("url", "" + JsonHelper.getValueByName(params, "url"));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得app相关值：userid, storeid, etc
	 * 
	 * @param params
	 *            {'nothing'}
	 */
	@JavascriptInterface
	public void getUserInfo(String params) {
		// The reply is spliced into script, so the unquoted keys work as a JavaScript object
		// literal.
		sendCallback(params, "{ userId:" + YSBUserManager.getUserID() + ", storeId:" + YSBUserManager.getUserStoreId() + "}");
	}

	@JavascriptInterface
	public void inquiryPay(String params) {
		// String.valueOf turns a null field into the text null, which fails parsing; the
		// NumberFormatException is logged and no payment screen opens.
		try {
			// 业务类型
			int businessType = Integer.parseInt(String.valueOf(JsonHelper.getValueByName(params, "businessType")));

			// 充值金额
			float rechargeAmount = Float.parseFloat(String.valueOf(JsonHelper.getValueByName(params, "rechargeAmount")));

			String payTypeStr = String.valueOf(JsonHelper.getValueByName(params, "payType"));
			int payType = Integer.parseInt(payTypeStr);
			Intent intent = new Intent(mContext, WebPayPaymentProcessActivity.class);
			intent.putExtra("param_businessType", businessType);
			intent.putExtra("param_realPayMoney", rechargeAmount);
			intent.putExtra("PAY_TYPE", payType);

			// The raw params go along with the intent, and the result returns to the hosting
			// activity under REQUEST_CODE_WEB_PAY.
			intent.putExtra("callback_param", params);
			((BaseActivity) mContext).startActivityForResult(intent, WebViewActivity.REQUEST_CODE_WEB_PAY);
		} catch (NumberFormatException e) {
			LogUtil.LogErr(YSBJavaScriptInterface.class, "", e);
		}
	}

	/**
	 * 跳转视频播放视图
	 */
	@JavascriptInterface
	public void showVideoAlbumListPage(String params) {
		// Any exception during the jump shows only a toast.
		try {
			String xuexi_videoId = String.valueOf(JsonHelper.getValueByName(params, "videoId"));
			YXXVideoManager.enterCoursePlayer(mContext, xuexi_videoId);
		} catch (Exception e) {
			Toast.makeText(mContext, "跳转视频播放异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转本地浏览器
	 */
	@JavascriptInterface
	public void openLocalBrowser(String params) {
		try {
			// A url field that is not a String, or no app for ACTION_VIEW, ends in the catch with
			// a log entry and a toast.
			String txt = (String) JsonHelper.getValueByName(params, "url");
			Uri url = Uri.parse(txt);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			mContext.startActivity(intent);
		} catch (Exception e) {
			LogUtil.LogErr(YSBJavaScriptInterface.class, "", e);
			Toast.makeText(mContext, "跳转网页异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 执行web端回调函数
	 * 
	 * @param params
	 *            格式为：{_callFuncName:'myCallback'}
	 * @param cbValue
	 *            jsonvalue
	 */
	public void sendCallback(String params, final String cbValue) {
		final String _callFuncName = "" + JsonHelper.getValueByName(params, "_callFuncName");
		// Only dotted identifiers pass, e.g. app.onUser; text such as a(1) or x;y is rejected and
		// logged, which keeps extra script out of the javascript: URL.
		if (!CALLBACK_NAME_PATTERN.matcher(_callFuncName).matches()) {
			LogUtil.LogMsg(YSBJavaScriptInterface.class, "invalid callback name: " + _callFuncName);
			return;
		}
		// Bridge methods run off the UI thread, but WebView calls must be made on it, hence the
		// post.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript: " + _callFuncName + "(" + cbValue + ")");
			}
		});
	}
}
