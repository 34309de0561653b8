/*
 * Base results screen. onCreate reads the SearchParamModel, has the subclass supply the header bar
 * and the result adapter, shows the query in the bar, and starts the paged list loading. The list
 * reports onLoadMoreItems, which is forwarded to the subclass's loadResult, so fetching and
 * appending results is left to the subclass.
 */
package pelrino.cn.base.search.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.search.BaseSearchManager;
import pelrino.cn.base.search.model.SearchParamModel;
import pelrino.cn.base.search.widget.BaseSearchBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;

/**
 * 搜索结果界面，由外部实现
 */
public abstract class BaseSearchResultActivity extends BaseActivity {

	/**
	 * This key differs from the search screen's, so a sender must use this constant for the model
	 * to be found.
	 */
	public static final String INTENT_KEY_PARAMMODEL = "search_result_paramModel";
	
	//参数
	public SearchParamModel paramModel;
	
	//view
	public LinearLayout llHeader;	
	public BaseSearchBar searchResultHeader;
	public TextView tvNumberTips;

	public YSBPageListView lvBSResult;  //列表内容
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntentData();
		
		setContentView(R.layout.base_search_result);
		
		initView();
		
		// The page listener is registered before fillData, so it is in place when startLoad begins
		// loading.
		iniListener();
		
		setView();
		
		fillData();
	}
	
	public void getIntentData() {
		try{
			paramModel = (SearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_PARAMMODEL);
		}catch (Exception e) {
			LogUtil.LogErr(getClass(), "", e);
			// Only a thrown exception falls back to an empty model, as on the search screen.
			paramModel = new SearchParamModel();
		}
	}
	
	public void initView() {
		llHeader = (LinearLayout) findViewById(R.id.llSearchResultHeader);
		searchResultHeader = createHeaderBar();
		llHeader.addView(searchResultHeader);
		
		tvNumberTips = (TextView) findViewById(R.id.tvSearchResultTips1);
		lvBSResult = (YSBPageListView) findViewById(R.id.lvBSResult);
		// getResultAdapter is called once, and the adapter it returns is bound to the paged list.
		lvBSResult.setAdapter(getResultAdapter());
	}
	
	/**
	 * 创建BaseSearchBar
	 * @return 生成的BaseSearchBar
	 */
	public abstract BaseSearchBar createHeaderBar();

	public abstract BaseAdapter getResultAdapter();

	public abstract BaseSearchManager getSearchManager();

	public void iniListener(){
		lvBSResult.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				loadResult();
			}
		});
	}
	
	public void setView(){
		searchResultHeader.setSearchText(paramModel.searchText);
	}
	
	public void fillData(){
		lvBSResult.startLoad();
	}
	
	//加载搜索结果
	public abstract void loadResult();
}
