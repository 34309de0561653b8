/*
 * A scan screen variant that hands the decoded text back to the calling activity instead of
 * opening search results. onResultAction puts the text in the QR_CODE extra and finishes with
 * RESULT_OK. Because the parent sends QR codes to ScanDispachManager, only non-QR formats come
 * back this way. Each lifecycle override brackets its super call with calls on the tracer e.a.
 * onResume replaces the navigation bar title.
 */
package pelrino.cn.yaocaigou.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.base.widget.YSBNavigationBar;

@Instrumented
public class ScanActivityStyle1 extends YCGScanForSearchActivityV3 {
    /**
     * Extra key under which the caller reads the scanned text from the result intent.
     */
    public static String EXTRA_QR_CODE = "QR_CODE"; // 返回的扫描结果

    @Override
    public void finish() {
        super.finish();
        e.a.j(ScanActivityStyle1.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ScanActivityStyle1.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(ScanActivityStyle1.class.getName());
    }

    @Override
    public void onPause() {
        e.a.g(ScanActivityStyle1.class.getName());
        super.onPause();
        e.a.h(ScanActivityStyle1.class.getName());
    }

    @Override
    public void onRestart() {
        e.a.i(ScanActivityStyle1.class.getName());
        super.onRestart();
    }

    @Override
    public void onResume() {
        e.a.e(ScanActivityStyle1.class.getName());
        super.onResume();
        YSBNavigationBar navigationBar = this.navigationBar;
        if (navigationBar != null) {
            // Replaces the "扫一扫" title that the parent's setViews gives the bar; the null check
            // skips this while the bar has not been built.
            navigationBar.setTitle("扫描快递单号");
        }
        e.a.f(ScanActivityStyle1.class.getName());
    }

    @Override
    public void onStart() {
        e.a.c(ScanActivityStyle1.class.getName());
        super.onStart();
        e.a.d(ScanActivityStyle1.class.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        c tracer = e.a;
    }

    @Override
    public void onResultAction(String resultString) {
        Intent scanIntent = new Intent();
        scanIntent.putExtra(EXTRA_QR_CODE, resultString);
        // The result must be set before finish() for the caller to receive it.
        setResult(Activity.RESULT_OK, scanIntent);
        finish();
    }
}
