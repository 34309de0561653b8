/*
 * Shows the overseas drug list in a ListView, with a filter fragment in a drawer on the end side.
 * onCreate reads the optional disease name and id from the intent and seeds the indication filter
 * with that id. It then wires the views and listeners and loads the list filtered only by
 * indication. When the user confirms filters, the fragment's callback overwrites the three filter
 * lists held by the activity. Closing the drawer then updates the filter icon and reloads the list
 * with those lists. Tapping a row opens the detail page for that drug.
 */
package pelrino.cn.mediwiki.component.overseasdrug.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.component.overseasdrug.OverseasDrugManager;
import pelrino.cn.mediwiki.component.overseasdrug.adapter.OverseasDrugOnlineAdapter;
import pelrino.cn.mediwiki.component.overseasdrug.fragment.OverseasDrugFilterFragment;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugListModel;
import pelrino.cn.mediwiki.component.overseasdrug.net.OverseasDrugWebHelper;

public class MWikiOverseasDrugOnlineActivity extends BaseActivity {

    /**
     * Intent extra keys; OverseasDrugManager puts a String under each one.
     */
    public static final String DISEASE_NAME = "DISEASE_NAME";
    public static final String DISEASE_ID = "DISEASE_ID";

    public YSBNavigationBar mNavigationBar;
    public ListView lvDrugs;
    public DrawerLayout drawerlayout;
    public OverseasDrugOnlineAdapter mDrugOnlineAdapter;
    public OverseasDrugFilterFragment filterFragment;

    /**
     * Created once and then cleared and refilled in place, so the reference passed to getData
     * stays the same object.
     */
    public List<String> indicationIdsList = new ArrayList<String>();
    /**
     * This list and prodPlacesList start as null and are replaced as a whole by the filter
     * callback, so the first load sends null for both.
     */
    public List<String> factoryNamesList;  // 筛选条件框中厂商名称
    public List<String> prodPlacesList;    // 筛选条件框中产地名称

