/*
 * Results screen that queries interactions among the drug ids passed in the intent and lists them.
 * onCreate reads the id list, sets up the recycler view with its adapter and empty view, then
 * immediately sends the query. On success the adapter receives the returned model list. A loading
 * view covers the request and is hidden on every outcome, and a failure also shows a toast.
 */
package pelrino.cn.mediwiki.component.interaction.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.recyclerview.widget.DividerItemDecoration;
import pelrino.cn.libs.widget.recyclerview.widget.EmptyRecyclerView;
import pelrino.cn.mediwiki.component.interaction.adapter.ShowInteractionAdapter;
import pelrino.cn.mediwiki.component.interaction.model.SearchInteractionModel;
import pelrino.cn.mediwiki.component.interaction.net.MWikiInteractionWebHelper;

/**
 * 显示相互作用列表
 */
public class MWikiShowDrugInteractionActivity extends BaseActivity {

    /**
     * Extra key holding the string ArrayList of drug ids to query.
     */
    public static final String SELECTEDID_LIST = "SELECTEDID_LIST";
    public List<String> selectedIdList;


    public YSBNavigationBar navigationBar;
    public EmptyRecyclerView interactionRv;
    public View emptyView;
    public ShowInteractionAdapter showInteractionAdapter;

    private void init(){
        navigationBar = (YSBNavigationBar) findView(R.id.show_drug_interaction_bar);
        interactionRv = (EmptyRecyclerView) findView(R.id.show_drug_interaction_rv);
        emptyView = findView(R.id.search_interaction_empty_view);
        navigationBar.setTitle("相互作用");
        navigationBar.setDefaultColorBar();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        interactionRv.setLayoutManager(layoutManager);
        interactionRv.addItemDecoration(new DividerItemDecoration(this,0,1,R.color._d7d7d7));
        showInteractionAdapter = new ShowInteractionAdapter(this);
        interactionRv.setAdapter(showInteractionAdapter);
        interactionRv.setEmptyView(emptyView);
        // Hidden right after it is attached, so it does not show before results arrive.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		e.a.a(MWikiShowDrugInteractionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwiki_show_drug_interaction);
        // The id list must be read before set(), which sends it as the query.
        getIntenParam();
        init();
        set();
        e.a.b(MWikiShowDrugInteractionActivity.class.getName());
    }

    private void getIntenParam(){
        // An absent or empty id list closes the screen.
        selectedIdList = getIntent().getStringArrayListExtra(SELECTEDID_LIST);
        if(CollectionUtil.isListEmpty(selectedIdList))
            finish();
    }

    private void set(){
        // Loading starts as soon as the screen is created; no user action triggers the query.
        showLoadingView();
        MWikiInteractionWebHelper.searchInteraction(selectedIdList, new IModelResultListener<SearchInteractionModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String msg, SearchInteractionModel model, List<SearchInteractionModel> modelList, String title, String linkUrl) {
                // The list-form result is what the adapter shows; the single model argument is not
                // used.
                showInteractionAdapter.setData(modelList);
                hideLoadingView();
            }

            @Override
            public void onFail(String msg, String errorCode, String field) {
                hideLoadingView();
                // Failures also show errorCode in a toast, while errors only hide the loading
                // view.
                showToast(errorCode);
            }

            @Override
            public void onError(String error) {
                hideLoadingView();
            }
        });
    }
}
