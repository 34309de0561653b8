/*
 * Shows the streets of the district passed in the launching Intent and returns the one the user
 * taps. onCreate runs initView, initData, setView and updateData in that order, because setView
 * binds the adapter built in initData and updateData reads the area read there. The street request
 * fills the shared StreetList in place and refreshes the adapter. A tap sends the street back
 * under RESULT_STREET with EVENT_CHOSE_SUCCESS, while back, the left button and a failed request
 * all end with the cancel code 0.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SideBar;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore_new.adapter.StreetListAdapter;
import pelrino.cn.joinstore_new.model.Area;
import pelrino.cn.joinstore_new.model.StreetList;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;

/**
 * 选择街道
 */
public class ChoseStreetActivity extends BaseActivity {

    public static final String EXTRA_AREA = "choseArea";
    public static final String RESULT_STREET = "resultStreet";

    Area area;
    StreetList streetList;
    StreetListAdapter streetListAdapter;

    YSBNavigationBar mNavigationBar;
    TextView tv_label;
    TextView tv_cursor;
    ListView lv_streets;
    SideBar sideBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_chose_street);
        try {
            initView();
            initData();
            setView();
            updateData();
        } catch (Exception e) {
            // Any exception during setup, such as a missing extra, is only logged; the screen
            // stays open with whatever was set up before it.
            logErr(e);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ConstantEvent.EVENT_USER_CANCEL);
        super.onBackPressed();
    }

    // 初始化View
    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_street_navigation_bar);
        tv_label = (TextView) findViewById(R.id.joinstore_chose_street_tv_label);
        tv_cursor = (TextView) findViewById(R.id.joinstore_chose_street_tv_cursor);
        lv_streets = (ListView) findViewById(R.id.joinstore_chose_street_lv_streets);
        sideBar = (SideBar) findViewById(R.id.joinstore_chose_street_side_bar);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_label.getLayoutParams();
        layoutParams.width = AppConfig.getScreenWidth();
        // The label spans the full screen width and keeps a 321:38 shape using integer division; a
        // 1080-pixel-wide screen gives 1080 * 38 / 321 = 127 pixels high.
        layoutParams.height = layoutParams.width * 38 / 321;
    }

    // 初始化Data
    private void initData() {
        // Callers must put a serialized Area under EXTRA_AREA; its districtid selects which
        // streets are requested.
        area = (Area) getIntent().getExtras().getSerializable(EXTRA_AREA);

        streetList = new StreetList();
        // The adapter starts on an empty list and is given this same StreetList instance, which
        // updateData later fills.
        streetListAdapter = new StreetListAdapter(this, streetList);
    }

    // 设置View
    private void setView() {
        mNavigationBar.setTitle("选择街道");
        mNavigationBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(ConstantEvent.EVENT_USER_CANCEL);
                finish();
            }
        });

        lv_streets.setAdapter(streetListAdapter);
        lv_streets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 处理选中的街道
                StreetList.Street street = (StreetList.Street) streetListAdapter.getItem(position);

                // 返回选中的街道
                Intent data = new Intent();
                data.putExtra(RESULT_STREET, street);
                // The street travels as a Serializable extra, and callers read it back under
                // RESULT_STREET.
                setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, data);
                finish();
            }
        });

        // 设置侧边栏
        sideBar.setListView(lv_streets);
        sideBar.setTextView(tv_cursor);
    }

    // 更新数据（网络请求）
    private void updateData() {
        showLoadingView();
        JoinStoreWebHelper.getStreetList(area.districtid, new IModelResultListener<StreetList>() {

            @Override
            public boolean onGetResultModel(HttpResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, StreetList resultModel, List<StreetList> resultModelList, String message, String extraData) {

                hideLoadingView();

                // The result is copied into the existing object rather than reassigned, because
                // the adapter was constructed with this instance.
                streetList.copyFrom(resultModel);
                streetListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String message, String extraData) {
                hideLoadingView();
                // No result is set, so the caller receives Activity.RESULT_CANCELED, which is 0
                // and equal to EVENT_USER_CANCEL.
                showToast("获取街道列表失败");
                finish();
            }

            @Override
            public void onError(String message) {
                hideLoadingView();
                showToast("获取街道列表失败");
                finish();
            }
        });
    }

}
