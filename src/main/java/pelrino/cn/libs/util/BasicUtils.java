package pelrino.cn.libs.util;

import android.app.Activity;

/**
 * 常用小工具
 */
public class BasicUtils {

	/**
	 * 收起软键盘
	 */
	public static void hiddenKeyboard(Activity activity) {
		KeyboardUtil.hideKeyboard(activity);
	}
}
