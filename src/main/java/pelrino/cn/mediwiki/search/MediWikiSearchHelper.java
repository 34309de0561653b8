package pelrino.cn.mediwiki.search;

import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import pelrino.cn.mediwiki.search.activity.MediWikiSearchActivity;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;

/**
 * @名称：MediWikiSearchHelper.java
 * @描述：跳搜索类
 */
public class MediWikiSearchHelper{
	
	/**
	 * 完全重新启动搜索页
	 * @Title: startSearch 
	 * @param @param context
	 * @return void 返回类型 
	 */
	public static void startSearch(Context context)
	{
		// Starts the search page with no extras, so it opens empty.
		Intent intent = new Intent();
		intent.setClass(context, MediWikiSearchActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 从首页从新收索key
	 * @Title: doSearch 
	 * @param @param context
	 * @param @param key
	 * @return void 返回类型 
	 */
	public static void doSearch(Context context,String key)
	{
		// Closes any open search page first, so the new search starts one fresh page instead of
		// stacking a second copy.
		TITApplication.mInstance.FinishActivity(MediWikiSearchActivity.class);
		Intent intent = new Intent();
		intent.setClass(context, MediWikiSearchActivity.class);
		// The key travels under "search_key"; the search page must read the same name.
		intent.putExtra("search_key", key);
		context.startActivity(intent);
	}
	
	/**
	 * 废弃，请勿使用
	 * @Title: doSearch 
	 * @param @param searchParamModel
	 * @return void 返回类型 
	 */
	@Deprecated
	public static void doSearch(MediWikiSearchParamModel searchParamModel)
	{
	}
}
