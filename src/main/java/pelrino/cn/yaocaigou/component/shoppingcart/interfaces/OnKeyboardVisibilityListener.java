/*
 * Callback that receives a boolean each time the on-screen keyboard is reported as shown or
 * hidden.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.interfaces;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
