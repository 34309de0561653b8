/*
 * Navigation chains read by BaseActivity.checkToCls. Each key is a final target, and its list
 * gives the activities to pass through in order. Every shown chain runs WelcomeActivity, then
 * YSBHomeActivity, then the target. Because the target is last in its list, no step looks past the
 * end.
 */
package pelrino.cn.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.main.WelcomeActivity;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;

/**
 * toActivity跳转规则Map <br>
 * 主要用于连续跳转
 */
public final class ToActivityRules extends HashMap<Class, List<Class>> {
	public ToActivityRules() {
		put(YaoShiTongActivity.class, new ArrayList<Class>() {
			{
				add(WelcomeActivity.class);
				add(YSBHomeActivity.class);
				add(YaoShiTongActivity.class);
			}
		});
		put(YCGBusinesStoreActivity.class, new ArrayList<Class>() {
			{
				add(WelcomeActivity.class);
				add(YSBHomeActivity.class);
				add(YCGBusinesStoreActivity.class);
			}
		});
		put(YaoCaiGouActivity.class, new ArrayList<Class>() {
			{
				add(WelcomeActivity.class);
				add(YSBHomeActivity.class);
				add(YaoCaiGouActivity.class);
			}
		});
	}
}
