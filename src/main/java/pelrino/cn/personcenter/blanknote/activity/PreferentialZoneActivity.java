/*
 * Shows the interest-discount zone: a list of advertisements fetched for ad type 37. onCreate runs
 * init, which creates the adapter on a shared dataList, then set, which binds the title, back
 * button and list, then fill, which loads the ads. fill keeps only the first returned model of
 * type 37 and replaces dataList's contents in place with that model's adList before notifying the
 * adapter. A tapped row is passed to AdHelper.ADOnclick.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.adapter.PreferentialZoneAdapter;

public class PreferentialZoneActivity extends BaseActivity {
    public YSBNavigationBar mNavigationBar;
    public ListView lv_list;

    public PreferentialZoneAdapter mAdapter;
    /**
     * The adapter is built on this same list, so fill changes its contents in place rather than
     * assigning a new list.
     */
    public List<AdListDetailModel> dataList;
    /**
     * 加载广告图片
     */
    private void fill() {
        // The loading dialog is dismissed in both callbacks, whether ads arrive or not.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        AdHelper.getAdData(37, -1.0, new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> adModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                // An empty or null result leaves the list as it is, which is empty on the first
                // load.
                if (adModel == null || adModel.size() == 0) {
                    return;
                }

                GetAdDetailModel rightModel = null;
                // 遍历广告对象
                for (GetAdDetailModel model : adModel) {
                    // Only the first model with type 37 is used; any later matches are ignored.
                    if (model.type == 37) {  // 匹配广告类型
                        rightModel = model;
                        break;
                    }
                }

                if (rightModel != null) {
                    // 广告数据列表
                    List<AdListDetailModel> adv_list = rightModel.adList;

                    // A matching model with no ads also leaves the current rows unchanged.
                    if (adv_list == null || adv_list.size() == 0) {
                        return;
                    }
                    dataList.clear();
                    dataList.addAll(rightModel.adList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getNoData() {
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(PreferentialZoneActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferential_zone_activity);
        // init must run before set and fill, because both use the adapter and list that init
        // creates.
        init();
        set();

        fill();
        e.a.b(PreferentialZoneActivity.class.getName());
    }

    private void init() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.preferential_zone_navigation_bar);
        lv_list = (ListView) findViewById(R.id.preferential_zone_lv_list);

        dataList = new ArrayList<>();
        mAdapter = new PreferentialZoneAdapter(dataList);
    }

    private void set() {
        mNavigationBar.setTitle("利息优惠专区");
        mNavigationBar.setDefaultColorBar();
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked item is read back from the list's adapter and handed over with this
                // activity as its context.
                AdHelper.ADOnclick((AdListDetailModel) adapterView.getAdapter().getItem(i), PreferentialZoneActivity.this);
            }
        });
    }


}
