/*
 * A web view screen that reads the URL to load from the INTENT_KEY_URL extra into payUrl when
 * created. On API level 21 and above it closes itself as soon as it starts. When a child screen
 * returns RESULT_OK, it passes RESULT_OK back to its own caller and closes.
 */
package pelrino.cn.scanner.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.welvilio.k.e;
import com.brivovik.payment.baseviews.BaseWebViewActivity;

public class StoreWebViewActivity extends BaseWebViewActivity{
	/**
	 * Callers must put the URL under this key; payUrl is null when the extra is absent.
	 */
	public static final String INTENT_KEY_URL = "INTENT_KEY_URL";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(StoreWebViewActivity.class.getName());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		payUrl = intent.getStringExtra(INTENT_KEY_URL);
		e.a.b(StoreWebViewActivity.class.getName());
	}
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		e.a.c(StoreWebViewActivity.class.getName());
		super.onStart();
		// Runs on every start, so on API level 21 and above this screen finishes each time it
		// becomes visible.
		if(Build.VERSION.SDK_INT>=21){
			finish();
		}
		e.a.d(StoreWebViewActivity.class.getName());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes leave the screen open and pass nothing back.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
