/*
 * Detects rapid repeat clicks using one shared timestamp of the last accepted click. Both
 * overloads read and update it under the class lock, so a recent click anywhere makes the next
 * check anywhere report a fast click.
 */
package pelrino.cn.base;

/**
 * 快速主动点击检测
 */
public class FastClickDetectUtil {
    private static long lastClickTime = 0;

    /**
     * 判断是否是快速点击<br>
     * <br>
     * 建议间隔不要小于1响应时间+控件高亮时间，方便用户感受
     * 
     * @return 是快速点击返回true 否则false
     */
    synchronized public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1300 ms give 300 < 500, so the second click is fast and
        // the timestamp stays at 1000.
        if ( time - lastClickTime < 500) {
            return true;
        }
        // Only accepted clicks move the timestamp, so steady fast clicking cannot keep extending
        // the window.
        lastClickTime = time;
        return false;
    }

    /**
     * 判断是否是快速点击<br>
     * <br>
     * 建议间隔不要小于1响应时间+控件高亮时间，方便用户感受
     * 
     * @return 是快速点击返回true 否则false
     */
    synchronized public static boolean isFastClick(int duration) {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < duration) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
