/*
 * Downloads images into local directories through a queue that runs one download at a time.
 * onCreate builds the queue and the lock and picks a default directory under the public Pictures
 * folder. onStartCommand turns intent extras into queued requests and calls startDownload for each
 * one. startDownload takes the head of the queue, works out the file name, and either reports an
 * existing file or hands the URL to HttpHelper. Each outcome releases the lock and calls
 * startDownload again, until an empty queue stops the service. Bound clients get the service
 * through the binder to register the listener.
 */
package pelrino.cn.main.service;

import android.Manifest;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.eltetor.common.PermissionUtil;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.http.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StringUtils;

import pelrino.cn.base.BaseService;
import pelrino.cn.config.AppConfig;

/**
 * 用于下载图片的服务，队列下载
 */
public class ImageDownLoadService extends BaseService
{
	/**
	 * FIFO queue: onStartCommand appends at the tail and startDownload removes index 0.
	 */
	public List<ImageDownLoadModel> imageDownLoadModelList;
	/**
	 * True while a request is being handled. startDownload's getAndSet lets only one caller
	 * through, and every exit path sets it back to false before moving to the next request.
	 */
	public AtomicBoolean mLock;
	/**
	 * Directory prefix ending in a separator, which startDownload joins directly with the file
	 * name.
	 */
	public String defaultImageDir;

	/**
	 * Intent extra keys read by onStartCommand. IMAGE_FILE_MANE is honoured only when exactly one
	 * URL is supplied.
	 */
	public static final String DEFAULT_IMAGE_SAVE_DIR = "defaultImageSaveDir";
	public static final String IMAGE_SAVE_DIR = "imageSaveDir";
	public static final String IMAGE_URL = "imageUrl";
	public static final String IMAGE_URLS = "imageUrls";
	public static final String IMAGE_FILE_MANE = "imageFileName";

	/**
	 * May be null; every callback site checks it first.
	 */
	public OnImageDownloadStateListener _onImageDownloadStateListener;
	public ImageDownloadBinder mBinder;

	public interface OnImageDownloadStateListener
	{
		/**
		 * 图片下载完成
		 * @param url
		 * @param photoLocalPath
		 */
		void onImageDownloadFinished(String url, String photoLocalPath);

		/**
		 * 正在下载中
		 * @param total
		 * @param current
		 */
		void onImageDownloading(String url, int total, int current);

		/**
		 * 下载出错
		 * @param url
		 * @param error
		 */
		void onImageDownloadError(String url, String error);
	}

	public void setOnImageDownloadFinishedListener(OnImageDownloadStateListener onImageDownloadStateListener)
	{
		_onImageDownloadStateListener = onImageDownloadStateListener;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Created on the first bind; every later bind returns the same binder.
		if(mBinder == null)
		{
			mBinder = new ImageDownloadBinder();
		}
		return mBinder;
	}

	public class ImageDownloadBinder extends Binder
	{
		public ImageDownLoadService getService()
		{
			return ImageDownLoadService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		imageDownLoadModelList = new ArrayList<ImageDownLoadService.ImageDownLoadModel>();
		mLock = new AtomicBoolean(false);
		// Builds Pictures/<AppConfig.AppName>/ on public external storage.
		File dir = new File(new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString())
				.append(File.separator).append(AppConfig.AppName).toString());
		if (!dir.exists())
		{
			// If the directory can't be created, defaultImageDir stays null and onStartCommand
			// falls back to AppDataPath + "cache/".
			if (!dir.mkdirs())
			{
				return;
			}
		}
		defaultImageDir = dir.getPath() + File.separator;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Stored in the field, so an explicit default also applies to later start commands that
		// omit it.
		if(intent.hasExtra(DEFAULT_IMAGE_SAVE_DIR))
		{
			defaultImageDir = intent.getStringExtra(DEFAULT_IMAGE_SAVE_DIR);
		}
		else if(defaultImageDir == null)
		{
			defaultImageDir = new StringBuilder(AppConfig.AppDataPath).append("cache").append(File.separator).toString();
		}

