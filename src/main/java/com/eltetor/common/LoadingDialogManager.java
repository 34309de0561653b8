package com.eltetor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

/**
 * 全局唯一的加载框：同一时间只显示一个；对话框的类由 init 指定（需有 (Context) 构造函数），
 * 未指定时使用普通 Dialog
 */
public class LoadingDialogManager {

    public static LoadingDialogManager mInstance = new LoadingDialogManager();

    /**
     * 加载框被用户取消或超时的回调
     */
    public interface OnCancelListener {
        void onCancel();

        void onTimeout();
    }

    private String dialogClassName;
    private Dialog mDialog;
    private OnCancelListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeoutRunnable;

    public static LoadingDialogManager getInstance() {
        return mInstance;
    }

    /**
     * 指定加载框的类名
     */
    public void init(String dialogClassName) {
        this.dialogClassName = dialogClassName;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, 0, null);
    }

    public void showLoadingDialog(Context context, OnCancelListener listener) {
        showLoadingDialog(context, 0, listener);
    }

    /**
     * @param timeoutMillis 大于 0 时，到时自动关闭并回调 onTimeout
     */
    public void showLoadingDialog(Context context, long timeoutMillis, OnCancelListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissDialog();
        try {
            mDialog = createDialog(context);
            mListener = listener;
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OnCancelListener l = mListener;
                    removeTimeout();
                    mListener = null;
                    if (l != null) {
                        l.onCancel();
                    }
                }
            });
            try {
                mDialog.show();
            } catch (Exception e) {
                // 界面已不可用（如非 Activity 的 Context）时不显示，但对话框对象仍可取到
                e.printStackTrace();
                mListener = null;
                return;
            }
            if (timeoutMillis > 0) {
                mTimeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        OnCancelListener l = mListener;
                        mTimeoutRunnable = null;
                        dismissDialog();
                        if (l != null) {
                            l.onTimeout();
                        }
                    }
                };
                mHandler.postDelayed(mTimeoutRunnable, timeoutMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDialog = null;
            mListener = null;
        }
    }

    private Dialog createDialog(Context context) {
        if (dialogClassName != null) {
            try {
                Constructor<?> c = Class.forName(dialogClassName).getConstructor(Context.class);
                return (Dialog) c.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Dialog(context);
    }

    private void removeTimeout() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
    }

    public void dismissDialog() {
        removeTimeout();
        mListener = null;
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialog = null;
        }
    }
}
