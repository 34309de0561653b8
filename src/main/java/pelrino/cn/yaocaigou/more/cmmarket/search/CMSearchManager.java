/*
 * Opens the two search screens of the medicine-market module and first forces the operation type
 * to "4" on the parameter model. enterSearchResult calls finishParticularActivity for the result
 * screen class, then starts a new result screen with the model as the "search_param" extra.
 * startSearch opens the keyword search screen with the model under "param_model".
 */
package pelrino.cn.yaocaigou.more.cmmarket.search;

import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.more.cmmarket.search.activity.CMSearchActivity;
import pelrino.cn.yaocaigou.more.cmmarket.search.activity.CMSearchResultActivity;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class CMSearchManager {

	/**
	 * 搜索药品
	 * @param context
	 * @param params 相关参数模型
	 */
	public static void enterSearchResult(Context context,CMSearchParamModel params) {
		// A null model is still passed on as the extra, and only the type overwrite is skipped.
		if (params != null) {
			params.operationtype = "4";
		}
		TITApplication.mInstance.finishParticularActivity(CMSearchResultActivity.class);
		Intent intent = new Intent(context, CMSearchResultActivity.class);
		intent.putExtra("search_param", params);
		context.startActivity(intent);
	}
	/**
	 * 搜索关键字
	 * @param context
	 * @param params
	 */
	public static void startSearch(Context context, YCGSearchParamModel params){
		if (params != null) {
			params.operationtype = "4";
		}
		StringUtils.startActivity(context, CMSearchActivity.class, "param_model", params);
	}
}
