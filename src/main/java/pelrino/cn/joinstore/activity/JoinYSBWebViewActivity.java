/*
 * Web page screen whose back arrow and right-side "关闭" button both close it; the system back key
 * does nothing.
 */
package pelrino.cn.joinstore.activity;

import android.os.Bundle;
import android.view.View;

import com.welvilio.method.g;

import pelrino.cn.webview.activity.WebViewActivity;

public class JoinYSBWebViewActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigationbar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, JoinYSBWebViewActivity.class);
				finish();
				g.a.b(v, JoinYSBWebViewActivity.class);
			}
		});
		navigationbar.enableRightTextView("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, JoinYSBWebViewActivity.class);
				finish();
				g.a.b(v, JoinYSBWebViewActivity.class);
			}
		});
	}

	/**
	 * Does not call super, so the back key neither closes the page nor runs the parent's handling.
	 */
	@Override
	public void onBackPressed() {
	}
}
