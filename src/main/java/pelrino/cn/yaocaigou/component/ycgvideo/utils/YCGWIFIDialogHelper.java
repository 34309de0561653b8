/*
 * Shows one confirmation dialog before a video plays without WiFi and records the user's answer in
 * two static flags. checkWIFIDialog builds and shows a new dialog only when none is showing. Each
 * button sets its flag, drops the dialog and then calls the matching callback. dismissDialog
 * closes the dialog without touching the flags. init sets both flags back to false, so callers
 * must call it before asking again.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.utils;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 类描述：非WiFi状态下的视频播放确认框
 */

public class YCGWIFIDialogHelper {

    /**
     * 确认框的回调
     */
    public interface OnWIFIDialogCallBack {
        /**
         * 取消
         */
        void onDismiss(UniversalDialog dialog);

        /**
         * 继续
         */
        void onContinue2Play(UniversalDialog dialog);
    }

    /**当前用户点了'暂停'*/
    public static boolean isDialogDismissed = false;

    /**用户点了继续播放*/
    public static boolean isUsageAllowed = false;

    /**wifiDialog*/
    public UniversalDialog mWIFIDialog;

    /**
     * Single shared instance. It keeps the dialog while it is showing, which holds the Context it
     * was created with.
     */
    public static final YCGWIFIDialogHelper ourInstance = new YCGWIFIDialogHelper();

    public static YCGWIFIDialogHelper getInstance() {
        return ourInstance;
    }

    /**
     * 确认框未显示时弹出
     */
    public void checkWIFIDialog(Context activity, OnWIFIDialogCallBack callback){


        // A dialog that still exists but is no longer showing gets replaced, so repeated calls
        // while one is up do not stack dialogs.
        if(mWIFIDialog == null || !mWIFIDialog.isShowing()){
            mWIFIDialog = new UniversalDialog(activity);
            mWIFIDialog.setTitleBarVisibility(false);
            // Not cancelable, so the user has to choose one of the two buttons, and one of the
            // flags gets set.
            mWIFIDialog.setCancelable(false);
            mWIFIDialog.setContent("当前未连接WiFi，继续播放会消耗移动数据流量，是否继续播放视频？");
            mWIFIDialog.addButton("暂停播放", 2, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(UniversalDialog dialog, View view) {
                    // The flag is set before the callback runs, so the callback already sees the
                    // choice.
                    isDialogDismissed = true;
                    mWIFIDialog.dismiss();
                    mWIFIDialog = null;
                    callback.onDismiss(dialog);
                }
            });
            mWIFIDialog.addButton("继续播放", 1, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(UniversalDialog dialog, View view) {
                    isUsageAllowed = true;
                    mWIFIDialog.dismiss();
                    mWIFIDialog = null;
                    callback.onContinue2Play(dialog);
                }
            });
            mWIFIDialog.show();
        }
    }

    /**
     * 取消弹框 (退出该页面 或 切换视频)
     */
    public void dismissDialog(){
        if(mWIFIDialog != null && mWIFIDialog.isShowing()){
            mWIFIDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next checkWIFIDialog builds a fresh
        // dialog with the Context it is given.
        mWIFIDialog = null;
    }

    /**
     * 初始化状态
     */
    public void init(){
        // Both flags are static and shared by every caller, so this resets the answer for all of
        // them at once.
        isDialogDismissed = false;
        isUsageAllowed = false;
    }
}
