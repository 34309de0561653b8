/*
 * A popup window that dims its host activity window while it is open and reports show and dismiss
 * to a listener. show() lowers the window alpha to 0.5, and dismiss() restores 1.0 and clears
 * FLAG_DIM_BEHIND; both steps run only while isNeedSetBackgroundAlpha is true. Displaying the
 * popup itself is left to the caller.
 */
package pelrino.cn.base.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 这是一个需要窗口背景变暗的PopupWindow
 */
public class NeedBgPopupWindow extends PopupWindow {

    public Context context;
    public OnShowAndDismissListener onShowAndDismissListener;

    public NeedBgPopupWindow(Context context) {
        super();
        this.context = context;
    }

    // 设置是否需要背景渐变这一需求
    public boolean isNeedSetBackgroundAlpha = true;
    public void setIsNeedSetBackgroundAlpha(boolean isNeedSetBackgroundAlpha) {
        this.isNeedSetBackgroundAlpha = isNeedSetBackgroundAlpha;
    }

    /**
     * 设置PopupWindow背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha){
        // context must be an Activity; any other Context throws ClassCastException here.
        WindowManager.LayoutParams layoutParams =((Activity)context).getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        ((Activity)context).getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // If the flag is switched off between show() and dismiss(), the window keeps alpha 0.5.
        if(isNeedSetBackgroundAlpha) {
            setBackgroundAlpha(1.0f);
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        if(onShowAndDismissListener != null){
            onShowAndDismissListener.onShowAndDismiss(true);
        }

    }

    public void show(){
        if(isNeedSetBackgroundAlpha) {
            this.setBackgroundAlpha(0.5f);
        }
        // The listener receives false here and true from dismiss().
        if(onShowAndDismissListener != null){
            onShowAndDismissListener.onShowAndDismiss(false);
        }
    }


    public void setOnShowDismissPopupWindow(OnShowAndDismissListener onShowAndDismissListener){
        this.onShowAndDismissListener = onShowAndDismissListener;
    }

    public interface OnShowAndDismissListener{
        void onShowAndDismiss(boolean isDismiss);
    }

}
