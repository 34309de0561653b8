/*
 * Shows image popup ads, one ad list per ad type, each only on the page that asked for it. A
 * static entry point keeps one shared helper, which binds a download service when it is created
 * and is rebuilt after ten minutes. Each request fetches the ad list for a type, merges it with
 * the list saved for that type, sends images that are not yet on disk to the download service and
 * shows the first saved ad that is downloaded and not yet shown. Download callbacks write local
 * paths back into the saved list and unbind the service once no type is still in progress.
 */
package pelrino.cn.advertisement.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.eltetor.TITApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.widget.AdvertisePopUpDialog;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.main.service.ImageDownLoadService;

/**
 * 弹窗广告帮助类
 */
public class PopupAdvertisingHelper {

    /**
     * Prefix of a per-user, per-type flag; for type 33 and user 1001 the key is this prefix
     * followed by "33_1001". It is set true when a dialog is shown and false when it is cancelled.
     */
    public static final String SP_HAS_BEEN_SHOWED = "popup_dialog_has_been_showed_";
    public static final String SAVED_POPUP_AD_MODEL = "popup_dialog_advertise_";
    /**
     * Prefix of the key under which the merged ad list of one type is saved; the type number is
     * appended.
     */
    public static final String SAVED_POPUP_AD_LIST_MODEL = "popup_dialog_advertise_list_";

    /**
     * Shared helper, or null before the first request, after the ten-minute refresh and after all
     * downloads end.
     */
    public static PopupAdvertisingHelper mHelper;
    /**
     * Time in milliseconds at which the current shared helper was created.
     */
    public static long timeout;

    /**
     * Type to true while that type is being fetched or downloaded. Entries are removed rather than
     * set false, so every value left in the map is true.
     */
    public Map<Integer, Boolean> typeOnGoingMap = new HashMap<>();
    /**
     * Type to the class name of the page that requested it, taken from the context passed to the
     * static entry point.
     */
    public Map<Integer, String> typeActivityMap = new HashMap<>();
    /**
     * Image URL to its ad model, filled before downloads start so the finish callback can find the
     * ad. If two types use the same URL, the later put wins.
     */
    public Map<String, AdListDetailModel> urlModelMap = new HashMap<>();
    /**
     * Image URL to the ad type that queued it.
     */
    public Map<String, Integer> urlTypeMap = new HashMap<>();

    /**
     * Last dialog shown, with its type and model, kept so it can be cancelled and shown again.
     */
    public AdvertisePopUpDialog mDialog;
    public int mType;

    public AdListDetailModel mCurrentAdModel;

    /**
     * Current user, read at the start of each request and used in the shown-flag key.
     */
    public int userID;

    /**
     * May return null; callers must check.
     */
    public static PopupAdvertisingHelper getInstance() {
        return mHelper;
    }

