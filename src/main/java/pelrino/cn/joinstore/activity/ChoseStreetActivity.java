/*
 * Lets the user pick a street within a district passed in by the caller, and returns the pick as
 * an activity result. onCreate runs initView, initData, setView and updateData in that order:
 * views are looked up, the district and entry type are read from the extras, the listeners and
 * side index bar are wired, and the street list for the district id is fetched. Fetched data is
 * copied into the StreetList the adapter was built with, so the adapter is never recreated.
 * Picking a row returns EVENT_CHOSE_SUCCESS with the street; back or the bar's left button returns
 * EVENT_USER_CANCEL.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.SideBar;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.adapter.StreetListAdapter;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;

public class ChoseStreetActivity extends BaseActivity {
    /**
     * Key for the chosen street in the result intent; callers read it through
     * ChoseStreetActivity.RESULT_STREET.
     */
    public static final String RESULT_STREET = "resultStreet";
    public YSBNavigationBar mNavigationBar;
    public TextView tv_label;  //定位左侧的标签
    public TextView tv_cursor; //右侧标签提示状态的文本
    public ListView lv_streets; //列表
    public SideBar sideBar; //右侧标签
    public Area area;  //所在区
    /**
     * Not used for any decision here; it is only copied into the success result so the caller gets
     * it back.
     */
    public int type;   //判断是否为从个人中心进入
    /**
     * Created once in initData and given to the adapter; fetched data goes in through copyFrom,
     * not by replacing this reference.
     */
    public StreetList streetList;
    public StreetListAdapter streetListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a("pelrino.cn.joinstore.activity.ChoseStreetActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_chose_street);

        // Order matters: setView needs the views from initView and the adapter from initData, and
        // updateData needs area. Any exception, such as missing extras, is logged and the screen
        // stays open with whatever was set up so far.
        try {
            initView();
            initData();
            setView();
            updateData();
        } catch (Exception e) {
            logErr(e);
        }
        e.a.b("pelrino.cn.joinstore.activity.ChoseStreetActivity");
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle_data = intent.getExtras();
        // area is required, because updateData reads area.districtid without a null check.
        area = (Area) bundle_data.getSerializable(ConstantEvent.EXTRA_CHOSE_AREA);
        type = bundle_data.getInt(ConstantEvent.EXTRA_TYPE, 0);
        streetList = new StreetList();
        streetListAdapter = new StreetListAdapter(this, streetList);
    }

    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_street_navigation_bar);
        tv_label = (TextView) findViewById(R.id.joinstore_chose_street_tv_label);
        tv_cursor = (TextView) findViewById(R.id.joinstore_chose_street_tv_cursor);
        lv_streets = (ListView) findViewById(R.id.joinstore_chose_street_lv_streets);
        sideBar = (SideBar) findViewById(R.id.joinstore_chose_street_side_bar);
    }

    private void setView() {
        mNavigationBar.setTitle("选择街道");
        mNavigationBar.changeStyle(2);
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ChoseStreetActivity.class);
                setResult(ConstantEvent.EVENT_USER_CANCEL);
                finish();
                g.a.b(v, ChoseStreetActivity.class);
            }
        });

        lv_streets.setAdapter(streetListAdapter);
        streetListAdapter.setOnItemClickListener(new StreetListAdapter.OnItemClickListener() {
            @Override
            public void onclick(StreetList.Street street) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_STREET, street);
                intent.putExtra(ConstantEvent.EXTRA_TYPE, type);
                // The caller acts only on EVENT_CHOSE_SUCCESS (5), so this code must match what it
                // checks.
                setResult(ConstantEvent.EVENT_CHOSE_SUCCESS, intent);
                finish();
            }
        });

        sideBar.setListView(lv_streets);
        sideBar.setTextView(tv_cursor);
        sideBar.setCharColor(getResources().getColor(R.color._999999));

        sideBar.setCharSize(DensityUtil.dip2px(ChoseStreetActivity.this, 13));
        sideBar.setBackgroundColor(getResources().getColor(R.color._00000000));
        // Kept hidden until a fetch returns a non-empty letter list.
        sideBar.setVisibility(View.GONE);
        sideBar.setCharGap(DensityUtil.dip2px(ChoseStreetActivity.this, 3));
    }

    private void updateData() {
        showLoadingView();
        JoinStoreWebHelper.getStreetList(area.districtid, new IModelResultListener<StreetList>() {
            @Override
            public void onSuccess(String method, StreetList data, List<StreetList> dataArray, String rawData, String orginalData) {
                hideLoadingView();
                streetList.copyFrom(data);
                streetListAdapter.notifyDataSetChanged();
                // Every letter string is joined into one char array. For example, ["A","B","C"]
                // becomes "ABC" and then {'A','B','C'}. A multi-character entry adds one index
                // entry per character.
                if (CollectionUtil.isCollectionNotEmpty(data.streetletter)) {
                    String chars = "";
                    for (String letter : data.streetletter) {
                        chars = chars + letter;
                    }
                    sideBar.setCharSet(chars.toCharArray());
                    sideBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Both failure paths finish without calling setResult, so the caller gets
                // RESULT_CANCELED (0), the same value as EVENT_USER_CANCEL.
                hideLoadingView();
                showToast("获取街道列表失败");
                finish();
            }

            @Override
            public void onFail(String errorCode, String code, String message) {
                hideLoadingView();
                showToast("获取街道列表失败");
                finish();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed, which finishes the activity.
        setResult(ConstantEvent.EVENT_USER_CANCEL);
        super.onBackPressed();
    }
}
