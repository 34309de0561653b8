/*
 * Checks the server for a newer app version and reacts in three ways: static calls that open an
 * update activity straight from a check result, a shared instance that runs one check at a time
 * and reports to queued listeners, and an update dialog. The dialog's accept button either starts
 * UpdateService to download the package or opens the returned URL with ACTION_VIEW. The shared
 * instance lives in mHelper. It is created on demand by manualCheckUpdate(listener),
 * showUpdateDialogAfterChecked and forceShowUpdateDialog, and set back to null when a check ends
 * without a dialog request or the dialog is accepted or rejected. bShowingUpdateDialog is static,
 * so every instance sees whether a dialog is already up, and a rejected version name is saved to
 * user defaults under SP_LAST_REJECT_VERSION_NAME.
 */
package pelrino.cn.home.checkUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pelrino.cn.advertisement.util.PopupAdvertisingHelper;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.checkUpdate.activity.AutoDownloadUpdateActivity;
import pelrino.cn.home.checkUpdate.activity.AutoUpdateActivity;
import pelrino.cn.home.checkUpdate.activity.ManualUpdateActivity;
import pelrino.cn.home.checkUpdate.model.UpdateModel;
import pelrino.cn.home.checkUpdate.net.CheckUpdateWebHelper;
import pelrino.cn.home.checkUpdate.widget.UpdateDialog;

public class UpdateHelper extends BaseObject {

    //保存已拒绝的版本
    public static final String SP_LAST_REJECT_VERSION_NAME = "last_reject_version_name";
    //是否展示更新提示框
    public static boolean bShowingUpdateDialog = false;
    /**
     * Shared instance behind the static listener, post-check dialog and forced dialog entry
     * points; nulling it makes the next call start fresh with a new model and an empty listener
     * list.
     */
    public static UpdateHelper mHelper;

    /**
     * Loaded from user defaults at construction; the reject handler writes the same key.
     */
    public String lastRejectVersion;
    /**
     * Result of the last successful instanceCheckUpdate; it stays null on a fresh instance, so the
     * forced dialog shows nothing until a check has succeeded.
     */
    public UpdateModel mUpdateModel;
    /**
     * Set atomically when a request starts, so overlapping calls join the running check instead of
     * sending another.
     */
    public AtomicBoolean bChecking = new AtomicBoolean(false);
    public boolean bDownloading =false;
    /**
     * When true, a successful check shows the non-forced dialog instead of dropping mHelper.
     */
    public boolean bNeedShowDialog = false;
    /**
     * Callers waiting on the current check; each callback path notifies them all once and then
     * clears the list.
     */
    public List<OnCheckUpdateListener> checkUpdateListeners= new ArrayList<>();
    public UpdateHelper() {
        lastRejectVersion = AppConfig.getUserDefault(SP_LAST_REJECT_VERSION_NAME,String.class);
    }

