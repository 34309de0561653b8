/*
 * Lists newly added stores and opens a store page when a row is tapped. onViewCreated calls init,
 * which finds the list and the empty view and attaches a BrandZoneAdapter. It then calls set,
 * which needs those fields to wire the list's load listener, start loading, handle row taps and
 * make the empty view a retry button. loadData fetches from DailyListingWebHelper and appends the
 * returned providers, so a retry clears the adapter first. No loading dialog is shown here, unlike
 * the new-arrival list.
 */
package pelrino.cn.yaocaigou.component.dailylisting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.PageListView;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaocaigou.adapter.BrandZoneAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.dailylisting.net.DailyListingWebHelper;
import pelrino.cn.yaocaigou.model.GetProviderNetModel;
import pelrino.cn.yaocaigou.model.ProviderListModel;

public class NewStoreFragment extends BaseFragment {

    public static final String TAG="新店";

    public static NewStoreFragment getInstance(){
        return new NewStoreFragment();
    }

    //Fragment数据保存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //super.onSaveInstanceState 这个不调用
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yaocaigou_daily_newstore_fragment,null);
    }

    public PageListView mList;
    public BrandZoneAdapter brandZoneAdapter;
    public View rl_empty;
    public int pageC = 0;
    public int pageSize =10;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has to run before set, since set uses mList, rl_empty and brandZoneAdapter.
        init(view);
        set();
    }

    private void init(View view){
        mList = (PageListView) view.findViewById(R.id.mList);
        rl_empty = view.findViewById(R.id.rl_empty);

        // The adapter is built from mActivity, which comes from BaseFragment.
        brandZoneAdapter = new BrandZoneAdapter(mActivity);
        mList.setAdapter(brandZoneAdapter);
    }

    private void set() {

        // The page listener is set before startLoad so it is in place when loading begins.
        mList.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                loadData();
            }
        });
        mList.startLoad();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, NewStoreFragment.class);
                // Each row's item is cast to ProviderListModel, and the store is opened by that
                // model's provider_id.
                ProviderListModel pModel = (ProviderListModel) parent.getAdapter().getItem(position);
                BusinessStoreManager.startBusinessStore(mActivity, pModel.provider_id);
                g.a.d(view, NewStoreFragment.class);
            }
        });

        // Scroll loading is turned off, so reaching the end of the list does not load more rows.
        mList.setOnScrollLoadEnable(false);

        rl_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, NewStoreFragment.class);
                if (brandZoneAdapter == null) {
                    g.a.b(v, NewStoreFragment.class);
                    return;
                }
                // Clearing and notifying first removes stale rows before the reload appends fresh
                // ones.
                brandZoneAdapter.clear();
                brandZoneAdapter.notifyDataSetChanged();
                loadData();
                g.a.b(v, NewStoreFragment.class);
            }
        });
    }

    private void loadData() {
        DailyListingWebHelper.getNewProviderList(new IModelResultListener<GetProviderNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                // Both error paths end loading and show the empty view, leaving it tappable for a
                // retry.
                mList.finishLoading(false);
                mList.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String code, String msg, String json) {
                mList.finishLoading(false);
                mList.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String code, GetProviderNetModel data, List<GetProviderNetModel> list, String msg, String json) {
                // Success needs a non-null data object with at least one provider, and the list
                // argument is not read; for example, data with an empty providers list shows the
                // empty view.
                if(data != null && data.providers != null && data.providers.size()> 0){
                    mList.setVisibility(View.VISIBLE);
                    rl_empty.setVisibility(View.GONE);
                    brandZoneAdapter.addAll(data.providers);
                    brandZoneAdapter.notifyDataSetChanged();
                    mList.finishLoading(false);
                }else {
                    mList.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }
                // finishLoading runs after either branch, so the list leaves its loading state
                // even when nothing came back.
                mList.finishLoading(false);
            }
        });
    }
}
