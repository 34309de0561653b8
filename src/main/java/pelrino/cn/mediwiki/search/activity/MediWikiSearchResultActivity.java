/*
 * Activity that reads a serialized search parameter from its intent, hands it to a MediWikiSearch
 * and starts the search with itself as the callback listener. All four callback methods have empty
 * bodies, so no result is shown. The work in onCreate is bracketed by e.a.a and e.a.b calls that
 * receive the class name.
 */
package pelrino.cn.mediwiki.search.activity;

import android.os.Bundle;

import com.welvilio.k.e;
import com.eltetor.core.BaseModel;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;
import pelrino.cn.mediwiki.search.util.MediWikiSearch;

/**
 * @名称：MediWikiSearchResultActivity.java
 * @描述：搜索结果页，废弃
 */
@Deprecated
public class MediWikiSearchResultActivity extends BaseActivity
									implements OnSearchCallbackListener<BaseModel>
{
	public MediWikiSearch mSearch;
	public MediWikiSearchParamModel mParamModel;
	
	@Override
	public void onCreate(Bundle arg0) {
		e.a.a(MediWikiSearchResultActivity.class.getName());
		super.onCreate(arg0);
		// getIntentData must run before init, because init passes mParamModel to setSearchParam.
		// mParamModel stays null when the extra is missing or the cast throws.
		getIntentData();
		init();
		refreshPage();
		e.a.b(MediWikiSearchResultActivity.class.getName());
	}
	
	private void getIntentData()
	{
		try {
			mParamModel = (MediWikiSearchParamModel)getIntent().getSerializableExtra("这里自己填");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init()
	{
		mSearch = new MediWikiSearch(this);
		mSearch.setSearchParam(mParamModel);
	}
	
	private void refreshPage()
	{
		mSearch.doSearch(this);
	}

	@Override
	public void onSuccess(BaseModel model, String value1, String value2) {
		
	}

	@Override
	public void onFailed(String errorNo, String errorMsg) {
		
	}

	@Override
	public void onNoResult(BaseModel model, String value1, String value2) {
		
	}

	@Override
	public void onException(String errorNo, String errorMsg) {
		
	}

}
