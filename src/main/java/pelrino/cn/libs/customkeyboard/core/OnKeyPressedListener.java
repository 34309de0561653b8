package pelrino.cn.libs.customkeyboard.core;

/**
 * Receives the key code and, for digit keys, the whole field text after insertion.
 */
public interface OnKeyPressedListener {
    /**
     * called when key pressed
     */
    void onKeyPressed(int keyCode, String keyPressed);
}
