/*
 * Single-method callback that reports a boolean flag through onTop.
 */
package pelrino.cn.yaocaigou.interfaces;

public interface OnTopListener {
    void onTop(boolean top);
}
