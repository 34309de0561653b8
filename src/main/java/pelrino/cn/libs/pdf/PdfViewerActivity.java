/*
 * Shows a PDF named by a Uri from the launching intent, with the title in the navigation bar.
 * PDFView loads a non-http Uri directly. A Uri starting with "http" is first downloaded into the
 * cache directory by DownloadAsyncTask, which publishes percentage progress and then loads the
 * saved file on the main thread. While loading, a ProgressBar animates in segments toward each
 * target. On both success and error, fadeAnim completes the bar to 100 and hides it. onDestroy
 * cancels any download still running.
 */
package pelrino.cn.libs.pdf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.welvilio.k.e;
import com.github.barteksc.pdfviewer.PDFView;
import com.eltetor.web.http.HttpHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;

public class PdfViewerActivity extends BaseActivity
{
    /**
     * Keys shared with PDFViewManager: EXTRA_URI carries a Parcelable Uri, EXTRA_TITLE an optional
     * String.
     */
    public static final String EXTRA_URI = "_uri";
    public static final String EXTRA_TITLE = "_title";

    public PDFView mPdfView;
    public ProgressBar mProgressBar;
    public YSBNavigationBar mNavigationBar;
    public ObjectAnimator mAnimator;

    public Uri _uri;
    public String _title;

    public DownloadAsyncTask _downloadAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        e.a.a(PdfViewerActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer_activity);
        // When preInit fails the activity is already finishing, so init and set are skipped.
        if (!preInit())
        {
            e.a.b(PdfViewerActivity.class.getName());
            return;
        }

