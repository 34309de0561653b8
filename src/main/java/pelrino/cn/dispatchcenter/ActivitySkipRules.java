/*
 * Maps an Activity class to the chain of Activity classes it should open inside, built once from a
 * static table.
 */
package pelrino.cn.dispatchcenter;

import android.app.Activity;

import com.eltetor.core.BaseObject;

import java.util.HashMap;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;

public class ActivitySkipRules extends BaseObject {

	/**跳转规则 -- 后面的Activity在前面的Activity任务栈中，则后面的Activity出现在前面Activity的内部, 否则前面的整个被后面的挡住*/
	private final static Class[][] rules = {
		{YSBHomeActivity.class, YaoShiTongActivity.class},
		{YSBHomeActivity.class, WebViewActivity.class},
		{}
	};
	
	private final static HashMap<Class, Class[]> ruleMap = new HashMap<Class, Class[]>(){
		{
			// For each chain, the last class becomes a key for the whole chain, but only if every
			// entry is an Activity subclass. For example, the chain {YSBHomeActivity,
			// WebViewActivity} is stored under WebViewActivity. An empty chain adds nothing, and a
			// later chain with the same last class replaces an earlier one.
			for(Class[] item: rules){
				for(int i = 0; i < item.length; i ++){
					if(!Activity.class.isAssignableFrom(item[i]))
						break;
					
					if(i + 1 == item.length)
						put(item[i], item);
				}
			}
		}
	};
	
	/**
	 * Returns the stored array itself, not a copy. An unlisted class gives a one-element array
	 * holding just that class.
	 */
	public static Class<? extends Activity>[] getRule(Class<? extends Activity> tClass){
		try {
			if(ruleMap.containsKey(tClass)){
				return ruleMap.get(tClass);
			}
			else{
				return new Class[]{tClass};
			}
		} catch (Exception e) {
			new ActivitySkipRules().logErr(e);
		}
		return null;
	}
}
