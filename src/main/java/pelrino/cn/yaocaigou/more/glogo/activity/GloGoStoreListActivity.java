/*
 * Shows brand flagship stores in a vertical RecyclerView filled from a single provider request.
 * onCreate binds the navigation bar and container through ViewHolder, builds the list in code,
 * starts the request and wires the back button.
 */
package pelrino.cn.yaocaigou.more.glogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoStoreListAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.ProviderListModel;
import pelrino.cn.yaocaigou.more.glogo.net.GloGoWebHelper;

public class GloGoStoreListActivity extends BaseActivity {

    public GloGoStoreListAdapter mGloGoStoreListAdapter;

    public ViewHolder mViewHolder;
    public RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(GloGoStoreListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glogo_store_list);

        init();
        getData();

        setListener();
        e.a.b(GloGoStoreListActivity.class.getName());
    }

    private void init() {
        mViewHolder = new ViewHolder(this);
        mViewHolder.mNavigationBar.setTitle("品牌旗舰店");
        mViewHolder.mNavigationBar.setDefaultColorBar();

        // The RecyclerView is created in code and added into rlContent rather than taken from the
        // layout.
        mRecyclerView = new RecyclerView(this, null, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mGloGoStoreListAdapter = new GloGoStoreListAdapter(this);
        mRecyclerView.setAdapter(mGloGoStoreListAdapter);
        mViewHolder.rlContent.addView(mRecyclerView);
    }

    private void getData() {
        showLoadingView();
        // Requests page 1 with a size of 1000 in one call; there is no loading of further pages.
        GloGoWebHelper.getGloBuyProviderList(1, 1000, new IModelResultListener<ProviderListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String statusDes, ProviderListModel model, List<ProviderListModel> result, String url, String json) {
                // The adapter receives the providers list as returned, then the loading view is
                // hidden.
                mGloGoStoreListAdapter.setData(model.providers);
                hideLoadingView();
            }

            @Override
            public void onError(String msg) {
                // An error only hides the loading view, leaving the list empty.
                hideLoadingView();
            }

            @Override
            public void onFail(String statusCode, String msg, String json) {
                hideLoadingView();
                // A failure also shows the server's message.
                showToast(msg);
            }
        });
    }

    private void setListener() {
        mViewHolder.mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the activity, with g.a.a and g.a.b paired around it.
                g.a.a(v, GloGoStoreListActivity.class);
                finish();
                g.a.b(v, GloGoStoreListActivity.class);
            }
        });
    }

    /**
     * Looks up views through the given activity, so it must be built after setContentView, as init
     * does.
     */
    public class ViewHolder {
        public YSBNavigationBar mNavigationBar;
        public RelativeLayout rlContent;


        public ViewHolder(Activity activity) {
            mNavigationBar = (YSBNavigationBar) activity.findViewById(R.id.glogo_store_list_nav);
            rlContent = (RelativeLayout) activity.findViewById(R.id.rl_glogo_store_list_content);
        }
    }


}
