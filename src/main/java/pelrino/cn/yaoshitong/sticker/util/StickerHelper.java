/*
 * Keeps a stored sticker list and the downloaded sticker images in step with the server list.
 * syncSticker fetches the remote list and hands it to compareWithLocal, which deletes files for
 * stickers no longer listed remotely, downloads new ones through ImageDownLoadService and then
 * rewrites the stored JSON list. Each image file is named by MD5Util.PwdMd5 of its URL under
 * STICKER_DOWNLOAD_PATH, which is how getStickerUri finds it. Callers waiting on a missing image
 * are queued by URL in mOnGetUriListenerMap and released by the shared service listener when that
 * download ends; destroy unbinds the service and drops the queue.
 */
package pelrino.cn.yaoshitong.sticker.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.widget.ImageView;

import com.eltetor.TITApplication;
import com.eltetor.common.FileUtil;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.MD5Util;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.main.service.ImageDownLoadService;
import pelrino.cn.yaoshitong.sticker.model.StickerModel;
import pelrino.cn.yaoshitong.sticker.net.StickerWebHelper;
import pelrino.cn.yaoshitong.sticker.widget.StickerGroupView;

public class StickerHelper {
	/**
	 * Directory for downloaded sticker images; deleting it removes every sticker at once.
	 */
	public final static String STICKER_DOWNLOAD_PATH = AppConfig.AppDataPath + "sticker/";
	/**
	 * Name of the app-private context file that holds the sticker list as JSON.
	 */
	public final static String LOCAL_STICKER_LIST = "StickerList";

	/**
	 * Built together with mConnection on the first download and handed to the service once bound;
	 * both are reused by later downloads until destroy.
	 */
	public static ImageDownLoadService.OnImageDownloadStateListener _listener;
	public static ServiceConnection mConnection;

	/**
	 * Callers waiting for an image, keyed by sticker URL; created lazily and emptied entry by
	 * entry as downloads end.
	 */
	public static Map<String, List<OnGetUriListener>> mOnGetUriListenerMap;

	// 同步图钉列表
	public static void syncSticker() {
		syncSticker(null);
	}

	/**
	 * A given view first shows the stored list and is refreshed with the remote list on success;
	 * on error or failure nothing happens, so the view keeps the stored list.
	 */
	public static void syncSticker(final StickerGroupView stickerGroupView) {
		if (null != stickerGroupView) {
			List<StickerModel> localStickerList = getLocalStickerModelList();
			stickerGroupView.setData(localStickerList);
		}
		StickerWebHelper.getStickers(new IModelResultListener<StickerModel>() {
			@Override
			public void onSuccess(String result, StickerModel originReturnModel, List<StickerModel> returnModelList, String resultMsg, String errorMsg) {
				compareWithLocal(returnModelList);
				if (null != stickerGroupView) {
					stickerGroupView.setData(returnModelList);
				}
			}

			@Override
			public void onError(String result) {

			}

			@Override
			public void onFail(String result, String resultMsg, String errorMsg) {

			}

			@Override
			public boolean onGetResultModel(NetResultModel model) {
				return true;
			}
		});
	}

	/**
	 * Clearing both fields lets the next download build a new listener and connection; queued
	 * callers are dropped without ever being called back.
	 */
	public static void destroy() {
		if (null != mConnection) {
			TITApplication.mInstance.unbindService(mConnection);
			_listener = null;
			mConnection = null;
		}

		if (null != mOnGetUriListenerMap) {
			mOnGetUriListenerMap.clear();
		}
		mOnGetUriListenerMap = null;
	}

	// 对比远程与本地图钉列表，并作相应同步操作
	public static void compareWithLocal(List<StickerModel> stickerModelList) {
		if (null == stickerModelList || 0 == stickerModelList.size()) {
			// 远程图钉列表为空，保存空表到本地，并删除本地已下载的图钉
			saveStickerModelListToLocal(null);
			FileUtil.delete(STICKER_DOWNLOAD_PATH);
			return;
		}

		List<StickerModel> localStickerModelList = getLocalStickerModelList();
		if (null == localStickerModelList) { // 本地图钉列表为空，直接从远程下载
			downloadSticker(stickerModelList);
		} else {
			List<StickerModel> deleteList = new ArrayList<StickerModel>();
			// A copy of the remote list, so stickers already stored can be removed from it without
			// changing the caller's list.
			List<StickerModel> downloadList = new ArrayList<StickerModel>(stickerModelList);
			for (StickerModel stickerModel : localStickerModelList) {
				if (!stickerModelList.contains(stickerModel)) { // 不存在于远程列表，删除该图钉
					deleteList.add(stickerModel);
				} else { // 存在于远程列表，不重复下载
					downloadList.remove(stickerModel);
				}
			}
			deleteSticker(deleteList); // 删除
			downloadSticker(downloadList); // 下载
		}

		// Written on both branches, so after any non-empty sync the stored list equals the remote
		// one.
		saveStickerModelListToLocal(stickerModelList);
	}

