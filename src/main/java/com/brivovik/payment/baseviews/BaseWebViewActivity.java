package com.brivovik.payment.baseviews;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.TITActivity;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.brivovik.payment.R;

/**
 * 支付用网页界面基类：读取 INTENT_KEY_URL 的地址，在 wv_payment 中打开，标题取网页标题。
 * 子类可重写 getIntentParam / initView / fillData 改变取参、控件和加载的内容。
 */
@Instrumented
public class BaseWebViewActivity extends TITActivity {

	public final static String INTENT_KEY_URL = "INTENT_KEY_URL";

	public WebView wv_payment;

	public TextView tv_title; // 标题
	public ImageView iv_back; // 返回键
	public TextView tv_close; // 关闭

	/*
	支付url
	 */
	public String payUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BaseWebViewActivity.class.getName());
		super.onCreate(savedInstanceState);

		if (!getIntentParam()) {
			this.finish();
			e.a.b(BaseWebViewActivity.class.getName());
			return;
		}

		setContentView(R.layout.ysb_payment_webview_activity);

		initView();
		fillData();
		e.a.b(BaseWebViewActivity.class.getName());
	}

	@Override
	public void onDestroy() {
		if (wv_payment != null) {
			wv_payment.stopLoading();
		}
		super.onDestroy();
	}

	/**
	 * 读取 intent 参数，返回 false 时界面直接关闭
	 */
	public boolean getIntentParam() {
		try {
			payUrl = getIntent().getStringExtra(INTENT_KEY_URL);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_payment_web_back);
		tv_title = (TextView) findViewById(R.id.tv_payment_web_title);
		wv_payment = (WebView) findViewById(R.id.wv_payment_web);
		tv_close = (TextView) findViewById(R.id.tv_payment_web_close_text);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseWebViewActivity.class);
				// 网页能后退时先后退
				if (wv_payment.canGoBack()) {
					wv_payment.goBack();
				} else {
					finish();
				}
				g.a.b(v, BaseWebViewActivity.class);
			}
		});

		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BaseWebViewActivity.class);
				finish();
				g.a.b(v, BaseWebViewActivity.class);
			}
		});

		wv_payment.getSettings().setJavaScriptEnabled(true);
		wv_payment.getSettings().setDomStorageEnabled(true);
		wv_payment.addJavascriptInterface(new PaymentJSInterface(), "Android");
		WebViewInstrumentation.setsetWebViewClient(wv_payment, new PaymentWebViewClient());
	}

	/**
	 * 填充数据
	 */
	public void fillData() {
		if (payUrl != null && payUrl.length() > 0) {
			wv_payment.loadUrl(payUrl);
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_payment != null && wv_payment.canGoBack()) {
			wv_payment.goBack();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 网页调用原生的接口（名为 "Android"）
	 */
	public class PaymentJSInterface {

		/**
		 * 网页通知关闭界面
		 */
		@JavascriptInterface
		public void closeWebview(String data) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Instrumented
	public class PaymentWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 非 http(s) 地址交给其他应用，不在本页打开
			if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebViewInstrumentation.webViewPageFinished(view, url);
			String pageTitle = view.getTitle();
			if (tv_title != null) {
				tv_title.setText(pageTitle == null ? "" : pageTitle);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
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

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			WebViewInstrumentation.onReceivedSslError(view, handler, error);
		}
	}
}
