/*
 * Downloads an update package in the background and then hands it to the system installer.
 * onStartCommand takes the URL from the EXTRA_DOWNLOAD_URL extra and starts a DownloadTask unless
 * one is already running. The task shows a progress notification and saves the file under
 * AppConfig.apkDownLoadPath. It then either launches an APK install intent or posts a notification
 * that targets this service again with the same URL. isDownloading is cleared and the service
 * stops itself when the task finishes, provided the service is still reachable through the task's
 * weak reference.
 */
package pelrino.cn.home.checkUpdate;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.eltetor.TITApplication;
import com.eltetor.common.FileUtil;
import com.eltetor.web.http.HttpHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import pelrino.cn.R;
import pelrino.cn.base.BaseService;
import pelrino.cn.base.NotificationHelper;
import pelrino.cn.config.AppConfig;

public class UpdateService extends BaseService {
    /**
     * Read again by onPostExecute for the retry notification; a new start command overwrites it
     * even while a download runs.
     */
    public String downloadUrl = null;
    /**
     * Keeps a second start command from launching another DownloadTask; cleared in onPostExecute.
     */
    public boolean isDownloading = false;

    public static final String EXTRA_DOWNLOAD_URL = "apkDownloadUrl";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without the URL extra are ignored; START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        if (intent.hasExtra(EXTRA_DOWNLOAD_URL)) {
            downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            downloadNewPackage();
        }
        return START_NOT_STICKY;
    }

    /**
     * 下载新版本
     */
    private void downloadNewPackage() {
        try {
            if (downloadUrl == null) {
                return;
            }
            if (isDownloading) {
                return;
            }

            isDownloading = true;
            new DownloadTask(this).execute(downloadUrl);

        } catch (Exception e) {
            logErr(e);
        }
    }

    /**
     * Static and holding the service only weakly, so the running task does not keep a destroyed
     * service in memory; onPreExecute and onPostExecute return early when it is gone.
     */
    static class DownloadTask extends AsyncTask<String, Integer, String> {
        public NotificationHelper helper = new NotificationHelper();

        public int id;
        public RemoteViews updateRemoteViews;

        public WeakReference<UpdateService> updateServiceWeakReference;

        public DownloadTask(UpdateService service) {
            updateServiceWeakReference = new WeakReference<UpdateService>(service);
        }

        public UpdateService getService() {
            return updateServiceWeakReference.get();
        }

        @Override
        public String doInBackground(String... params) {

            final StringBuilder result = new StringBuilder();

            String urlpath = params[0];
            String filenammeString = "";

            //以最后一个 / 后面字符串为名字
            int i = urlpath.lastIndexOf("/");
            // For example, .../files/app-release.apk gives app-release.apk; a URL ending in a
            // slash or containing none leaves the name empty, and that, ".", or ".." fall back to
            // AppName plus the current milliseconds.
            if (i > 0) {
                filenammeString = urlpath.substring(i + 1);
            }
            if (filenammeString.isEmpty() || ".".equals(filenammeString) || "..".equals(filenammeString)) {
                filenammeString = AppConfig.AppName + "_" + System.currentTimeMillis();
            }

            // Removes any earlier file of the same name before downloading.
            FileUtil.deleteFile(AppConfig.apkDownLoadPath + filenammeString);

            HttpHelper download = new HttpHelper();
            download.simpleDownload(urlpath, AppConfig.apkDownLoadPath, filenammeString, false, false, 3, new HttpHelper.onDownloadStatueListener() {
                @Override
                public void onDownloadFinished(String filename) {
                    result.append(filename);
                }

                @Override
                public void onDownloading(int totalLenth, int currentLenth) {
                    // Passes total as values[0] and current as values[1].
                    onProgressUpdate(totalLenth, currentLenth);
                }

                @Override
                public void onDownloadError(String res) {
                }
            });

            // The result is read right after simpleDownload returns, so only a filename reported
            // by then counts; null tells onPostExecute the download failed.
            return result.toString().isEmpty() ? null : result.toString();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (getService() == null) {
                return;
            }

            // If the service is gone, id stays 0 and no notification is created.
            id = helper.getAnUnUseID();

            updateRemoteViews = new RemoteViews(getService().getPackageName(), R.layout.notificateion_download_newversion);
            updateRemoteViews.setImageViewResource(R.id.notification_download_newversion_iv_icon, R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
            updateRemoteViews.setTextViewText(R.id.notification_download_newversion_tv_ondownloading, "正在更新应用");
            updateRemoteViews.setTextViewText(R.id.notification_download_newversion_tv_percent, "0/0");
            // Progress starts at 0 of 100 with text 0/0 until the first update.
            updateRemoteViews.setProgressBar(R.id.notification_download_newversion_pb_process, 100, 0, false);

            helper.showNotification("更新提示", "正在更新应用", updateRemoteViews, true, id);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            helper.setTextByID(id, R.id.notification_download_newversion_tv_percent, values[1] + "/" + values[0]);
            // For example, total 2000 and current 500 show 500/2000 and 25 percent; the division
            // is in float, so a total of 0 throws nothing.
            helper.setProcessByID(id, R.id.notification_download_newversion_pb_process, (int) ((values[1] * 100.0f) / values[0]));
            helper.refreshNotificationByID(id);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getService() == null) {
                return;
            }

            // The progress notification is removed before either outcome is shown.
            helper.deleteNotification(id);

            if (result == null) {
                Bundle bundle = new Bundle();
                // The URL is stored under EXTRA_DOWNLOAD_URL, the key onStartCommand checks, so
                // the service this notification targets receives it again.
                bundle.putString(UpdateService.EXTRA_DOWNLOAD_URL, getService().downloadUrl);
                helper.showNotification("(>_<)~更新失败", "点击重新下载", null, false, UpdateService.class, bundle, helper.getAnUnUseID());

            } else {
                //执行安装操作
                Intent intent = new Intent();
                // Needed because the intent is started from the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileUri = FileProvider.getUriForFile(getService(), "pelrino.cn.fileprovider", new File(result));
                } else {
                    fileUri = Uri.fromFile(new File(result));
                }
                // The APK MIME type routes the intent to the system package installer.
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                TITApplication.mInstance.startActivity(intent);
            }
            // Clearing the flag and stopping the service ends this download cycle; a later start
            // command begins a new one.
            getService().isDownloading = false;
            getService().stopSelf();
        }
    }
}
