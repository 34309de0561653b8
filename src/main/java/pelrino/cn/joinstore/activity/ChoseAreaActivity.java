/*
 * Lets the user pick an area inside a city chosen on the previous screen and hands the pick back
 * to that screen. The city arrives in the "choseCity" extra, and its id is sent to the server to
 * fetch the areas. The areas are copied into a list that the adapter shares, so the ListView
 * redraws from it. Tapping an area finishes with result code 5, the chosen Area and the unchanged
 * "type" extra. Back and the navigation button return RESULT_CANCELED, and a failed request closes
 * the screen. onCreate must run initView, initData, setView and updateData in that order: setView
 * needs the views and the city, and updateData fills the list the adapter was built with.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.adapter.AreaListAdapter;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;

public class ChoseAreaActivity extends BaseActivity {
    /**
     * Key for the chosen Area in the result intent. ChoseCityActivity reads the area back with
     * this same constant.
     */
    public static final String RESULT_AREA = "resultArea";
    public YSBNavigationBar mNavigationBar;
    public TextView tv_city;
    public ListView lv_areas;
    /**
     * The adapter holds this same list object. updateData refills it in place instead of replacing
     * it, so notifyDataSetChanged is enough to show new rows.
     */
    public List<Area> areaList;
    public AreaListAdapter areaListAdapter;
    
    /**从上一界面传入的CityList.City*/
    public CityList.City city;
    
    /**
     * Copied from the incoming extras into the result intent unchanged.
     */
    public int type;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        String classNameString = ChoseAreaActivity.class.getName();
		e.a.a(classNameString);
        super.onCreate(savedInstanceState);
        // Any exception during setup goes to logErr instead of leaving onCreate, and the tracking
        // calls around it still run.
        try{
            setContentView(R.layout.joinstore_chose_area);
            initView();
            initData();
            setView();
            updateData();
        }catch(Exception ex){
            logErr(ex);
        }
        String classNameString2 = ChoseAreaActivity.class.getName();
        e.a.b(classNameString2);
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // Needs the starting intent to carry a Serializable CityList.City under "choseCity" and an
        // int under "type". ChoseCityActivity puts both in every launch it makes.
        city = (CityList.City)bundle.getSerializable("choseCity");
        type = bundle.getInt("type");
        areaList = new ArrayList<Area>();
        areaListAdapter = new AreaListAdapter(ChoseAreaActivity.this, areaList);
    }
    
    private void initView(){
        mNavigationBar = (YSBNavigationBar)findViewById(R.id.joinstore_chose_area_navigation_bar);
        tv_city = (TextView)findViewById(R.id.joinstore_chose_area_tv_city);
        lv_areas = (ListView)findViewById(R.id.joinstore_chose_area_lv_areas);
        
    }
    
    private void setView(){
        mNavigationBar.setTitle("选择区域");
        mNavigationBar.changeStyle(2);
        mNavigationBar.setLeftListener(new View.OnClickListener() {     
            @Override
            public void onClick(final View v) {
                g.a.a(v, ChoseAreaActivity.class);
                //返回
                setResult(RESULT_CANCELED);
                ChoseAreaActivity.this.finish();
                g.a.b(v, ChoseAreaActivity.class);
            }
        });
        
        // Shows the city name by appending it to an empty builder and setting the result on
        // tv_city.
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), city.cityname, tv_city);
        lv_areas.setAdapter(areaListAdapter);
        lv_areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, ChoseAreaActivity.class);
                Area area = (Area)areaListAdapter.getItem(position);
                
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra(RESULT_AREA, area);
                
                // Result code 5 is the success code. ChoseCityActivity only forwards a result when
                // it sees exactly this code.
                setResult(5, intent);
                finish();
                g.a.d(view, ChoseAreaActivity.class);
            }
        });
        
    }
    
    private void updateData(){
        showLoadingView();
        // The city id is turned into a string by appending it to an empty StringBuilder before the
        // area list is requested.
        JoinStoreWebHelper.getAreaList(StringUtils.appendToString(new StringBuilder(), city.cityid, ""), new IModelResultListener<Area>() {
            
            @Override
            public void onSuccess(String code, Area object, List<Area> objects, String message, String json) {
                hideLoadingView();
                // A null list leaves the current areaList untouched and only shows a toast, so the
                // screen stays open with whatever it already showed.
                if(objects != null){
                    areaList.clear();
                    areaList.addAll(objects);
                    areaListAdapter.notifyDataSetChanged();
                }else{
                    showToast("无地区列表");
                }
            }
            
            @Override
            public void onFail(String code, String message, String json) {
                hideLoadingView();
                showToast("获取区域列表失败");
                // The screen finishes without calling setResult, so the caller receives Android's
                // default RESULT_CANCELED.
                ChoseAreaActivity.this.finish();
            }
            
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
            
            @Override
            public void onError(String error) {
                hideLoadingView();
                showToast("获取区域列表失败");
                ChoseAreaActivity.this.finish();
            }
        });
    }
    
    @Override
    public void onBackPressed(){
        // Sets the cancelled result before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    
}
