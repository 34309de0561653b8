/*
 * Shows the web page for changing the bound bank card, with its own title and navigation style. It
 * adds a JavaScript bridge named "Android" whose showToast reads a JSON string and shows an image
 * toast built from it.
 */
package pelrino.cn.mywealth.mybank.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.JsonHelper;

import pelrino.cn.R;
import pelrino.cn.mywealth.mybank.basewebview.JSWebViewActivity;
import pelrino.cn.mywealth.mybank.basewebview.utils.JSJavaScriptInterface;
import pelrino.cn.yaocaigou.widgets.ImageToast;

public class ModifyBankcardActivityActivity extends JSWebViewActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        g.a.a(v, this);
        v.getId();
        g.a.b(v, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ModifyBankcardActivityActivity.class.getName());
        super.onCreate(savedInstanceState);
        this.navigationBar.setTitle("修改绑定的银行卡");

        this.navigationBar.changeStyle(2);

        // Pages call into this bridge through the name "Android".
        webView.addJavascriptInterface(new ApplyCashierJSInterface(this, webView), "Android");

        e.a.b(ModifyBankcardActivityActivity.class.getName());
    }


    class ApplyCashierJSInterface extends JSJavaScriptInterface {
        public ApplyCashierJSInterface(Context context, WebView webView) {
            super(context, webView);
        }

        @JavascriptInterface
        @Override
        public void showToast(String params) {
            ImageToast toast = new ImageToast(this.mContext);
            // A type of "1" picks the success icon, and any other value picks the failure icon.
            // For example, {"type":"1","text":"OK"} shows OK with the success image.
            toast.setImaRes(JsonHelper.getValueByName(params, "type").equals("1") ? R.drawable.toast_success : R
                    .drawable.toast_failed);
            // Appending "" means a null text value is shown as the string "null" instead of
            // passing null.
            toast.setText(JsonHelper.getValueByName(params, "text") + "");
            toast.show();
        }
    }
}
