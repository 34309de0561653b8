/*
 * Search screen for picking one drug to fill an interaction slot. It reads the caller's id string
 * and slot position from the intent, builds a list adapter with them, and runs a search for each
 * key the search bar reports. Results replace the list contents, and the loading view is hidden on
 * success, failure and error alike.
 */
package pelrino.cn.mediwiki.component.interaction.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.mediwiki.component.interaction.adapter.SearchDrugInteractionAdapter;
import pelrino.cn.mediwiki.component.interaction.model.SearchDrugModel;
import pelrino.cn.mediwiki.component.interaction.net.MWikiInteractionWebHelper;
import pelrino.cn.mediwiki.component.interaction.widget.SearchDrugInteractionBar;

/**
 * 搜索相互作用
 */
public class MWikiSearchDrugInteractionActivity extends BaseActivity {
    /**
     * Extra key for the id string passed to the adapter; if the extra is absent, an empty string
     * is used.
     */
    public static final String INTENT_PARAM = "INTENT_PARAM";


    public SearchDrugInteractionAdapter searchDrugInteractionAdapter;
    public String ids;
    /**
     * Slot index from the caller, or -1 when absent, in which case the screen finishes.
     */
    public int position;


    public SearchDrugInteractionBar mSearchDrugInteractionBar;
    public ImageView ivSearchHint;
    public ListView lvSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		e.a.a(MWikiSearchDrugInteractionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwiki_search_drug_interaction);
        // Intent values must be read before init, because the adapter is constructed with ids and
        // position.
        getIntentParam();
        init();
        set();
        e.a.b(MWikiSearchDrugInteractionActivity.class.getName());
    }

    private void init(){
        mSearchDrugInteractionBar = (SearchDrugInteractionBar) findView(R.id.search_drug_interaction_bar);
        ivSearchHint = (ImageView) findView(R.id.iv_search_drug_interaction_hint);
        lvSearch = (ListView) findView(R.id.lv_search_drug_interaction);
        View empty = findView(R.id.search_drug_empty_view);
        lvSearch.setEmptyView(empty);
        searchDrugInteractionAdapter = new SearchDrugInteractionAdapter(this,ids,position);
        lvSearch.setAdapter(searchDrugInteractionAdapter);
        // Hidden right after registration so the placeholder does not appear before any search;
        // the ListView shows it again when later results are empty.
        empty.setVisibility(View.GONE);
    }

    private void getIntentParam(){
        ids = getIntent().getStringExtra(INTENT_PARAM);
        position = getIntent().getIntExtra("position",-1);
        if(ids == null){
            ids = "";
        }
        if(position == -1)
            finish();
    }

    private void set(){
        mSearchDrugInteractionBar.setOnSearchListener(new SearchDrugInteractionBar.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                getData(key);
            }
        });
    }

    private void getData(String key){
        showLoadingView();
        // The hint image is hidden on the first search and never shown again on this screen.
        ivSearchHint.setVisibility(View.GONE);
        MWikiInteractionWebHelper.searchDrug(key, new IModelResultListener<SearchDrugModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String msg, SearchDrugModel model, List<SearchDrugModel> modelList, String title, String linkUrl) {
                // Clearing before addAll makes each search replace the previous results instead of
                // appending to them.
                searchDrugInteractionAdapter.clear();
                searchDrugInteractionAdapter.addAll(modelList);
                hideLoadingView();
            }

            @Override
            public void onFail(String msg, String errorCode, String field) {
                // Failures only hide the loading view, leaving the previous results on screen.
                hideLoadingView();
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
            }
        });
    }
}
