/*
 * Web view screen for the month-pay account, built on WebViewActivity. Each lifecycle override
 * calls a method of e.a with this class's name, in some overrides both before and after the
 * superclass call. onResume also reloads ysbWebView, so the page is fetched again every time the
 * screen returns to the foreground.
 */
package pelrino.cn.mywealth.monthpay;

import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.webview.activity.WebViewActivity;

@Instrumented
public class MonthPayWebViewActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The two e.a calls bracket the superclass onCreate, and each receives the class name as
        // its argument.
        e.a.a(MonthPayWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(MonthPayWebViewActivity.class.getName());
	}
	
	@Override
	public void onRestart() {
        e.a.i(MonthPayWebViewActivity.class.getName());
        super.onRestart();
	}
	
	@Override
	public void onResume() {
        e.a.e(MonthPayWebViewActivity.class.getName());
        super.onResume();
		//每次回到页面时重新加载网页
		ysbWebView.reload();
        e.a.f(MonthPayWebViewActivity.class.getName());
	}
	
	@Override
	public void onStart() {
        e.a.c(MonthPayWebViewActivity.class.getName());
        super.onStart();
        e.a.d(MonthPayWebViewActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
        c tracker = e.a;
    }

	@Override
	public void onPause() {
        e.a.g(MonthPayWebViewActivity.class.getName());
        super.onPause();
        e.a.h(MonthPayWebViewActivity.class.getName());
	}

	@Override
	public void finish() {
		super.finish();
        e.a.j(MonthPayWebViewActivity.class.getName());
    }
}
