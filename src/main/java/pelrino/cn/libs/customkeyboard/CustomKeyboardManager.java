/*
 * Holds a single shared keyboard and forwards every IKeyboard call to it, so callers use one
 * object no matter which implementation is active. Before setKeyboard installs a keyboard, the
 * forwarding methods do nothing: the boolean queries return false and the setters and showKeyboard
 * return null. Callers should first call setKeyboard with an activity and a KeyboardView id, then
 * attach listeners, then show or hide. resetCustomKeyboard undoes this by detaching the listeners
 * and dropping the keyboard.
 */
package pelrino.cn.libs.customkeyboard;

import android.app.Activity;
import android.view.View;

import pelrino.cn.libs.customkeyboard.core.IKeyboard;
import pelrino.cn.libs.customkeyboard.core.OnKeyPressedListener;
import pelrino.cn.libs.customkeyboard.core.OnKeyboardOverlapListener;
import pelrino.cn.libs.customkeyboard.core.OnKeyboardStatusChangeListener;
import pelrino.cn.libs.customkeyboard.impl.YSBCustomNumberKeyboard;

public class CustomKeyboardManager implements IKeyboard {
    public static final int CUSTOM_KEYBOARD_TYPE_NUMBER = 0;
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static CustomKeyboardManager ourInstance = new CustomKeyboardManager();

    /**
     * Null until setKeyboard succeeds and again after resetCustomKeyboard; each forwarding method
     * checks it first.
     */
    public IKeyboard mKeyboard;

    public static CustomKeyboardManager getInstance() {
        return ourInstance;
    }

    @Override
    public boolean checkIsKeyboardOverlap(int anchorBottomLoc) {
        return mKeyboard != null && mKeyboard.checkIsKeyboardOverlap(anchorBottomLoc);
    }

    @Override
    public void hideKeyboard() {
        if (mKeyboard != null) {
            mKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean isKeyboardShown() {
        return mKeyboard != null && mKeyboard.isKeyboardShown();
    }

    /**
     * Clears all three listeners on the old keyboard before forgetting it, so that keyboard no
     * longer calls back into the caller's objects.
     */
    public void resetCustomKeyboard() {
        if (mKeyboard != null) {
            mKeyboard.setOnKeyboardStatusChangeListener(null);
            mKeyboard.setOnKeyPressedListener(null);
            mKeyboard.setKeyboardOverlapListener(null);
        }
        mKeyboard = null;
    }

    /**
     * Detaches only the key-pressed listener; the overlap and status listeners stay attached.
     */
    public IKeyboard resetKeyPressedListener() {
        if (mKeyboard != null) {
            mKeyboard.setOnKeyPressedListener(null);
        }
        return mKeyboard;
    }

    /**
     * Each call with type 0 builds a fresh keyboard with no listeners and replaces the current one
     * without clearing the old keyboard's listeners, so attach listeners after this call.
     */
    public IKeyboard setKeyboard(int customKeyboardType, Activity activity, int resId) {
        switch (customKeyboardType) {
            case CUSTOM_KEYBOARD_TYPE_NUMBER:
                mKeyboard = new YSBCustomNumberKeyboard(activity, resId);
                break;
            default:
                // unknown type: the current keyboard is kept
                return null;
        }

        return mKeyboard;
    }

    @Override
    public IKeyboard setKeyboardOverlapListener(OnKeyboardOverlapListener listener) {
        if (mKeyboard != null) {
            mKeyboard.setKeyboardOverlapListener(listener);
        }
        return mKeyboard;
    }

    @Override
    public IKeyboard setOnKeyPressedListener(OnKeyPressedListener listener) {
        if (mKeyboard != null) {
            mKeyboard.setOnKeyPressedListener(listener);
        }
        return mKeyboard;
    }

    @Override
    public IKeyboard setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        if (mKeyboard != null) {
            mKeyboard.setOnKeyboardStatusChangeListener(listener);
        }
        return mKeyboard;
    }

    @Override
    public IKeyboard showKeyboard(View anchorView) {
        if (mKeyboard != null) {
            mKeyboard.showKeyboard(anchorView);
        }
        return mKeyboard;
    }
}
