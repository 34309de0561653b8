/*
 * Search input page for this section with labels turned off. It checks the typed text, records it
 * in history, puts it in the search model and opens the result page, then closes itself.
 */
package pelrino.cn.yaocaigou.more.glogo.search.activity;

import android.os.Bundle;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;

public class GloGoSearchActivity extends YCGSearchActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Set after super.onCreate has run.
		gaModuleName = "全球购";
		
	}
	
	
	
	@Override
	public void setLabelDisplay()
	{
		//此页面不显示标签
	}
	
	@Override
	public void startSearch(String inputkey) {

		// Whitespace-only input stops here with a toast; a null input would throw.
		if (inputkey.trim().isEmpty()) {
			showToast(getResources().getString(
					R.string.search_content_empty));
			return;
		}
		// Only a warning: the search still goes on.
		if (!isSearchTextEmpty() && autoCompleteAdapter.isEmpty()) {// 搜索的东东不存在热词中
			showToast(getResources().getString(
					R.string.search_content_error));
		}

		// History is saved before the search, so it is recorded even if the lines below fail.
		searchHistoryManger.addHistory(inputkey);
		try
		{
			searchParamModel.searchkey=inputkey;
			// The cast throws if searchParamModel is not a GloGoSearchParamModel; the catch then
			// prints it and finish is skipped.
			GloGoSearchManager.enterSearchResult(this,(GloGoSearchParamModel) searchParamModel);
			finish();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		

	}
}
