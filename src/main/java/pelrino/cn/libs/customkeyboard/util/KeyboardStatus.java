/*
 * Codes given to onStatusChange before the keyboard shows or hides.
 */
package pelrino.cn.libs.customkeyboard.util;

public class KeyboardStatus {
    public static final int SHOW = 0;
    public static final int HIDE = 1;
}
