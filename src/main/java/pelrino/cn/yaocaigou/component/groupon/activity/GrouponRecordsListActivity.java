/*
 * Lists the purchase records of one group-buy activity. The wholesaleId from the intent is sent to
 * the records request, and the reply fills a count header and a ListView adapter. onCreate reads
 * the intent, binds views and creates the adapter before getData, because the success callback
 * writes to both the count layout and the adapter. Only one request is made per onCreate, with no
 * further paging.
 */
package pelrino.cn.yaocaigou.component.groupon.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.groupon.adapter.GrouponBuyRecordsAdapter;
import pelrino.cn.yaocaigou.component.groupon.model.GrouponRecordsModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGRecordCountLayout;

public class GrouponRecordsListActivity extends BaseActivity {

    //从页面传递的数据
    public int wholesaleId;

    //ui
    public YSBNavigationBar mNavigationBar;
    /**
     * Header that shows the accumulated drug amount and the total record count from the response.
     */
    public YCGRecordCountLayout mYCGRecordCountLayout;
    public ListView lvRecords;

    public GrouponBuyRecordsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(GrouponRecordsListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupon_records_list);
        getIntentModel();
        initView();
        getData();
        e.a.b(GrouponRecordsListActivity.class.getName());
    }

    private void getData() {
        showLoadingView();
        GrouponWebHelper.getMoreRecordsForActivityDetail(wholesaleId, new IModelResultListener<GrouponRecordsModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onError(String msg) {
                // onError only hides the loading view, while onFail below also shows the message
                // as a toast.
                hideLoadingView();
            }

            @Override
            public void onFail(String url, String msg, String action) {
                hideLoadingView();
                showToast(msg);
            }

            @Override
            public void onSuccess(String url, GrouponRecordsModel modelSingle, List<GrouponRecordsModel> modelList, String msg, String action) {
                // The drug count is set with an empty string as its second argument, and the order
                // count is set from totalRecord.
                mYCGRecordCountLayout.setDrugCount(modelSingle.accumulateAmount, "");
                mYCGRecordCountLayout.setOrderCount(modelSingle.totalRecord);
                // Records are appended to the adapter built in initView. Since getData runs once
                // per onCreate, the list starts empty and ends up holding exactly this response's
                // results.
                adapter.addAll(modelSingle.alreadyWholesaleListForDetailList.results);
                hideLoadingView();
            }
        });

    }

    private void getIntentModel() {
        // Read under the literal key wholesaleId. -1 marks the extra as absent and finishes the
        // screen.
        wholesaleId = getIntent().getIntExtra("wholesaleId", -1);
        if (wholesaleId == -1)
            this.finish();
    }

    private void initView() {
        mNavigationBar = findView(R.id.nav_groupon_records);
        mYCGRecordCountLayout = findView(R.id.countlayout_groupon_records);
        lvRecords = findView(R.id.lv_groupon_records);
        mNavigationBar.setTitle("采购记录");
        mNavigationBar.setDefaultColorBar();
        //list
        adapter = new GrouponBuyRecordsAdapter(GrouponRecordsListActivity.this);
        lvRecords.setAdapter(adapter);
    }
}