    /**
     * Description:
     * 【自动更新用】使用 {@link AutoUpdateActivity} 展示更新提示框
     *
     * @param ctx 上下文
     */
    public static void autoCheckUpdate( final Context ctx) {
        CheckUpdateWebHelper.checkUpdate(new IModelResultListener<UpdateModel>() {
            @Override
            public void onSuccess(String calledMethod, UpdateModel resultModel, List<UpdateModel> resultListModel, String msg, String extra) {
                // Only a version name different from AppConfig's opens AutoUpdateActivity; unlike
                // the dialog path, isLatestVersion is not consulted here, and the model travels in
                // the "update_model" extra.
                if (resultModel != null && !resultModel.appVersion.equals(AppConfig.getVersionName())) {
                    Intent intent = new Intent(ctx, AutoUpdateActivity.class);
                    intent.putExtra("update_model", resultModel);
                    ctx.startActivity(intent);
                }
                LogUtil.LogMsg(getClass(), "获取自动更新成功！\n更新信息提示是：" + msg);
            }

            @Override
            public void onError(String error) {
                LogUtil.LogMsg(getClass(), "获取自动更新异常！\n" + "error --> " + error);
            }

            @Override
            public void onFail(String resultCode, String res, String extra) {
                // A failed check is shown to the user as well as logged, while an error is only
                // logged.
                Toast.makeText(ctx, res, Toast.LENGTH_SHORT).show();
                LogUtil.LogMsg(getClass(), "获取自动更新失败了！\n" + "resultMsg --> " + res);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    //==============================================================================================

    public static void autoDownloandUpdate(Context context, String updateDec) {

        // Builds a model locally instead of asking the server: the description comes from the
        // caller and the URL from AppInfo.getInfo(7), the value showUpdateDialog compares against
        // to choose the in-app download.
        UpdateModel model = new UpdateModel();
        model.updateDec = updateDec;
        model.url = AppInfo.getInfo(7);

        Intent intent = new Intent(context, AutoDownloadUpdateActivity.class);
        intent.putExtra("update_model", model);
        // Needed because context may not be an activity, and Android requires a new task to start
        // an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //================================================

    private void downloadUpdatePackage() {
        // Does nothing until a check has stored mUpdateModel.
        if (mUpdateModel == null) return;

        downloadUpdatePackage(mUpdateModel.url);
    }

    private void downloadUpdatePackage(String downloaUrl) {
        // An empty URL is ignored; otherwise UpdateService is started through the application
        // context and performs the download.
        if (CommonUtil.isStringEmpty(downloaUrl)) return;

        Intent intent = new Intent(TITApplication.mInstance, UpdateService.class);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, downloaUrl);
        TITApplication.mInstance.startService(intent);
    }

    /**
     * Description:
     * 展示更新提示框
     *
     * @param updateModel 返回的数据实体
     * @param bForce      是否是强制显示更新提示
     */
    private void showUpdateDialog(final UpdateModel updateModel, boolean bForce, onDialogItemClickListener listener) {
        // A null model is ignored, and a non-forced call also backs off while a dialog is already
        // showing.
        if (updateModel == null) return;

        if (!bForce && bShowingUpdateDialog) return;

        // The dialog is attached to whatever activity is currently on top.
        Activity activity = TITApplication.mInstance.getTheTopActivity();

        //强制显示时直接提示，否则仅在接口告知的版本号与本地版本号不同且本地不是最新版本时才提示更新。
        if (bForce || (!updateModel.appVersion.equals(AppConfig.getVersionName()) && updateModel.isLatestVersion == 0)) {
            // For example, local 2.0.0 and server 2.1.0 with isLatestVersion 0 show the dialog;
            // the same versions with isLatestVersion 1 show nothing unless forced.
            final UpdateDialog dialog = new UpdateDialog(activity, updateModel);

            dialog.show();

            /*
             * 设置接受事件
             */
            dialog.setOnAcceptListener(v -> {

                //执行相应功能
                if (listener != null)
                    listener.onAccept();

                // A URL equal to AppInfo.getInfo(7) means a direct package download, which reads
                // mUpdateModel, the model every caller here passes in as updateModel; any other
                // URL is opened with ACTION_VIEW, and any exception while starting it is logged
                // and toasted.
                if (updateModel.url.equals(AppInfo.getInfo(7))) {//纯apk更新
                    downloadUpdatePackage();
                } else { //通过网页更新
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateModel.url)));
                    } catch (Exception e) {
                        LogUtil.LogErr(UpdateHelper.class, "", e);
                        Toast.makeText(activity, "跳转网页异常", Toast.LENGTH_SHORT).show();
                    }
                }

                // Accepting or rejecting releases the shared helper and the showing flag, so the
                // next check starts from a new instance; the accept path does not dismiss the
                // dialog itself.
                mHelper = null;
                bShowingUpdateDialog = false;
            });

            /*
             * 设置拒绝事件
             */
            dialog.setOnRejectListener(v -> {
                //执行相应功能
                if (listener != null)
                    listener.onRejected();

                dialog.dismiss();

                //记录已拒绝的版本
                AppConfig.setUserDefault(SP_LAST_REJECT_VERSION_NAME, updateModel.appVersion);

                mHelper = null;

                bShowingUpdateDialog = false;
            });

            // Whenever the dialog is dismissed, PopupAdvertisingHelper.showCanceledDialog is
            // called; bShowingUpdateDialog is not reset here.
            dialog.setOnDismissListener(dialog1 -> {
                //取消弹出广告
                PopupAdvertisingHelper.showCanceledDialog();
            });

            // Set only when a dialog was actually shown.
            bShowingUpdateDialog = true;
        }
    }

