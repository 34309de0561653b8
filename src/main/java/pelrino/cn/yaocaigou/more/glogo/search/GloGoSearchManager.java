/*
 * Opens this section's search input page or its result page, marking the search model with
 * operation type "5" before handing it on. Opening the result page first finishes any open search
 * input page.
 */
package pelrino.cn.yaocaigou.more.glogo.search;

import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.more.glogo.search.activity.GloGoSearchActivity;
import pelrino.cn.yaocaigou.more.glogo.search.activity.GloGoSearchResultActivity;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

public class GloGoSearchManager
{
	
	/**
	 * 进入全球购搜索页面
	 */
	public static void startSearch(Context context,GloGoSearchParamModel searchParamModel)
	{
		if(searchParamModel != null){
			// Writes into the caller's own model; a null model is still passed to the new page.
			searchParamModel.operationtype = "5";
		}
		StringUtils.startActivity(context, GloGoSearchActivity.class, "param_model",
				searchParamModel);
	}
	
	/**
	 * 进入全球购搜索结果页
	 */
	public static void enterSearchResult(Context context,GloGoSearchParamModel searchParamModel)
	{
		if(searchParamModel != null){
			searchParamModel.operationtype = "5";
		}
		// Finishes the input page before the result page opens.
		TITApplication.mInstance. finishParticularActivity(GloGoSearchActivity.class);
		
		Intent intent = new Intent(context, GloGoSearchResultActivity.class);
		// This key differs from the "param_model" key used in startSearch.
		intent.putExtra("search_param", searchParamModel);
		context.startActivity(intent);
	}
}
