/*
 * Activity that, when created, passes itself, its launching intent and null to p.a and then
 * finishes at once. Most lifecycle overrides report the class name to e.a once before and once
 * after the super call, and finish reports it after finishing.
 */
package com.xiaomi.mipush.sdk.help;

import android.app.Activity;
import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.xiaomi.mipush.sdk.p;

@Instrumented
public class HelpActivity extends Activity {
	@Override
	public void finish() {
		super.finish();
		e.a.j(HelpActivity.class.getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(HelpActivity.class.getName());
		super.onCreate(savedInstanceState);
		p.a(this, getIntent(), null);
		// finish is called inside onCreate, so the e.a call that follows runs when the activity is
		// already finishing.
		finish();
		e.a.b(HelpActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(HelpActivity.class.getName());
		super.onPause();
		e.a.h(HelpActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(HelpActivity.class.getName());
		super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(HelpActivity.class.getName());
		super.onResume();
		e.a.f(HelpActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(HelpActivity.class.getName());
		super.onStart();
		e.a.d(HelpActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c monitor = e.a;
	}
}