		// Example: IMAGE_URL "a" plus IMAGE_URLS ["b","c"] queues a, b, c in that order, all
		// sharing one save directory.
		if(intent.hasExtra(IMAGE_URL) || intent.hasExtra(IMAGE_URLS))
		{
			List<String> urlList = new ArrayList<String>();
			if(intent.hasExtra(IMAGE_URL))
			{
				urlList.add(intent.getStringExtra(IMAGE_URL));
			}
			if(intent.hasExtra(IMAGE_URLS))
			{
				urlList.addAll(intent.getStringArrayListExtra(IMAGE_URLS));
			}
			String imageSaveDir = defaultImageDir;
			if(intent.hasExtra(IMAGE_SAVE_DIR))
			{
				imageSaveDir = intent.getStringExtra(IMAGE_SAVE_DIR);
			}
			String name = null;
			// With several URLs a single name would collide, so each request derives its own name
			// from its URL instead.
			if(urlList.size() == 1 && intent.hasExtra(IMAGE_FILE_MANE))
			{
				name = intent.getStringExtra(IMAGE_FILE_MANE);
			}
			for(final String url:urlList)
			{
				ImageDownLoadModel model = new ImageDownLoadModel();
				model.url = url;
				model.localDir = imageSaveDir;
				model.name = name;
				if(imageDownLoadModelList != null)
				{
					imageDownLoadModelList.add(model);
				}

				// Permission is checked per URL. Without it the error is reported for that URL,
				// the lock is cleared and the service is asked to stop, while the model stays in
				// the list.
				if(PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					startDownload();
				}
				else
				{
					logErr(new Exception("\u4e0b\u8f7d\u670d\u52a1\uff0c\u7f3a\u5c11\u6743\u9650\uff01"));
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloadError(url, "no permission");
					}

					mLock.set(false);
					stopSelf();
				}
			}
		}

		return START_NOT_STICKY;
	}

	private void startDownload()
	{
		// getAndSet atomically returns the old value and marks the lock held, so a second caller
		// sees true and returns at once.
		if(!mLock.getAndSet(true))
		{
			// Empty queue: release the lock and stop the service, since no work is left.
			if(imageDownLoadModelList.size() == 0)
			{
				mLock.set(false);
				stopSelf();
				return;
			}
			ImageDownLoadModel model = imageDownLoadModelList.remove(0);
			final String url = model.url;
			final String localDir = model.localDir;
			// A blank URL is reported and skipped; the lock is cleared first so the recursive call
			// can claim it.
			if(url == null || url.trim().equals(""))
			{
				// url为空
				if(_onImageDownloadStateListener != null)
				{
					_onImageDownloadStateListener.onImageDownloadError(url, "url error");
				}

				mLock.set(false);
				startDownload();
				return;
			}

			String name = model.name;
			if(name == null)
			{
				int pos = url.lastIndexOf("/");
				if(pos < 0)
				{
					// url中不包含图片名字
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloadError(url, "url error");
					}

					mLock.set(false);
					startDownload();
					return;
				}
				name = url.substring(pos + 1);
				if(name.equals(""))
				{
					// url中图片名字为空
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloadError(url, "url error");
					}

					mLock.set(false);
					startDownload();
					return;
				}
			}
			
			File localFile = new File(StringUtils.concat(localDir, name));
			// A file that already exists is reported as finished without downloading it again.
			if(localFile.exists())
			{
				// 文件已存在
				if(_onImageDownloadStateListener != null)
				{
					_onImageDownloadStateListener.onImageDownloadFinished(url, localFile.getPath());
				}
				mLock.set(false);
				startDownload();
				return;
			}

			// 开始下载
			new HttpHelper().simpleDownload(url, localDir, name, new HttpHelper.onDownloadStatueListener()
			{
				@Override
				public void onDownloadError(String error)
				{
					LogUtil.LogMsg(getClass(), "\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25---> " + error);
					// The next download is started before the listener hears of this failure, so
					// listener code runs after the queue has moved on.
					mLock.set(false);
					startDownload();
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloadError(url, error);
					}
				}

				@Override
				public void onDownloading(int total, int current)
				{
					LogUtil.LogMsg(getClass(), "\u6b63\u5728\u4e0b\u8f7d\u56fe\u7247---> " + current + " / " + total);
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloading(url, total, current);
					}
				}

				@Override
				public void onDownloadFinished(String downloadPath)
				{
					LogUtil.LogMsg(getClass(), "\u4e0b\u8f7d\u56fe\u7247\u6210\u529f---> " + downloadPath);
					mLock.set(false);
					startDownload();
					if(_onImageDownloadStateListener != null)
					{
						_onImageDownloadStateListener.onImageDownloadFinished(url, downloadPath);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Leaves the lock held, so a later startDownload does nothing unless some path first sets
		// it back to false.
		mLock.set(true);
	}

	/**
	 * One queued request. A null name means startDownload takes it from the URL.
	 */
	public static class ImageDownLoadModel
	{
		public String url;
		public String localDir;
		public String name;
	}
}