    /**
     * Description:
     * 【手动更新用】使用 {@link  ManualUpdateActivity} 展示更新提示框
     *
     * @param ctx 上下文
     */
    public static void manualCheckUpdate(final Context ctx) {
        CheckUpdateWebHelper.checkUpdate(new IModelResultListener<UpdateModel>() {
            @Override
            public void onSuccess(String calledMethod, UpdateModel resultModel, List<UpdateModel> resultListModel, String msg, String extra) {
                // With no model, the server's message is toasted if there is one; any non-null
                // model opens ManualUpdateActivity, even when the version matches.
                if (resultModel == null) {
                    //没有获取到更新数据
                    if (msg != null && !msg.isEmpty()) {
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    Intent intent = new Intent(ctx, ManualUpdateActivity.class);
                    intent.putExtra("update_model", resultModel);
                    ctx.startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                // Both error and failure text go straight to a toast.
                Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String resultCode, String res, String extra) {
                Toast.makeText(ctx, res, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    public static void manualCheckUpdate(final OnCheckUpdateListener listener){
        // Reuses the shared instance, so a listener added while a check is running is notified
        // when that check finishes.
        if(mHelper == null){
            mHelper = new UpdateHelper();
        }
        mHelper.checkUpdateListeners.add(listener);
        mHelper.instanceCheckUpdate();

    }


    private void instanceCheckUpdate(){
        // getAndSet returns the old value: if a check is already in flight, this call only relies
        // on the listener it queued.
        if(bChecking.getAndSet(true))
            return;
        CheckUpdateWebHelper.checkUpdate(new IModelResultListener<UpdateModel>() {
            @Override
            public void onSuccess(String calledMethod, UpdateModel resultModel, List<UpdateModel> resultListModel, String msg, String extra) {
                mUpdateModel = resultModel;
                LogUtil.LogMsg(getClass(), "获取自动更新成功！\n更新信息提示是：" + msg);

                // For example, local 1.0 and server 1.1 with isLatestVersion 0 give hasNewVersion
                // true; the same pair with isLatestVersion 1, or equal versions, give false, and
                // forceUpdate is simply the model flag.
                boolean hasNewVersion = mUpdateModel != null && !mUpdateModel.appVersion.equals(AppConfig.getVersionName()) && mUpdateModel.isLatestVersion == 0;
                boolean forceUpdate = mUpdateModel != null && mUpdateModel.forceUpdate;

                for(OnCheckUpdateListener listener : checkUpdateListeners){
                    if(listener != null){
                        // The model's message is preferred; with no model the server's msg is
                        // passed instead.
                        listener.onCheckUpdate(true,hasNewVersion,forceUpdate,mUpdateModel != null ? mUpdateModel.message : msg);
                    }
                }
                checkUpdateListeners.clear();

                // If the dialog was requested, the helper stays in mHelper until the dialog's
                // accept or reject handler clears it, or indefinitely with bNeedShowDialog still
                // set if showUpdateDialog decides not to show; otherwise it is dropped here.
                if(bNeedShowDialog)
                    showUpdateDialog(mUpdateModel);
                else
                    mHelper = null;
            }

            @Override
            public void onError(String error) {

                // onError clears bChecking itself, while onSuccess and onFail leave that to
                // onGetResultModel.
                bChecking.set(false);
                for(OnCheckUpdateListener listener : checkUpdateListeners){
                    if(listener != null){
                        listener.onCheckUpdate(false,false,false,error);
                    }
                }
                checkUpdateListeners.clear();
                LogUtil.LogMsg(getClass(), "获取自动更新异常！\n" + "error --> " + error);
                mHelper = null;
            }

            @Override
            public void onFail(String resultCode, String res, String extra) {
                for(OnCheckUpdateListener listener : checkUpdateListeners){
                    if(listener != null){
                        listener.onCheckUpdate(false,false,false,res);
                    }
                }
                checkUpdateListeners.clear();

                LogUtil.LogMsg(getClass(), "获取自动更新失败了！\n" + "resultMsg --> " + res);
                mHelper = null;
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Resets the in-flight flag so a later instanceCheckUpdate call sends a new
                // request.
                bChecking.set(false);
                return true;
            }
        });
    }

    public static void showUpdateDialogAfterChecked(){

        if(mHelper == null){
            mHelper = new UpdateHelper();
        }
        mHelper.instanceCheckUpdate();
        // Set after the request starts, so it takes effect only if onSuccess runs after this
        // method returns; the call also joins a check that is already running.
        mHelper.bNeedShowDialog = true;
    }
    /**
     * Description:
     * 强制显示更新提示
     */
    private void showUpdateDialogForce(onDialogItemClickListener listener) {
        // Forced display skips the showing and version checks but still needs a stored
        // mUpdateModel.
        showUpdateDialog(mUpdateModel, true, listener);
    }
    private void showUpdateDialog() {
        showUpdateDialog(mUpdateModel);
    }
    private void showUpdateDialog(final UpdateModel updateModel){
        showUpdateDialog(updateModel,false,null);
    }
    /**
     * Description:
     * 强制显示更新提示框
     */
    public static void forceShowUpdateDialog() {
        forceShowUpdateDialog(null);
    }

    /**
     * Description:
     * 强制显示更新提示框
     */
    public static void forceShowUpdateDialog(UpdateHelper.onDialogItemClickListener listener) {
        // On a newly created helper mUpdateModel is null, so nothing is shown; a model survives in
        // mHelper only after a check made with bNeedShowDialog set.
        if(mHelper == null){
            mHelper = new UpdateHelper();
        }
        mHelper.showUpdateDialogForce(listener);
    }

    /**
     * 获取更新窗口显示的状态
     *
     * @return true--窗口正在显示 false--窗口没显示
     */
    public static boolean isUpdateDialogShowing() {
        return bShowingUpdateDialog;
    }

    public interface OnCheckUpdateListener{
        /**
         * success is false on error or failure, where hasNewVersion and forceUpdate are also false
         * and message carries the error text.
         */
        void onCheckUpdate(boolean success,boolean hasNewVersion,boolean forceUpdate,String message);
    }

    /**
     * Both callbacks run before the dialog's own accept or reject handling.
     */
    public interface onDialogItemClickListener {
        void onAccept();

        void onRejected();
    }
}
