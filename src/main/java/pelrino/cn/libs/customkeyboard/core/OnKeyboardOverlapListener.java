package pelrino.cn.libs.customkeyboard.core;

public interface OnKeyboardOverlapListener {
    /**
     * called when keyboard overlap with the view when click the view
     */
    void onKeyboardOverlap(int moveAwayLength);
}