	// 从本地获取图钉Model列表 
	public static List<StickerModel> getLocalStickerModelList() {
		// Stays null unless at least one map entry is parsed, so callers get either null or a
		// non-empty list, never an empty one.
		List<StickerModel> localStickerModelList = null;
		String localStickerListString = null;
		try {
			localStickerListString = FileUtil.readContextFile(TITApplication.mInstance, LOCAL_STICKER_LIST);
			List<?> list = JsonHelper.json2List(localStickerListString);
			if (null != list) {
				for (Object object : list) {
					if (object instanceof Map<?, ?>) {
						StickerModel stickerModel = new StickerModel();
						stickerModel.setModelByMap((Map) object);
						if (null == localStickerModelList) {
							localStickerModelList = new ArrayList<StickerModel>();
						}
						localStickerModelList.add(stickerModel);
					}
				}
			}
		} catch (Exception e) {
		}
		return localStickerModelList;
	}

	// 保存图钉Model列表到本地
	public static void saveStickerModelListToLocal(List<StickerModel> stickerModelList) {
		// The old file goes first, so passing null leaves no stored list at all.
		FileUtil.deleteContextFile(TITApplication.mInstance, LOCAL_STICKER_LIST);
		if (null == stickerModelList) {
			return;
		}
		String stickerModelListStr = JsonHelper.list2Json(stickerModelList);
		FileUtil.saveContextFile(TITApplication.mInstance, LOCAL_STICKER_LIST, stickerModelListStr);
	}

	// 删除所有图钉
	public static void deleteAll() {
		FileUtil.delete(STICKER_DOWNLOAD_PATH);
	}

	// 删除指定图钉列表
	public static void deleteSticker(List<StickerModel> stickerModelList) {
		if (null == stickerModelList || 0 == stickerModelList.size()) {
			return;
		}
		for (StickerModel model : stickerModelList) {
			deleteSticker(model);
		}
	}

	// 删除指定图钉
	public static void deleteSticker(StickerModel stickerModel) {
		if (null == stickerModel || null == stickerModel.url) {
			return;
		}
		// The same path downloadSticker saves to, so only that sticker's image is removed.
		String stickerDownloadPath = StickerHelper.STICKER_DOWNLOAD_PATH + MD5Util.PwdMd5(stickerModel.url);
		if (StringUtils.isNotEmpty(stickerDownloadPath)) {
			FileUtil.delete(stickerDownloadPath);
		}
	}

	// 下载指定图钉列表
	public static void downloadSticker(List<StickerModel> stickerModelList) {
		if (null == stickerModelList || 0 == stickerModelList.size()) {
			return;
		}
		for (StickerModel stickerModel : stickerModelList) {
			downloadSticker(stickerModel);
		}
	}

	// 下载指定图钉
	public static void downloadSticker(StickerModel stickerModel) {
		if (null == stickerModel || null == stickerModel.url) {
			return;
		}

		Intent intent = new Intent(TITApplication.mInstance, ImageDownLoadService.class);
		intent.putExtra("imageUrl", stickerModel.url);
		intent.putExtra("imageSaveDir", STICKER_DOWNLOAD_PATH);
		intent.putExtra("imageFileName", MD5Util.PwdMd5(stickerModel.url));

		// Listener and connection are created once and reused; each call still binds and starts
		// the service with its own intent.
		if (null == mConnection) {
			_listener = new ImageDownLoadService.OnImageDownloadStateListener() {

				@Override
				public void onImageDownloading(String imageUrl, int finishedSize, int totalSize) {

				}

				@Override
				public void onImageDownloadFinished(String imageUrl, String imagePath) {
					// Every caller queued for this URL gets the file Uri once and the entry is
					// removed, so later requests queue afresh.
					if (null != mOnGetUriListenerMap
							&& mOnGetUriListenerMap.containsKey(imageUrl)) {
						List<OnGetUriListener> onGetUriListenerList = mOnGetUriListenerMap.remove(imageUrl);
						Uri uri = Uri.fromFile(new File(imagePath));
						for (OnGetUriListener onGetUriListener : onGetUriListenerList) {
							onGetUriListener.onGetUri(uri);
						}
					}
				}

				@Override
				public void onImageDownloadError(String imageUrl, String errorMsg) {
					// On failure the queued callers receive null, which setStickerImageView turns
					// into the placeholder image.
					if (null != mOnGetUriListenerMap
							&& mOnGetUriListenerMap.containsKey(imageUrl)
							&& mOnGetUriListenerMap.containsKey(imageUrl)) {
						List<OnGetUriListener> onGetUriListenerList = mOnGetUriListenerMap.remove(imageUrl);
						for (OnGetUriListener onGetUriListener : onGetUriListenerList) {
							onGetUriListener.onGetUri(null);
						}
					}
				}

			};

			mConnection = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {

				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					((ImageDownLoadService.ImageDownloadBinder) binder)
							.getService().setOnImageDownloadFinishedListener(_listener);
				}
			};
		}

