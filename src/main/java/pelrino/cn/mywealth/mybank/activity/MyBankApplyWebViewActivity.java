/*
 * Shows a web page for an application flow and adds a JavaScript bridge named "Android". The page
 * can call confirmCashier to close the activity. It can also call uploadLocation to open a
 * location picker, and the chosen location goes back to the page as JSON through sendCallback,
 * tagged with the callback id the page supplied.
 */
package pelrino.cn.mywealth.mybank.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.mywealth.mybank.basewebview.JSWebViewActivity;
import pelrino.cn.mywealth.mybank.basewebview.utils.JSJavaScriptInterface;
import pelrino.cn.mywealth.mybank.locationselector.LocationSelectorView;

public class MyBankApplyWebViewActivity extends JSWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MyBankApplyWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        webView.addJavascriptInterface(new ApplyCashierJSInterface(this, webView), "Android");

        e.a.b(MyBankApplyWebViewActivity.class.getName());
    }

    class ApplyCashierJSInterface extends JSJavaScriptInterface {
        public ApplyCashierJSInterface(Context context, WebView webView) {
            super(context, webView);
        }

        @JavascriptInterface
        public void confirmCashier(String params) {
            finish();
        }

        @JavascriptInterface
        public void uploadLocation(final String callbackId) {
            Log.e("location", callbackId);
            // The catch covers only the scheduling step. Exceptions thrown inside the posted
            // runnable happen later on the UI thread and are not caught here.
            try {
                // JavaScript bridge methods run off the main thread, so the picker dialog is shown
                // through runOnUiThread.
                runOnUiThread(() -> {
                    LocationSelectorView locationSelectorView = LocationSelectorView.newInstance(3, true);
                    locationSelectorView.show(getSupportFragmentManager(),
                            getString(R.string.join_store_location));
                    // callbackId is captured from the page's call so the page can match this reply
                    // to its request; it is sent again for each selection made.
                    locationSelectorView.setOnLocationSelectedListener((locationName, locationType, locationModel) -> {
                        sendCallback(callbackId, locationModel.toJsonString());
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