    public String diseaseId;
    public String diseaseName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String SimpleName = MWikiOverseasDrugOnlineActivity.class.getName();
        e.a.a(SimpleName);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwiki_overseas_drug_online);
        // getIntentParam must run before initView, which passes diseaseName and diseaseId to the
        // filter fragment. It must also run before getData, which needs indicationIdsList already
        // seeded.
        getIntentParam();
        initView();
        setListenter();
        getData(indicationIdsList, null, null);// 通过适应症id获取药品数据
        e.a.b(SimpleName);
    }


    /**
     * Shows the loading view, then posts the three filter lists. On success the adapter's rows are
     * replaced by modelList, and the single model argument is not used. onSuccess, onError and
     * onFail each hide the loading view.
     */
    private void getData(List<String> indicationIdsList, List<String> factoryNamesList, List<String> prodPlacesList) {
        //获取数据
        showLoadingView();
        OverseasDrugWebHelper.getOverseaDrugList(indicationIdsList, factoryNamesList, prodPlacesList, new IModelResultListener<OverseasDrugListModel>() {
            @Override
            public void onSuccess(String tag, OverseasDrugListModel model, List<OverseasDrugListModel> modelList, String rowCount, String pargamAllCount) {
                // Clearing first keeps rows from an earlier filter from mixing with the new
                // results.
                mDrugOnlineAdapter.clear();
                mDrugOnlineAdapter.addAll(modelList);
                hideLoadingView();
            }

            // Errors hide the loading view and show the error message.
            @Override
            public void onError(String errString) {
                hideLoadingView();
                Toast.makeText(MWikiOverseasDrugOnlineActivity.this, errString, Toast.LENGTH_SHORT).show();
            }

            // A failure only hides the loading view; the user gets no message.
            @Override
            public void onFail(String failId, String failInfo, String errString) {
                hideLoadingView();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }
        });
    }

    private void getIntentParam() {
        diseaseId = getIntent().getStringExtra(DISEASE_ID);
        diseaseName = getIntent().getStringExtra(DISEASE_NAME);
        handleIndicationIdsList();

    }

    /**
     * 设置初始的筛选条件
     */
    private void handleIndicationIdsList() {
        // With no disease id in the intent, the list stays empty and the first load sends an empty
        // indication list.
        if (null != diseaseId)
            indicationIdsList.add(diseaseId);
    }

    private void initView() {
        drawerlayout = (DrawerLayout) findView(R.id.mwiki_drug_online_drawerlayout);
        mNavigationBar = (YSBNavigationBar) findView(R.id.mwiki_drug_online_bar);
        lvDrugs = (ListView) findView(R.id.mwiki_drug_online_lv);
        filterFragment = (OverseasDrugFilterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mwiki_drug_filter);
        // The drawer starts locked closed, so it cannot be swiped open. The filter button below
        // unlocks it at the moment it opens it.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawerlayout.setDrawerShadow(R.drawable.ycg_classify_drawer_shadow, Gravity.END);
        mNavigationBar.setTitle("海外药品在线咨询");
        mNavigationBar.setDefaultColorBar();
        mNavigationBar.enableRightImageView(R.drawable.overseas_drug_filter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MWikiOverseasDrugOnlineActivity.class);
                drawerlayout.openDrawer(Gravity.END);
                drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                g.a.b(v, MWikiOverseasDrugOnlineActivity.class);
            }
        });
        // 初始化筛选条件某些页面信息
        filterFragment.initFilterConditon(diseaseName, diseaseId);

        // The selected filter icon is shown from the start when the fragment already reports a
        // filter after receiving the disease.
        if(filterFragment.hasFilter()){
            mNavigationBar.setRightImageView(R.drawable.overseas_drug_filter_selected);
        }

        // getData's callbacks use this adapter, so it must exist before onCreate calls getData.
        mDrugOnlineAdapter = new OverseasDrugOnlineAdapter(this);

        lvDrugs.setAdapter(mDrugOnlineAdapter);
    }

    private void setListenter() {
        drawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer is what applies the filter. The icon is switched to match
                // hasFilter, and the list is reloaded with the lists last stored by
                // onFilterConditonConfirmed.
                if(filterFragment.hasFilter()){
                    mNavigationBar.setRightImageView(R.drawable.overseas_drug_filter_selected);
                }else{
                    mNavigationBar.setRightImageView(R.drawable.overseas_drug_filter);
                }
                getData(indicationIdsList, factoryNamesList, prodPlacesList);// 通过适应症、厂商、产地信息获取药品
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // This runs on every slide step, so changeStated is called many times during one
                // drawer movement.
                filterFragment.changeStated();
            }
        });

        lvDrugs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, MWikiOverseasDrugOnlineActivity.class);
                // The position maps straight to the adapter item, since no header views are added
                // to this ListView.
                OverseasDrugListModel drugListModel = mDrugOnlineAdapter.getItem(position);
                OverseasDrugManager.enterOverseaProductDetail(MWikiOverseasDrugOnlineActivity.this, drugListModel.drugName,drugListModel.drugId);
                g.a.d(view, MWikiOverseasDrugOnlineActivity.class);
            }
        });

        // 点击页面筛选条件后，开放相应的接口给外部处理，与筛选页面进行通讯
        filterFragment.setOnFilterClickListener(new OverseasDrugFilterFragment.OnFilterClickListener() {
            @Override
            public void onFilterConditonConfirmed(HashMap<String, Object> selectedCondition, List<String> selectedFactoryNames,
                                                  List<String> selectedProdPlaces) {

                // The old ids are dropped first. Each value in selectedCondition then becomes one
                // id through toString. For example, values 12 and 7 give ["12", "7"], in the
                // HashMap's iteration order.
                indicationIdsList.clear();
                for (Map.Entry<String,Object> map : selectedCondition.entrySet()) {
                    indicationIdsList.add(map.getValue().toString());
                }

                // The lists are stored by reference; nothing is loaded until the drawer closes.
                MWikiOverseasDrugOnlineActivity.this.factoryNamesList = selectedFactoryNames;
                MWikiOverseasDrugOnlineActivity.this.prodPlacesList = selectedProdPlaces;
            }

            @Override
            public void onDrawerClosed() {
                // Closing the drawer here fires onDrawerClosed above, which runs the reload.
                drawerlayout.closeDrawer(Gravity.END);
            }
        });
    }

}
