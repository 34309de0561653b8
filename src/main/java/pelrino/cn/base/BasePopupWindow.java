/*
 * PopupWindow base in which subclasses build their content through initContentView during
 * construction. The popup is then made full-width and content-high, focusable, and dismissable by
 * outside touches. setBackgroundAlpha dims or restores the host window, so context must be an
 * Activity.
 */
package pelrino.cn.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 当弹出Popup时，其它区域背景变暗
 */
abstract public class BasePopupWindow extends PopupWindow {
    public Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Runs before the window settings below and before subclass field initializers.
        initContentView(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    public abstract void initContentView(Context context);

    /**
     * 设置宿主Activity窗口的透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The cast throws ClassCastException when context is not an Activity.
        WindowManager.LayoutParams lay = ((Activity) context).getWindow().getAttributes();
        lay.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lay);
    }
}