    /**
     * On connect, registers a listener for download results on the service. Both result callbacks
     * clear the type's in-progress flag on the main thread and unbind once nothing is in progress.
     */
    public ServiceConnection imageDownloadingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ImageDownLoadService.ImageDownloadBinder binder = (ImageDownLoadService.ImageDownloadBinder)service;
            binder.getService().setOnImageDownloadFinishedListener(new ImageDownLoadService.OnImageDownloadStateListener() {
                @Override
                public void onImageDownloading(String url, int total, int current) {

                }

                @Override
                public void onImageDownloadError(String url, String msg) {
                    // Runs on the main thread so these maps are only touched
                    // from the main thread, the same thread the ad-data callback updates them
                    // from.
                    new Handler(Looper.getMainLooper()).post(()-> {
                        // URLs that were never queued by this helper map to no type and clear
                        // nothing.
                        if(urlTypeMap.get(url) != null) {
                            int type = urlTypeMap.get(url);
                            typeOnGoingMap.remove(type);
                        }

                        // An empty map also passes this check, so the service is unbound once the
                        // last type finishes.
                        if(!typeOnGoingMap.values().contains(true)) {  //如果都下完了 unbind service
                            try {
                                TITApplication.mInstance.unbindService(imageDownloadingConnection);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dropping the shared helper makes the next request build a new one,
                            // which binds the service again.
                            mHelper = null;
                        }
                    });
                }

                @Override
                public void onImageDownloadFinished(String url, String fileName) {
                    new Handler(Looper.getMainLooper()).post(()-> {
                        try {
                            // The type is null if this URL was never registered by this instance;
                            // nothing is persisted for it then, but the unbind check still runs.
                            Integer type = urlTypeMap.get(url);
                            AdListDetailModel currentDetailModel = urlModelMap.get(url);
                            if(type != null && currentDetailModel != null) {
                            // Reloads the saved list and sets the path on the saved entry, so the
                            // file location outlives this helper.
                            GetAdDetailModel mDetailModels = (GetAdDetailModel) AdHelper.getSavedAdData(TITApplication.mInstance, SAVED_POPUP_AD_LIST_MODEL + type);
                            if(mDetailModels != null) {
                            for (AdListDetailModel detailModel : mDetailModels.adList) { //更新列表数据
                                // Entries are matched by ad id, not by object identity.
                                if(currentDetailModel.adId == detailModel.adId) {
                                    detailModel.localDownloadPath = fileName;
                                }
                            }
                            AdHelper.saveAdData(TITApplication.mInstance, mDetailModels, SAVED_POPUP_AD_LIST_MODEL + type);
                            }

                            // Also updates the in-memory model so it agrees with the saved copy.
                            currentDetailModel.localDownloadPath = fileName; //更新model数据
                            typeOnGoingMap.remove(type);
                            }
                            if(!typeOnGoingMap.values().contains(true)) {  //如果都下完了 unbind service
                                // Unlike the error path, this unbind is not in its own try; the
                                // outer catch covers a failure.
                                TITApplication.mInstance.unbindService(imageDownloadingConnection);
                                mHelper = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed; the result listener exists only after
     * onServiceConnected runs.
     */
    public PopupAdvertisingHelper() {
        //初始化时 绑定下载服务
        Intent intent = new Intent(TITApplication.mInstance, ImageDownLoadService.class);
        TITApplication.mInstance.bindService(intent, imageDownloadingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 清除所有数据
     */
    public void clearAllAdData() {
        try {
            Context context = TITApplication.mInstance;
            // Removes the saved lists for types 33 and 34 only; downloaded image files and shown
            // flags are left as they are.
            AdHelper.deleteAdData(context, SAVED_POPUP_AD_LIST_MODEL + 33);
            AdHelper.deleteAdData(context, SAVED_POPUP_AD_LIST_MODEL + 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消当前页面的弹窗 下次进入时可重新显示
     */
    public static void cancelCurrentDialog() {
        // Does nothing when no shared helper exists.
        if(mHelper != null) {
            mHelper.cancelShowDialog();
        }
    }

    /**
     * 显示被取消的弹窗
     */
    public static void showCanceledDialog() {
        if(mHelper != null) {
            // Goes through the normal show path, so nothing appears if no ad was shown before or
            // its page is no longer on top.
            mHelper.showAdvertisingPopupDialog(mHelper.mType, mHelper.mCurrentAdModel);
        }
    }


    /**
     * 取消当前页面的弹窗显示的逻辑
     */
    private void cancelShowDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            TITApplication.mInstance.getTheTopActivity();
            // Resetting the flag marks the ad as cancelled, so it can be shown again when the user
            // returns to the page.
            AppConfig.setUserDefault(SP_HAS_BEEN_SHOWED + mType + "_" + userID, false); //当前页弹窗标识关闭，代表其被取消。返回时仍要能够显示
        }

    }

    /**
     * dismiss弹出的弹窗
     */
    public static void dismissDialog() {
        // Unlike cancelCurrentDialog, this leaves the shown flag true.
        if(mHelper != null) {
            if(mHelper.mDialog != null && mHelper.mDialog.isShowing()) {
                mHelper.mDialog.dismiss();
            }
        }
    }

    /**
     * 获取弹窗广告，与缓存对比后下载新图片，并显示一张未显示过的弹窗
     */
    private void instanceShowPopupAdvertisingAfterDownload(int type) {
        // Read on every request so the shown-flag key follows the user who is logged in now.
        this.userID = YSBUserManager.getUserID();

        // A second request for a type that is still being fetched or downloaded is dropped.
        if(typeOnGoingMap.containsKey(type) && typeOnGoingMap.get(type)) { //当前类型正在获取或下载中
            return;
        }
        typeOnGoingMap.put(type, true); //该类型下载开始

        Context context = TITApplication.mInstance;
        // The callback may run later; the in-progress flag set above covers the whole fetch and
        // download.
        AdHelper.getAdData(type, -1, new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> adModels) {
                if(adModels != null && adModels.size() > 0) {
                    // Only the first group of the response is used.
                    GetAdDetailModel adModel = adModels.get(0);
                    GetAdDetailModel savedModel = (GetAdDetailModel) AdHelper.getSavedAdData(context, SAVED_POPUP_AD_LIST_MODEL + type); //取缓存列表

                    // An empty ad list deletes every cached image of this type and then its saved
                    // list.
                    if(adModel == null || adModel.adList.size() == 0) { //没有广告 删除缓存的图片和列表
                        if(savedModel != null && savedModel.adList.size() > 0) {
                            for (AdListDetailModel adListDetailModel : savedModel.adList) {
                                FileUtil.deleteFile(adListDetailModel.localDownloadPath);
                            }
                        }
                        AdHelper.deleteAdData(context, SAVED_POPUP_AD_LIST_MODEL + type);
                        return;
                    }

                    List<String> imgUrls = new ArrayList<>();
                    if (adModel.adList.size() > 0) {

                        //将拿到的数据与本地的缓存对比，缓存中已不存在于新数据的移除并删除文件
                        List<AdListDetailModel> needDelAdList = new ArrayList<>();
                        if (savedModel != null) {
                            for (AdListDetailModel savedAdListModel : savedModel.adList) {
                                Log.e("check ad detail 1", savedAdListModel.adId + "|" + savedAdListModel.isShown +"|"  + type);
                                boolean flag = false;
                                for (AdListDetailModel newAdListModel : adModel.adList) {
                                    if (savedAdListModel.adId == newAdListModel.adId) { //如果旧的跟新的里面有相同的ID,说明是同一张图
                                        flag = true;
                                        break;
                                    }
                                }
                                if(!flag) { //新列表中已没有 删除图片文件并从缓存列表移除
                                    FileUtil.deleteFile(savedAdListModel.localDownloadPath);
                                    needDelAdList.add(savedAdListModel);
                                }
                            }

                            // Removal happens after the loop, because removing inside a for-each
                            // over the same list would throw ConcurrentModificationException.
                            savedModel.adList.removeAll(needDelAdList); //移除掉
                            AdHelper.saveAdData(context, savedModel, SAVED_POPUP_AD_LIST_MODEL + type); //把移除后的缓存model再次保存
                        } else {
                            // With nothing saved, the new list is stored as it is, and its local
                            // paths are filled in later by the download callback.
                            AdHelper.saveAdData(context, adModel, SAVED_POPUP_AD_LIST_MODEL + type); //保存model;
                        }

                        // For example, with saved [A shown, B missing file] and new [B, C], A was
                        // removed above, B is queued again with isShown reset, and C is queued and
                        // appended, leaving the saved list as [B, C].
                        List<AdListDetailModel> needAddAdList = new ArrayList<>();
                        for (AdListDetailModel detailModel : adModel.adList) {
                            if (savedModel != null) {   //找出需要下载的图片
                                boolean flag = false;
                                for (AdListDetailModel savedAdListDetailModel : savedModel.adList) {
                                    Log.e("check ad detail", savedAdListDetailModel.adId + "|" + savedAdListDetailModel.isShown +"|"  + type);
                                    if(savedAdListDetailModel.adId == detailModel.adId) {
                                        flag = true; //缓存列表中存在这个ad

                                        // A null path means this ad was never downloaded.
                                        File file = savedAdListDetailModel.localDownloadPath == null ? null : new File(savedAdListDetailModel.localDownloadPath);
                                        if(file == null || !file.exists()) { //如果没下载成功，下
                                            // Resetting isShown lets an image that is downloaded
                                            // again be shown again.
                                            savedAdListDetailModel.isShown = false;
                                            imgUrls.add(detailModel.imgUrl);
                                        }
                                        break;
                                    }
                                }
                                if(!flag) {  //另外拿来的数据里查找到新的。那就下,并且把这个添加到保存列表中
                                    imgUrls.add(detailModel.imgUrl);
                                    needAddAdList.add(detailModel);
                                }
                            } else {  //若以前没有缓存 那都往待下列表里放, 下载完后回调持久化
                                imgUrls.add(detailModel.imgUrl);
                            }

                            urlModelMap.put(detailModel.imgUrl, detailModel);
                            urlTypeMap.put(detailModel.imgUrl, type);
                        }

                        if (savedModel != null) {
                            savedModel.adList.addAll(needAddAdList); //新添加的数据存入缓存
                            AdHelper.saveAdData(context, savedModel, SAVED_POPUP_AD_LIST_MODEL + type); //把添加后的缓存model再次保存
                        }

                        if (imgUrls.size() > 0) {
                            Intent intent = new Intent(context, ImageDownLoadService.class);
                            // The cast works because imgUrls was created as an ArrayList.
                            intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imgUrls);
                            context.startService(intent);
                            imgUrls.clear();
                        }

                        // Only saved entries are checked. Images queued just now have no file yet,
                        // so they are shown on a later request.
                        if (savedModel != null) {   //显示第一张未显示过且已下载的弹窗
                            for (AdListDetailModel savedAdListDetailModel : savedModel.adList) {
                                Log.e("ad detail", savedAdListDetailModel.adId + "|" + savedAdListDetailModel.isShown +"|"  + type);
                                File file = savedAdListDetailModel.localDownloadPath == null ? null : new File(savedAdListDetailModel.localDownloadPath);
                                // Only the first entry that is both unshown and downloaded is
                                // used, and only on its own page, so each call shows at most one ad per type.
                                if (!savedAdListDetailModel.isShown && file != null && file.exists() && checkIsInCorrectPage(type)) { //未显示过且图片下载完成，显示后返回
                                    showAdvertisingPopupDialog(type, savedAdListDetailModel);

                                    // Marked shown and saved once the dialog has been shown on
                                    // the page that asked for it.
                                    savedAdListDetailModel.isShown = true;
                                    AdHelper.saveAdData(context, savedModel, SAVED_POPUP_AD_LIST_MODEL + type); //弹一次设置为true

                                    typeOnGoingMap.remove(type); //该类型处理结束
                                    return;
                                }

                                // The flag is cleared after the first entry that is not shown, so
                                // later requests for this type are no longer blocked.
                                typeOnGoingMap.remove(type); //该类型处理结束
                            }

                        }
                    }
                }
            }

            @Override
            public void getNoData() {
                // With no data, nothing is downloaded or shown; only the flag is cleared.
                typeOnGoingMap.remove(type); //该类型处理结束
            }
        });
    }

    /**
     * 显示弹窗广告，仅在对应页面位于顶部时显示
     */
    private void showAdvertisingPopupDialog(int type, AdListDetailModel currentMode) {
        // A model without a local image path is never shown.
        if(currentMode == null || CommonUtil.isStringEmpty(currentMode.localDownloadPath)) {
            return;
        }

        // Checked again here because showCanceledDialog calls this method directly.
        if (!checkIsInCorrectPage(type)) {
            return;
        }

        Activity activity = TITApplication.mInstance.getTheTopActivity();
        // The dialog is attached to the activity now on top, which the check above has matched to
        // this type's page.
        AdvertisePopUpDialog dialog = new AdvertisePopUpDialog(activity);
        dialog.show();
        dialog.setBackground(currentMode.localDownloadPath);
        // The click captures this model and activity, so it acts on the ad that was shown.
        dialog.setOnAdvertisingClickListener((v) -> {
            AdHelper.ADOnclick(currentMode, activity);
        });

        // Kept for cancel and show-again. The shown flag is then set true for this type and user.
        this.mDialog = dialog;
        this.mType = type;
        this.mCurrentAdModel = currentMode;

        //记录当前页弹窗已显示
        AppConfig.setUserDefault(SP_HAS_BEEN_SHOWED + type + "_" + userID, true);
    }

    /**
     * Compares the fully qualified class name of the top activity. A type with no registered page
     * gives null, which never equals, so the result is false.
     */
    private boolean checkIsInCorrectPage(int type) {
        Activity activity = TITApplication.mInstance.getTheTopActivity();
        if (activity == null) {
            return false;
        }

        String activityName = typeActivityMap.get(type);
        return activity.getClass().getName().equals(activityName);
    }

    /**
     * 启动广告弹窗：获取广告、下载图片并在对应页面显示
     */
    public static void showPopupAdvertisingAfterDownload(Context context, int type)  {
        // A null context stops here, before any helper is created.
        if(context == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // 10 × 60 × 1000 = 600000 ms. Because timeout starts at zero, the first call always
        // passes, and a helper made 11 minutes ago (660000 ms) is dropped and rebuilt.
        if(now - timeout > 10 * 60 * 1000) { //缓存有效时间，10分钟，强制刷新一次
            if(mHelper != null) {
                try {
                    // The service may already be unbound by a download callback, so a failure here
                    // is caught.
                    TITApplication.mInstance.unbindService(mHelper.imageDownloadingConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mHelper = null;
        }

        if(mHelper == null) {
            mHelper = new PopupAdvertisingHelper();
            // The ten-minute window starts only when a new helper is made, not on every request.
            timeout = now;
        }
        // The page is registered before the fetch so that checkIsInCorrectPage can match it when
        // the data arrives.
        mHelper.typeActivityMap.put(type, context.getClass().getName());
        mHelper.instanceShowPopupAdvertisingAfterDownload(type);
    }
}
