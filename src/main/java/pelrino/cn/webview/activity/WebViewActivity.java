package pelrino.cn.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;


import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.webview.util.YSBJavaScriptInterface;
import pelrino.cn.webview.widget.YSBWebView;

/**
 * 通用网页界面：打开 intent 中 "url" 的地址，标题取网页标题；"right_text" 为 "true" 时右上角显示“关闭”。
 * 返回时网页能后退则后退，否则关闭。网页通过 "javatojs"（YSBJavaScriptInterface）调用原生功能。
 */
public class WebViewActivity extends BaseActivity {

    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_RIGHT_TEXT = "right_text";
    public static final String INTENT_KEY_PAGE_FLAG = "page_flag";

    /** 网页发起支付（YSBJavaScriptInterface.inquiryPay）的请求码 */
    public static final int REQUEST_CODE_WEB_PAY = 6699;
    /** 网页选择文件的请求码 */
    public static final int REQUEST_CODE_FILE_CHOOSER = 6700;

    /**
     * 页面标识：网页控制右上角按钮时用来找到对应的页面
     */
    public String PAGE_FLAG = "";

    public YSBNavigationBar navigationbar;
    public YSBWebView ysbWebView;
    public YSBJavaScriptInterface javaScriptInterface;

    public String url;
    public boolean isShowRightText = false;

    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageLollipop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParam();
        initViews();
        if (!TextUtils.isEmpty(url)) {
            ysbWebView.loadUrl(url);
        }
    }

    /**
     * 读取入参
     */
    public void getIntentParam() {
        Intent intent = getIntent();
        url = intent.getStringExtra(INTENT_KEY_URL);
        isShowRightText = "true".equals(intent.getStringExtra(INTENT_KEY_RIGHT_TEXT));
        String flag = intent.getStringExtra(INTENT_KEY_PAGE_FLAG);
        PAGE_FLAG = flag == null ? "" : flag;
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationbar = new YSBNavigationBar(this);
        root.addView(navigationbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ysbWebView = new YSBWebView(this);
        root.addView(ysbWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        navigationbar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isShowRightText) {
            navigationbar.enableRightTextView("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        javaScriptInterface = new YSBJavaScriptInterface(this, ysbWebView);
        ysbWebView.addJavascriptInterface(javaScriptInterface, "javatojs");
        ysbWebView.setCallback(new YSBWebView.WebViewCallback() {
            @Override
            public void onClientGetTitle(String title) {
                setPageTitle(title);
            }

            @Override
            public void onChromeGetTitle(String title) {
                setPageTitle(title);
            }

            @Override
            public void onChromeGetUploadMessageLollipop(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                }
                uploadMessageLollipop = uploadMsg;
                openFileChooser();
            }

            @Override
            public void onChromeGetUploadMessage(ValueCallback<Uri> valueCallback) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = valueCallback;
                openFileChooser();
            }
        });
    }

    /**
     * 网页地址形式的标题不显示
     */
    private void setPageTitle(String title) {
        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            navigationbar.setTitle(title);
        }
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
        } catch (Exception ex) {
            deliverChosenFile(null);
        }
    }

    private void deliverChosenFile(Uri uri) {
        if (uploadMessageLollipop != null) {
            uploadMessageLollipop.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessageLollipop = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            deliverChosenFile(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        } else if (requestCode == REQUEST_CODE_WEB_PAY && data != null) {
            // 支付结果交给网页的回调函数
            String callbackParam = data.getStringExtra(WebPayPaymentProcessActivity.INTENT_KEY_CALLBACK_PARAM);
            String result = data.getStringExtra(WebPayPaymentProcessActivity.INTENT_KEY_RESULT);
            if (callbackParam != null) {
                javaScriptInterface.sendCallback(callbackParam, result == null ? "{}" : result);
            }
        }
    }

    /**
     * 调用网页的 AppCallJs 函数，参数为 JSON
     */
    public void callJs(final String json) {
        if (ysbWebView == null) {
            return;
        }
        ysbWebView.post(new Runnable() {
            @Override
            public void run() {
                ysbWebView.loadUrl("javascript:AppCallJs(" + json + ")");
            }
        });
    }

    /**
     * 导航栏样式，见 YSBNavigationBar.STYLE_ORANGE / STYLE_WHITE
     */
    public void changeStyle(int style) {
        navigationbar.changeStyle(style);
    }

    /**
     * 右上角文字按钮：text 为空时隐藏；点击后在本页打开 url
     */
    public void setNavigationRightText(String text, final String url) {
        if (TextUtils.isEmpty(text)) {
            navigationbar.setRightVisibility(View.GONE);
            return;
        }
        navigationbar.setRightVisibility(View.VISIBLE);
        navigationbar.enableRightTextView(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    ysbWebView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (ysbWebView != null && ysbWebView.canGoBack()) {
            ysbWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (ysbWebView != null) {
            ysbWebView.stopLoading();
            ysbWebView.removeJavascriptInterface("javatojs");
            ysbWebView.destroy();
        }
        super.onDestroy();
    }
}
