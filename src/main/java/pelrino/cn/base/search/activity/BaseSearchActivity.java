/*
 * Hosts the search input screen. onCreate reads the SearchParamModel from the intent, builds the
 * layout, and has the subclass supply the header bar, adapter, history store and search manager,
 * then puts the earlier text into the bar. onSearchTextChange shows saved history when the text is
 * empty and hands off to the subclass's autoComplete otherwise; the clear-history link appears
 * only when that history is non-empty. Picking a row or submitting text records it in history,
 * passes the updated model to the search manager, and closes this screen.
 */
package pelrino.cn.base.search.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.Adapter.BaseSearchAdapter;
import pelrino.cn.base.search.BaseSearchManager;
import pelrino.cn.base.search.model.SearchParamModel;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.base.search.widget.BaseSearchBar;
import pelrino.cn.config.AppConfig;

/**
 * 搜索界面抽象类,由外部App进行实现
 */
public abstract class BaseSearchActivity extends BaseActivity {

    public static final String INTENT_KEY_PARAMMODEL = "paramModel";

    public SearchParamModel paramModel; // 搜索参数

    public LinearLayout llHeader;
    public BaseSearchBar searchHeader;

    public TextView tvclearHistory;
    public ListView lvContent;
    public BaseSearchAdapter adapter;

    @SuppressWarnings("Repeat")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first because setView reads paramModel.searchText.
        getIntentData();

        setContentView(R.layout.base_search);

        // initView must come before initListener and setView, because both use the views and the
        // adapter it assigns.
        initView();

        drawView();

        initListener();

        setView();
    }

    private void getIntentData() {
        try {
            paramModel = (SearchParamModel) getIntent().getSerializableExtra(INTENT_KEY_PARAMMODEL);
        } catch (Exception e) {
            LogUtil.LogErr(getClass(), "", e);
            // Only a thrown exception, such as an extra of another type, falls back to an empty
            // model.
            paramModel = new SearchParamModel();
        }
    }
    
    private void initView(){
    	llHeader = (LinearLayout) findViewById(R.id.llSearchHeader);
    	searchHeader = createHeaderBar();
    	llHeader.addView(searchHeader);
    	
    	tvclearHistory = (TextView) findViewById(R.id.tvSearchClearHistory);
    	lvContent = (ListView) findViewById(R.id.lvYsbSearch);
    	
    	// The adapter is fetched once and kept in the adapter field; onSearchTextChange later
    	// refills it.
    	adapter = getSearchAdapter();
    	lvContent.setAdapter(adapter);
    }
    
    /**
     * 创建BaseSearchBar
     * @return 生成的BaseSearchBar
     */
    public abstract BaseSearchBar createHeaderBar();

    public abstract BaseSearchManager getSearchManager();

    public abstract SearchHistoryManager getSearcHistoryhManager();

    public abstract BaseSearchAdapter getSearchAdapter();

    private void drawView() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvclearHistory.getLayoutParams();

        int width = AppConfig.getScreenWidth();

        // Margins scale from a 640-wide design with multiplication before division: a width of
        // 1080 gives left 40*1080/640 = 67 and top 20*1080/640 = 33. This runs before the first
        // layout pass, so editing the params in place takes effect.
        params.setMargins(40 * width / 640, 20 * width / 640, 0, 0);
    }

    private void fillData() {

    }

    public void initListener() {

        // 历史记录和自动填充获取数据
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, BaseSearchActivity.class);
                // Concatenation turns the item into text; a null item becomes "null".
                String strSearch = "" + parent.getAdapter().getItem(position);
                onSearchSubmit(strSearch);
                g.a.d(view, BaseSearchActivity.class);
            }
        });

        // 清空历史搜索记录
        tvclearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, BaseSearchActivity.class);
                getSearcHistoryhManager().clearHistory();
                // Refreshing with the current text redraws the list: with empty text it shows the
                // now-cleared history and hides the link.
                onSearchTextChange(searchHeader.getSearchText());
                g.a.b(v, BaseSearchActivity.class);
            }
        });
    }

    public void setView() {
        searchHeader.setSearchText(paramModel.searchText);
        //跳到搜索界面，进行编辑框显示和键盘弹出
        searchHeader.showSoftInput();
    }

	/**
	 * 搜索提交动作
	 * @param searchText 文本
	 */
	public void onSearchSubmit(String searchText) {
		if (CommonUtil.isStringNotEmpty(searchText)) {

			// History and the model are updated before enterSearchResult, so the results screen
			// receives the new text; finish then closes this screen.
			getSearcHistoryhManager().addHistory(searchText);

			paramModel.searchText = searchText;
			getSearchManager().enterSearchResult(this, paramModel);

			BaseSearchActivity.this.finish();
		} else {
			Toast.makeText(BaseSearchActivity.this,
					R.string.search_content_empty, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 自动补全
	 * @param searchText 文本
	 */
	public abstract void autoComplete(String searchText);

	/**
	 * 搜索文本变化动作
	 * @param newText 文本信息
	 */
	public void onSearchTextChange(String newText) {
		if (CommonUtil.isStringEmpty(newText)) {
			// 取出历史记录
			List<String> historyList = getSearcHistoryhManager().getHistory();

			// 设置提示框的数据类型
			adapter.setRelateType(BaseSearchAdapter.RelateType.HISTORY);
			// The type is set before the data, so rows drawn for the history list use the clock
			// and delete icons.
			adapter.setDataItems(historyList);
		} else {
			// The list is cleared at once. relateType is not changed here, so it stays HISTORY
			// unless the subclass's autoComplete changes it.
			adapter.setDataItems(new ArrayList<String>());
			autoComplete(newText);
        }

		// For example, empty text with three history entries shows the link; text "ab" hides it
		// whatever the count; empty text with no history also hides it.
		if (CommonUtil.isStringEmpty(newText) && adapter.getCount() > 0) {
			tvclearHistory.setVisibility(View.VISIBLE);
		} else {
			tvclearHistory.setVisibility(View.GONE);
		}
	}
}
