/*
 * Callback with a single no-argument method, reFresh, for refresh notifications.
 */
package pelrino.cn.yaocaigou.component.coupon.interfaces;

public interface TimeRefreshListener{
    void reFresh();
}
