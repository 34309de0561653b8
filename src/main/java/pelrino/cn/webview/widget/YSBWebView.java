/*
 * Wraps WebView with a hidden failure view and a thin horizontal progress bar, both added as
 * children when it is built, and sets its settings and clients in init. Events from the
 * YSBWebViewClient and YSBWebViewChromeClient listeners go to an optional WebViewCallback and also
 * drive these views. A load start shows the bar and animates it toward 90, and a background thread
 * polls every 500 ms until the chrome client reports 100. PbHandler then runs fadeAnim on the
 * handler's thread to finish and fade the bar. An error shows the failure view until a later title
 * arrives with no error.
 */
package pelrino.cn.webview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.eltetor.web.serverselector.DevModeManager;

import java.lang.ref.WeakReference;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBLoadingFailed;
import pelrino.cn.webview.util.YSBWebViewChromeClient;
import pelrino.cn.webview.util.YSBWebViewClient;

/**
 * 一个webview，内部包含了一些简单的操作，缩放等
 * 会默认添加一个细的progressbar。
 */
@Instrumented
public class YSBWebView extends WebView {

    /**
     * Message code that the watcher thread posts to PbHandler once mProgress reaches 100.
     */
    public static final int PAGE_FINISH = 0;

    /**
     * Set by onError and cleared by the next onGetTitle, so the title of a failed load leaves the
     * failure view visible.
     */
    public boolean pageError = false; //检查页面是否出错

    public WebViewCallback callback;

    public YSBLoadingFailed failedView;
    public ProgressBar progressBar;

    public ObjectAnimator animator;

    /**
     * Written to 0 on load start and to 100 by the chrome progress listener; the watcher thread
     * reads it to know when to stop polling.
     */
    public int mProgress = 0;

    /**
     * Created in the constructors, so its Handler is bound to the Looper of the thread that builds
     * the view, and PAGE_FINISH work runs there rather than on pbThread.
     */
    public PbHandler handler;
    /**
     * At most one watcher at a time: onProgressShow and destroy interrupt and null it, and
     * startAnim only starts a new one while it is null.
     */
    public Thread pbThread;

    /**
     * Holds the last URL passed to onOverrideUrlLoading, not the URL given to loadUrl.
     */
    public String mLoadingUrl;

    //设置以后，会在加载完成后清空历史
    public boolean needClearHistory = false;

    /**
     * Holds the view weakly so a pending PAGE_FINISH message does not keep a discarded view
     * reachable.
     */
    private static class PbHandler extends Handler {

        public WeakReference<YSBWebView> mTarget;

        public PbHandler(YSBWebView view) {
            mTarget = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            YSBWebView view = mTarget.get();

            switch (msg.what) {
                case PAGE_FINISH:
                    view.fadeAnim();
                    break;
            }

        }
    }

    public YSBWebView(Context context) {
        super(context);
        handler = new PbHandler(this);
        init();
    }

