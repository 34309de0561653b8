package pelrino.cn.mediwiki.search.util;

import android.content.res.Resources;

import com.eltetor.TITApplication;

/**
 * 取应用资源、dp 换算的工具，不依赖某个页面的 Context
 */
public class UIUtils {

	public static Resources getResources() {
		return TITApplication.mInstance.getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(float dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
