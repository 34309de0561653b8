/*
 * Adapts the shared search screen to the medicine-market module. It sets the module name, leaves
 * label display empty, and sends an accepted keyword to the result screen through CMSearchManager.
 * Each lifecycle override passes the class name to calls on e.a around the superclass call, and
 * finish calls e.a.j only after the superclass finish.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.activity;

import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.search.activity.YCGSearchActivity;

/**
 * 中药馆---搜索页面
 *
 */
@Instrumented
public class CMSearchActivity extends YCGSearchActivity {

	@Override
	public void finish() {
		super.finish();
		String name = CMSearchActivity.class.getName();
		e.a.j(name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = CMSearchActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		
		gaModuleName = "中药馆";
		String name1 = CMSearchActivity.class.getName();
		e.a.b(name1);
	}

	@Override
	public void onPause() {
		String name = CMSearchActivity.class.getName();
		e.a.g(name);
		super.onPause();
		String name1 = CMSearchActivity.class.getName();
		e.a.h(name1);
	}

	@Override
	public void onRestart() {
		String name = CMSearchActivity.class.getName();
		e.a.i(name);
		super.onRestart();
	}

	@Override
	public void onResume() {
		String name = CMSearchActivity.class.getName();
		e.a.e(name);
		super.onResume();
		String name1 = CMSearchActivity.class.getName();
		e.a.f(name1);
	}

	@Override
	public void onStart() {
		String name = CMSearchActivity.class.getName();
		e.a.c(name);
		super.onStart();
		String name1 = CMSearchActivity.class.getName();
		e.a.d(name1);
	}

	@Override
	public void onStop() {
		super.onStop();
		c agent = e.a;
	}
	
	@Override
	public void setLabelDisplay() {
	}
	
	@Override
	public void startSearch(String searchkey){
		 // A keyword that is blank after trimming only shows the empty-content toast.
		 if(searchkey.trim().isEmpty()){
				showToast(getResources().getString(R.string.search_content_empty));
			}else if(isSearchTextEmpty()||(!autoCompleteAdapter.isEmpty())||(!searchkey.matches("[0-9]+"))){
				searchHistoryManger.addHistory(searchkey);
				try {
					searchParamModel.searchkey = searchkey;//searchKey为用户输入值
					// The cast needs searchParamModel to be a CMSearchParamModel, and any
					// exception here is printed while the screen stays open.
					CMSearchManager.enterSearchResult(this, ((CMSearchParamModel)searchParamModel));
					// This runs only after the result screen has been started without an
					// exception.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showToast(getResources().getString(R.string.search_content_error));
			}
	}
}