    public YSBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new PbHandler(this);
        init();
    }

    /**
     * Finishes the bar in two stages: progress runs from its current value to 100 over 1 s, then
     * alpha goes from 1 to 0 over 500 ms and the bar is set GONE. A still-running 90 % animation
     * is cancelled first so the two do not fight over progress. Returns at once if hideProgressBar
     * has removed the bar.
     */
    private void fadeAnim() {
        if (progressBar == null) return;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
                animator2.setDuration(500);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                animator2.start();
            }
        });
        animator.start();
    }

    @Override
    public SslCertificate getCertificate() {
        // Shows a short toast each time the certificate is read, then returns the platform's
        // certificate unchanged.
        Toast.makeText(getContext(), "getcert", Toast.LENGTH_SHORT).show();
        return super.getCertificate();
    }

    public String getLoadingUrl() {
        return mLoadingUrl;
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        // Once this nulls the field, load starts skip the bar and fadeAnim returns early, so the
        // bar stays hidden for the life of the view; calling it a second time throws because the
        // field is already null.
        progressBar.setVisibility(View.GONE);
        progressBar = null;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void init() {
        setViews();

        // Content debugging is switched on only when DevModeManager.isDefault() is false, and only
        // on API 19 and later where the static method exists.
        if (Build.VERSION.SDK_INT >= 19) {
            setWebContentsDebuggingEnabled(!DevModeManager.isDefault());
        }

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Compatibility mode lets the WebView load some insecure subresources on secure pages; the
        // call exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Appends a fixed client token to the default user agent, so servers can tell this WebView
        // apart from a plain browser.
        settings.setUserAgentString(settings.getUserAgentString() + " YsbPro/4.28.0");
        addJavascriptInterface(getContext().getClass(), "javatojs");

        // Runs last, after setViews, because the listeners it installs use failedView and
        // progressBar.
        setClients();
    }

    /**
     * 设定是否要在加载完后清空之前的历史
     *
     * @param needClearHistory true会在加载完成后清空历史
     */
    public void needClearHistory(boolean needClearHistory) {
        // One-shot: onClearHistory clears the history only while this is true and then resets it.
        this.needClearHistory = needClearHistory;
    }

    private void resetProgressBar() {
        // Alpha must go back to 1 because a previous fadeAnim left the bar at 0 alpha.
        progressBar.setProgress(0);
        progressBar.setAlpha(1f);
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 设定一些网页的client
     */
    private void setClients() {
        YSBWebViewClient client = new YSBWebViewClient();
        // Bridges client events to the callback and to the failure view, progress bar and history
        // flag.
        client.setOnGetTitleListener(new YSBWebViewClient.getTitleListener() {
            @Override
            public void onGetTitle(String title) {
                if (callback != null) callback.onClientGetTitle(title);
                if (!pageError) {
                    failedView.setVisibility(View.GONE);
                }
                pageError = false;
            }

            @Override
            public void onError() {
                failedView.setVisibility(View.VISIBLE);
                pageError = true;
                if (callback != null) callback.onClientError();
            }

            @Override
            public void onProgressShow() {
                if (callback != null) callback.onClientProgressShow();
                // Stops any watcher from the previous load; it returns on the interrupt without
                // posting PAGE_FINISH, so the old load cannot fade the new bar.
                if (pbThread != null) {
                    pbThread.interrupt();
                    pbThread = null;
                }
                mProgress = 0;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    resetProgressBar();
                    // The bar creeps to 90 over 5 s and waits there; only the watcher's
                    // PAGE_FINISH takes it to 100.
                    startAnim(90);
                }
            }

            @Override
            public void onClearHistory(WebView wv, String url, boolean b) {
                if (needClearHistory) {
                    YSBWebView.this.clearHistory();
                    needClearHistory = false;
                }
            }

            @Override
            public void onOverrideUrlLoading(String url) {
                mLoadingUrl = url;
            }
        });
        WebViewInstrumentation.setsetWebViewClient( this, client );

        YSBWebViewChromeClient chromeClient = new YSBWebViewChromeClient();
        chromeClient.setOnGetTitleListener(new YSBWebViewChromeClient.getTitleListener() {
            @Override
            public void onGetTitle(String title) {
                if (callback != null) callback.onChromeGetTitle(title);
            }

            @Override
            public void onGetUploadMsgLollipop(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                if (callback != null) callback.onChromeGetUploadMessageLollipop(uploadMsg, fileChooserParams);
            }

            @Override
            public void onGetUploadMessage(ValueCallback<Uri> valueCallback) {
                if (callback != null) callback.onChromeGetUploadMessage(valueCallback);
            }

            @Override
            public void onGetProgress(int newProgress) {
                if (callback != null) callback.onChromeGetProgress(newProgress);
                // Only a report of exactly 100 is stored, which is what ends the watcher's loop;
                // lower values reach the callback but leave mProgress alone.
                if (newProgress == 100) {
                    mProgress = newProgress;
                }
            }
        });
        this.setWebChromeClient(chromeClient);
    }

    /**
     * The failure view covers the whole WebView and starts GONE; its reload button reloads the
     * page and calls hideContent on itself.
     */
    private void setViews() {
        failedView = new YSBLoadingFailed(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        failedView.setLayoutParams(params);
        failedView.setMarginTop(0);
        failedView.setOnReloadClickListener(v -> {
            YSBWebView.this.reload();
            failedView.hideContent();
        });
        failedView.setVisibility(GONE);
        addView(failedView);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 2 dp tall across the full width, drawn with the app's progress_horizontal
        // drawable.
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 2));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal));
        progressBar.setLayoutParams(params2);
        addView(progressBar);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Precondition: progressBar is non-null, which onProgressShow checks before calling. Example:
     * from 0 to 90 over 5000 ms, the bar reaches about 45 after 2.5 s.
     */
    private void startAnim(int progress) {
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);
        animator.setDuration(5000);
        animator.start();

        //加一个子线程，来监视进度
        if (pbThread == null) {
            pbThread = new Thread(() -> {
                // Polls every 500 ms, so the fade starts up to half a second after the chrome
                // client reports 100.
                while (!(mProgress == 100)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                handler.sendEmptyMessage(PAGE_FINISH);
            });
            pbThread.start();
        }
    }

    @Override
    public void destroy() {
        // Interrupting the watcher first keeps it from posting PAGE_FINISH to a destroyed view.
        if (pbThread != null) {
            pbThread.interrupt();
            pbThread = null;
        }
        super.destroy();
    }

    /**
     * Subclasses must handle both title events and both upload variants; error, progress-show and
     * progress events are optional no-ops.
     */
    public static abstract class WebViewCallback {
        /**
         * client获取到标题
         */
        public abstract void onClientGetTitle(String title);

        /**
         * chrome获取到标题
         */
        public abstract void onChromeGetTitle(String title);

        /**
         * 发生了错误
         */
        public void onClientError() {

        }

        public void onClientProgressShow() {

        }

        public void onChromeGetProgress(int progress) {

        }

        public abstract void onChromeGetUploadMessageLollipop(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);

        public abstract void onChromeGetUploadMessage(ValueCallback<Uri> valueCallback);
    }

}
