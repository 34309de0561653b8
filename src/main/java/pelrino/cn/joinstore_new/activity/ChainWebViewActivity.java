/*
 * Web view screen whose navigation bar left button and back key both just finish the activity;
 * onBackPressed skips the parent's back handling entirely.
 */
package pelrino.cn.joinstore_new.activity;

import android.os.Bundle;
import android.view.View;

import pelrino.cn.webview.activity.WebViewActivity;

public class ChainWebViewActivity extends WebViewActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		navigationbar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChainWebViewActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	
}
