/*
 * A web page that reloads its content each time it returns to the foreground, for example after a
 * repayment flow.
 */
package pelrino.cn.yaozhanggui.MonthPay;

import pelrino.cn.webview.activity.WebViewActivity;

public class MonthPayWebViewActivity extends WebViewActivity
{


    @Override
    public void onResume()
    {
        super.onResume();
        ysbWebView.reload();
    }
}
