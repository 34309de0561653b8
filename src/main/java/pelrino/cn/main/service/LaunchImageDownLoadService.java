/*
 * Downloads one image into a local directory, then stops itself whether the download finished, was
 * skipped or failed. The start intent names the URL and may override the directory. The saved file
 * is named after the URL's last path segment.
 */
package pelrino.cn.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.http.HttpHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import pelrino.cn.base.BaseService;

/**
 * 下载图片服务
 */
public class LaunchImageDownLoadService extends BaseService {
	public static final String IMAGE_URL = "imageUrl";
	public static final String LOCAL_PATH = "localPath";

	private String localPath;
	/**
	 * Set by the first start command, so later start requests during this service's life are
	 * ignored.
	 */
	private AtomicBoolean mLock;

	@Override
	public void onCreate() {
		super.onCreate();
		mLock = new AtomicBoolean(false);
		// The default target is the app-private cache directory with a trailing separator, because
		// the file name is appended to it directly.
		localPath = this.getDir("cache", Context.MODE_PRIVATE).getPath() + File.separator;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!mLock.getAndSet(true)) {
			// A missing intent extra stops the service, and so does a URL that fails the checks
			// below.
			if (intent.hasExtra(IMAGE_URL)) {
				if (intent.hasExtra(LOCAL_PATH)) {
					// An override is used as given, so it needs a trailing separator too.
					localPath = intent.getStringExtra(LOCAL_PATH);
				}
				downloadImage(intent.getStringExtra(IMAGE_URL));
			} else {
				this.stopSelf();
			}
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * 下载图片
	 */
	private void downloadImage(String url) {
		if(url == null || url.trim().equals("")) {
			stopSelf();
			return;
		}
		
		// 获取到文件名
		int index = url.lastIndexOf("/");
		if(index < 0) {
			stopSelf();
			return;
		}
		String filename = url.substring(index + 1);
		if(filename.equals("")) {
			stopSelf();
			return;
		}
		
		// 存在 直接return
		File f = new File(localPath + filename);
		// A file of that name is taken as already downloaded, so nothing is fetched again even if
		// the remote image changed.
		if(f.exists()) {
			stopSelf();
			return;
		}

		HttpHelper helper = new HttpHelper();
		helper.simpleDownload(url, localPath , filename, new HttpHelper.onDownloadStatueListener() {

			@Override
			public void onDownloading(int max, int progress) {
				LogUtil.LogMsg(getClass(), "正在下载广告图片---> " + progress + " / " + max);
			}

			@Override
			public void onDownloadFinished(String savePath) {
				LogUtil.LogMsg(getClass(), "下载广告图片成功---> " + savePath);
				LaunchImageDownLoadService.this.stopSelf();
			}

			@Override
			public void onDownloadError(String errorMsg) {
				LogUtil.LogMsg(getClass(), "下载广告图片失败---> " + errorMsg);
				LaunchImageDownLoadService.this.stopSelf();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLock.set(true);
	}
}
