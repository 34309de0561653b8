package pelrino.cn.libs.customkeyboard.core;

public interface OnKeyboardStatusChangeListener {
    /**
     * called when keyboard's status changed
     */
    void onStatusChange(int status);
}