		TITApplication.mInstance.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		TITApplication.mInstance.startService(intent);
	}

	/**
	 * Returns a file Uri only when the image is already on disk, otherwise null; nothing is
	 * downloaded here.
	 */
	public static Uri getStickerUri(StickerModel stickerModel) {
		if (null == stickerModel || null == stickerModel.url) {
			return null;
		}

		Uri uri = null;
		String stickerPath = StickerHelper.STICKER_DOWNLOAD_PATH + MD5Util.PwdMd5(stickerModel.url);

		File file = new File(stickerPath);
		if (file.exists()) {
			uri = Uri.fromFile(file);
		}

		return uri;
	}

	/**
	 * With the file on disk the listener is called at once; otherwise it is queued under the URL
	 * and a download is started, so several requests for one image wait on the same entry.
	 */
	public static void getStickerUriAsync(final StickerModel stickerModel, OnGetUriListener onGetUriListener) {
		Uri uri = getStickerUri(stickerModel);

		if (null == onGetUriListener) {
			return;
		}

		if (null != uri) {
			onGetUriListener.onGetUri(uri);
		} else {
			if (null == mOnGetUriListenerMap) {
				mOnGetUriListenerMap = new HashMap<String, List<StickerHelper.OnGetUriListener>>();
			}
			if (mOnGetUriListenerMap.containsKey(stickerModel.url)) {
				List<OnGetUriListener> listeners = mOnGetUriListenerMap.get(stickerModel.url);
				mOnGetUriListenerMap.put(stickerModel.url, listeners);
				listeners.add(onGetUriListener);
			} else {
				List<OnGetUriListener> listeners = new ArrayList<StickerHelper.OnGetUriListener>();
				listeners.add(onGetUriListener);
				mOnGetUriListenerMap.put(stickerModel.url, listeners);
			}
			StickerHelper.downloadSticker(stickerModel);
		}

	}

	public static void setStickerImageView(final StickerModel stickerModel, final ImageView view) {
		setStickerImageView(stickerModel, view, false, -1);
	}

	public static void setStickerImageView(final StickerModel stickerModel, final ImageView view, final boolean bNeedEraseColor, final int color) {
		if (null != view) {
			// Both the lookup and the image update are posted to the view, so the ImageView is
			// changed on its own thread even when the callback comes from a download.
			view.post(new Runnable() {

				@Override
				public void run() {
					StickerHelper.getStickerUriAsync(stickerModel, new OnGetUriListener() {

						@Override
						public void onGetUri(final Uri uri) {
							if (null != view) {
								view.post(new Runnable() {

									@Override
									public void run() {
										if (null != uri) {
											if (bNeedEraseColor) {
												// Loads the bitmap from the file path and passes it
												// with color to ImageUtil.eraseBG before display.
												Bitmap bmp = ImageUtil.eraseBG(ImageUtil.getBitmap(uri.getPath()), color);
												view.setImageBitmap(bmp);
											} else {
												view.setImageURI(uri);
											}
											view.postInvalidate();
										} else {
											// A null Uri means the download failed, so a
											// placeholder drawable is shown.
											view.setImageResource(R.drawable.ic_image);
										}
									}
								});
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Receives the sticker's file Uri, or null when its download failed.
	 */
	public interface OnGetUriListener {
		void onGetUri(Uri uri);
	}
}
