/*
 * One static call returns to the home screen by handing YSBHomeActivity's class to the application
 * singleton's finishToActivity.
 */
package pelrino.cn.home;

import com.eltetor.TITApplication;

import pelrino.cn.home.main.YSBHomeActivity;

/**
 * Description:
 * 对YSBHomeActivity类的一些管理和操作
 *
 * {@link YSBHomeActivity}
 *
 */

public class HomeManager {
	
	/**
	 * 回到首页
	 */
	public static void finishToHomeActivity() {
		TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
	}
	
}
