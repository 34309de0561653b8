/*
 * Shows a payment page in a WebView and reports to the caller whether the payment appears to have
 * succeeded. onCreate reads the pay and callback URLs from the intent, builds the views and loads
 * the pay URL, storing a false result first. YeepayWebViewClient checks each page start and
 * switches the stored result to true when the URL contains "success" or the callback URL. The back
 * and close buttons only finish the activity, so the caller gets whatever result was stored last.
 */
package com.brivovik.payment.conponent.yeepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.brivovik.payment.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public class YeepayActivity extends Activity {

	/**
	 * The key is prefixed with the class's simple name, giving
	 * "YeepayActivityINTENT_KEY_PAY_RESULT".
	 */
	public final static String INTENT_KEY_PAY_RESULT = YeepayActivity.class.getSimpleName() + "INTENT_KEY_PAY_RESULT";

	public final static String INTENT_KEY_CALLBACK_URL = "INTENT_KEY_callback_URL";
	public final static String INTENT_KEY_URL = "INTENT_KEY_URL";

	public WebView wv_payment;

	public TextView tv_title; // 标题
	public ImageView iv_back; // 返回键
	public TextView tv_close; // 关闭

	/*
	重定向url
	 */
	public String callbackUrl = "";
	/*
	支付url
	 */
	public String payUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YeepayActivity.class.getName());
		super.onCreate(savedInstanceState);

		// When reading the extras fails, the activity finishes before any layout is set, with a
		// false result already stored.
		if (!getIntentParam()){
			this.finish();
			e.a.b(YeepayActivity.class.getName());
			return;
		}

		setContentView(R.layout.ysb_payment_webview_activity);

		initView();
		fillData();
		e.a.b(YeepayActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(YeepayActivity.class.getName());
		super.onPause();
		e.a.h(YeepayActivity.class.getName());
	}
	@Override
	public void onRestart() {
		e.a.i(YeepayActivity.class.getName());
		super.onRestart();
	}
	@Override
	public void onResume() {
		e.a.e(YeepayActivity.class.getName());
		super.onResume();
		e.a.f(YeepayActivity.class.getName());
	}
	@Override
	public void onStart() {
		e.a.c(YeepayActivity.class.getName());
		super.onStart();
		e.a.d(YeepayActivity.class.getName());
	}
	@Override
	public void onStop() {
		super.onStop();
		c tracer = e.a;
	}
	@Override
	public void finish() {
		super.finish();
		e.a.j(YeepayActivity.class.getName());
	}


	/**
	 * 填充数据
	 */
	private void fillData() {
		// The load runs asynchronously, so the false result below is in place before any page
		// callback can overwrite it with true.
		wv_payment.loadUrl(payUrl);

		//默认支付结果为未成功
		Intent intent = new Intent();
		intent.putExtra(INTENT_KEY_PAY_RESULT, false);
		this.setResult(RESULT_OK, intent);
	}


	private boolean getIntentParam() {
		try {
			// getStringExtra gives null for a missing key, so either URL can be null here; the
			// callback check in onPageStarted handles null.
			callbackUrl = getIntent().getStringExtra(INTENT_KEY_CALLBACK_URL);
			payUrl = getIntent().getStringExtra(INTENT_KEY_URL);
		}catch (Exception e){
			e.printStackTrace();
			Intent intent = new Intent();
			intent.putExtra(INTENT_KEY_PAY_RESULT, false);
			this.setResult(RESULT_OK, intent);
			return false;
		}
		return true;
	}


	/**
	 * 初始化界面控件
	 */
	private void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
		tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
		wv_payment = (WebView) findViewById(R.id.wv_payment_web);
		tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);

		// Back and close do the same thing: they finish with the current result.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YeepayActivity.class);
				finish();
				g.a.b(v, YeepayActivity.class);
			}
		});

		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YeepayActivity.class);
				finish();
				g.a.b(v, YeepayActivity.class);
			}
		});

		wv_payment.getSettings().setJavaScriptEnabled(true);
		YeepayWebViewClient client = new YeepayWebViewClient();
		// wv_payment is declared as WebView, so for any non-null view this check is false and the
		// client is set through WebViewInstrumentation.
		if (!(wv_payment instanceof WebView)) {
			wv_payment.setWebViewClient(client);
		} else {
			WebViewInstrumentation.setsetWebViewClient(wv_payment, client);
		}
	}


	@Instrumented
	public class YeepayWebViewClient extends WebViewClient {
		/**
		 * Every navigation loads in this same WebView rather than an outside browser; returning
		 * true marks the navigation as handled.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebViewInstrumentation.webViewPageFinished(view, url);
			String pageTitle = view.getTitle();

			// The title can be null before the page sets one, so an empty string is shown instead.
			tv_title.setText(pageTitle == null? "" : pageTitle);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Pattern r1 = Pattern.compile("success");
			Matcher m1 = r1.matcher(url);

			// Pattern.quote makes characters such as "?" and "." in the callback URL match
			// literally. A null callback becomes "" so that compiling does not throw.
			Pattern r2 = Pattern.compile(Pattern.quote(callbackUrl == null ? "" : callbackUrl));
			Matcher m2 = r2.matcher(url);
			// The empty check matters because an empty pattern finds a match in every URL and
			// would mark any page as a success.
			if(m1.find() || (callbackUrl != null && !callbackUrl.isEmpty() && m2.find())){

				Intent intent = new Intent();
				intent.putExtra(INTENT_KEY_PAY_RESULT, true);
				// Once true, the result is never reset to false by a later page.
				YeepayActivity.this.setResult(RESULT_OK, intent);
			}

			super.onPageStarted(view, url, favicon);
		}

		/**
		 * 收到HTTP错误响应
		 * @param view
		 * @param request
		 * @param errorResponse
         */
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// The error callbacks only forward to the default handling and the instrumentation;
			// they do not change the pay result.
			super.onReceivedHttpError(view, request, errorResponse);
			WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			WebViewInstrumentation.onReceivedError(view, request, error);
		}

		/**
		 * 通知主机应用程序SSL出现了错误。
		 * 默认的行为是取消加载的资源
		 * @param view
		 * @param handler
		 * @param error
         */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			WebViewInstrumentation.onReceivedSslError(view, handler, error);
		}
	}

}