        init();
        set();
        e.a.b(PdfViewerActivity.class.getName());
    }

    private boolean preInit()
    {
        Intent intent = getIntent();
        _uri = intent.getParcelableExtra(EXTRA_URI);
        if (_uri == null)
        {
            showToast("获取文件失败");
            finish();
            return false;
        }
        _title = intent.getStringExtra(EXTRA_TITLE);
        // A missing title falls back to the Uri's text.
        if (_title == null) _title = _uri.toString();
        return true;
    }

    private void init()
    {
        mNavigationBar = findViewById(R.id.pdf_viewer_activity_nav);
        mProgressBar = findViewById(R.id.pdf_viewer_activity_progress_bar);
        mPdfView = findViewById(R.id.pdf_viewer_activity_pdfview);
    }

    private void set()
    {
        mNavigationBar.setTitle(_title);
        mNavigationBar.setRightListener(v -> finish());

        // The prefix test also matches "https"; any other scheme, such as file or content, is
        // loaded without downloading.
        if (_uri.toString().startsWith("http"))
        {
            _downloadAsyncTask = new DownloadAsyncTask(this);
            _downloadAsyncTask.execute(_uri);
        }
        else
        {
            mPdfView.fromUri(_uri)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(nbPages -> {
                        fadeAnim();
                    })
                    .onError(t -> {
                        showToast(t.getMessage());
                        fadeAnim();
                    })
                    .load();
            // The bar creeps toward 90 over 5 s while rendering, until the onLoad or onError
            // callback's fadeAnim replaces that animation and finishes at 100.
            startAnim(90);
        }

    }

    private void startAnim(int progress)
    {
        startAnim(progress, 5000);
    }

    /**
     * Each call cancels the previous animator and starts from the bar's current value, so
     * successive targets join into one motion: updates of 25 then 60 animate 0→25, then 25→60,
     * over 200 ms each.
     */
    private void startAnim(int progress, int duration)
    {
        mProgressBar.setVisibility(View.VISIBLE);
        //进度条分段
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.getProgress(), progress);
        mAnimator.setDuration(duration);
        mAnimator.start();
    }

    /**
     * Runs the bar to 100 over 1 s, then fades its alpha from 1 to 0 over 500 ms, then sets it
     * GONE; only the new animator carries this listener, so a cancelled segment triggers no fade.
     */
    private void fadeAnim()
    {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.getProgress(), 100);
        mAnimator.setDuration(1000);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
                alphaAnimator.setDuration(500);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
                alphaAnimator.start();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (_downloadAsyncTask != null)
        {
            // Once the task is marked cancelled, the isCancelled check in onDownloading stops the
            // transfer, and AsyncTask calls onCancelled instead of onPostExecute.
            _downloadAsyncTask.cancel(true);
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a pending download does not keep it
     * alive. Each main-thread callback re-reads the reference and returns if it has been cleared.
     */
    static class DownloadAsyncTask extends AsyncTask<Uri, Integer, String>
    {
        public String localPath;
        public WeakReference<PdfViewerActivity> pdfViewerActivityWeakReference;

        public DownloadAsyncTask(PdfViewerActivity activity)
        {
            if (activity != null)
            {
                // The cache path is captured on the main thread at construction so doInBackground
                // never touches the activity; with a null activity, localPath stays null and
                // doInBackground returns null.
                localPath = activity.getCacheDir().getPath();
            }
            pdfViewerActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public String doInBackground(Uri... params)
        {
            if (params == null || params.length == 0) return null;
            if (localPath == null) return null;
            String url = params[0].toString();
            // Naming the file by the URL's hash makes the same URL always map to the same cache
            // file name.
            String fileName=url.hashCode()+".pdf";
            // Collects the path passed to onDownloadFinished. It is read as soon as simpleDownload
            // returns, so only a path appended by then reaches onPostExecute.
            StringBuilder sb = new StringBuilder();
            HttpHelper httpHelper=new HttpHelper();
            httpHelper.simpleDownload(url,
                    localPath, fileName, false,false,0, new HttpHelper.onDownloadStatueListener() {
                        @Override
                        public void onDownloadError(String error) {
                        }
                        @Override
                        public void onDownloadFinished(String localPath) {
                            sb.append(localPath);
                        }
                        @Override
                        public void onDownloading(int totalsize, int downloadedsize) {
                            if (isCancelled())
                            {
                                // deliberately throws to abort the running download
                                int i = Integer.valueOf("throw an except");
                                return;
                            }
                            // Integer percentage, e.g. 512 of 2048 bytes gives 25; an unknown
                            // totalsize publishes nothing.
                            if (totalsize > 0) publishProgress((int) (100L * downloadedsize / totalsize));
                        }
                    });
            // Returns an empty string when the download errors, which onPostExecute reports as a
            // failure.
            return sb.toString();
        }

        @Override
        public void onCancelled(String s)
        {
            super.onCancelled(s);
        }

        @Override
        public void onPostExecute(String filePath)
        {
            // Runs on the main thread; the activity may already have been collected.
            PdfViewerActivity pdfViewerActivity = pdfViewerActivityWeakReference.get();
            if (pdfViewerActivity == null) return;
            if (CommonUtil.isStringEmpty(filePath))
            {
                pdfViewerActivity.showToast("获取文件失败");
                pdfViewerActivity.fadeAnim();
                return;
            }
            pdfViewerActivity.mPdfView.fromUri(Uri.fromFile(new File(filePath)))
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(nbPages -> {
                        pdfViewerActivity.fadeAnim();
                    })
                    .onError(t -> {
                        pdfViewerActivity.showToast(t.getMessage());
                        pdfViewerActivity.fadeAnim();
                    })
                    .load();
            // The bar is reset to 0 after the download phase so the rendering phase shows its own
            // segment up to 90 over 500 ms, which fadeAnim then finishes.
            pdfViewerActivity.mProgressBar.setProgress(0);
            pdfViewerActivity.startAnim(90,500);
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
            PdfViewerActivity pdfViewerActivity = pdfViewerActivityWeakReference.get();
            if (pdfViewerActivity == null) return;
            // The single percentage that onDownloading published.
            int p = progress[0];
            pdfViewerActivity.startAnim(p, 200);
        }

    }

}
