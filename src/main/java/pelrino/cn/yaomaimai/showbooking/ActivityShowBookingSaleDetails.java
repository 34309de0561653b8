/*
 * Shows sale details for one drug passed in the "model" extra, in a two-page ViewPager of shelf
 * records and sale records with tab labels above it. setViews registers each page's date listener
 * and then loads the current date, and each date change calls updateShelveView or
 * updateSaleRecord, which fetch from MaimaiWebHelper by store id and drug id and hand the parsed
 * model to that page. For position "1" it also fetches a confirm list into a V_SalesConfirm view,
 * whose handle callback posts a decision through confirmSalesRecord. switchContent keeps the pager
 * and tab colours in step, whether the change comes from a swipe or a tab tap.
 */
package pelrino.cn.yaomaimai.showbooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ConfirmList;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_Drug;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_SubmitRecord;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_SubmitRecord_Staff;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;
import pelrino.cn.yaomaimai.showbooking.saledetail.V_SaleRecord;
import pelrino.cn.yaomaimai.showbooking.saledetail.V_SalesConfirm;
import pelrino.cn.yaomaimai.showbooking.saledetail.V_Shelves;

public class ActivityShowBookingSaleDetails extends BaseActivity {

    /**
     * Required: the rest of the activity reads cnname and drugid from it, so onCreate exits before
     * any view setup when it is null.
     */
    DBModel_Drug model_drug;//药品信息
    /**
     * Each of these three models is replaced with a new instance by its fetch callback and then
     * passed to the matching page view; none is read back elsewhere in the activity.
     */
    DBModel_SubmitRecord model_submitRecord;//晒单成交数据
    DBModel_ConfirmList model_confirmList;//晒单确认数据
    DBModel_SubmitRecord_Staff model_submitRecord_staff;
    
    private YSBNavigationBar nav_showbooking_saledetail;
    TextView tv_medicineName;
    TextView tv_shelves;
    TextView tv_saleRecord;
    TextView tv_saleSure;
    ViewPager vp_pages;

    /**
     * Created in initViewList; view_salesConfirm stays null when the user's position is "0", so
     * any use of it must sit behind a position check.
     */
    V_Shelves view_shelves;
    V_SaleRecord view_saleRecord;
    V_SalesConfirm view_salesConfirm;
    DetailPagerAdapter adapter;
    /**
     * Pages backing the adapter in tab order: index 0 is the shelf view and index 1 the sale
     * record view, matching the indices switchContent receives.
     */
    List<View> viewList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a serializable DBModel_Drug under the key "model"; a missing extra
        // gives null and takes the early exit below.
        model_drug = (DBModel_Drug)getIntent().getSerializableExtra("model");
        if (model_drug == null){
            showToast("很抱歉！数据异常。");
            finish();
            // finish() does not stop onCreate, so this return is what keeps the views from being
            // set up with a null model_drug.
            return;
        }
        setContentView(R.layout.yaomaimai_showbooking_sale_details);
        initViews();
        setViews();
    }
    
    private void initViews () {
        nav_showbooking_saledetail = (YSBNavigationBar)findViewById(R.id.nav_showbooking_saledetail);
        tv_medicineName = (TextView)findViewById(R.id.yaomaimai_showbooking_sale_details_tv_medicine_name);
        tv_shelves = (TextView)findViewById(R.id.yaomaimai_showbooking_sale_details_tv_shelves);
        tv_saleRecord = (TextView)findViewById(R.id.yaomaimai_showbooking_sale_details_tv_sale_record);
        tv_saleSure = (TextView)findViewById(R.id.yaomaimai_showbooking_sale_details_tv_sale_sure);
        vp_pages = (ViewPager)findViewById(R.id.yaomaimai_showbooking_sale_details_vp_pages);
        // The adapter reads viewList only when asked through getCount, so it can be built before
        // initViewList fills the list, as long as it is attached to the pager later in setViews.
        adapter = new DetailPagerAdapter();
        
        tv_medicineName.setText(model_drug.cnname);
        
        initViewList();
    }   
    
    private void initViewList () {
        viewList = new ArrayList<View>();
        view_shelves = new V_Shelves(this);
        view_saleRecord = new V_SaleRecord(this);
        viewList.add(view_shelves);
        viewList.add(view_saleRecord);
        //成交确认页签对所有账号均隐藏，确认页不加入翻页列表
        if ("0".equals(YSBUserManager.getUserInfo().position)) {
            tv_saleSure.setVisibility(View.GONE);
        }else {
            tv_saleSure.setVisibility(View.GONE);
            // A position other than "0" still builds the confirm view so setViews can attach a
            // handler and load its data, even though it never becomes a pager page.
            view_salesConfirm = new V_SalesConfirm(this);
        }
    }
    
    private void setViews () {
        nav_showbooking_saledetail.setTitle("晒单成交");
        // Attaching the adapter here, after initViewList, means getCount already sees both pages.
        vp_pages.setAdapter(adapter);
        vp_pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Swipes land here, so the tab colours follow the page the user scrolled to.
                switchContent(arg0);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        tv_shelves.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchContent(0);
            }
        });
        
        tv_saleRecord.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchContent(1);
            }
        });
        
        tv_saleSure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchContent(2);
            }
        });
        
        // Each page's listener is set before its first load, so later date picks on that page
        // refetch through the same method.
        view_shelves.setOnDateChangeListener(new V_Shelves.OnDateChangeListener() {
            
            @Override
            public void onDateChange(Date date) {
                updateShelveView(date);
            }
        });
        // The shelf and sale-record loads start back to back, before either result arrives, so
        // both requests are in flight together.
        updateShelveView(new Date());
        view_saleRecord.setOnDateChangeListener(new V_SaleRecord.OnDateChangeListener() {
            
            @Override
            public void onDateChange(Date date) {
                updateSaleRecord(date);
            }
        });
        updateSaleRecord(new Date());
        //采购员处理业务员提出的确认申请
        if ("1".equals(YSBUserManager.getUserInfo().position)) {
            view_salesConfirm.setOnHandleListener(new V_SalesConfirm.OnHandleListener() {
                
                @Override
                public void onHandle(String recordId, String staffId, String status) { //处理方法
                    // isConfirm is true when the status string ends in "0": "10" or "0" give true,
                    // "1" gives false.
                    confirmSalesRecord(recordId,staffId,status.endsWith("0"));
                }
                
                @Override
                public void onShowTicketClick(List imageUrlList){
                	// A null or empty list opens nothing.
                	if(imageUrlList != null && imageUrlList.size()>0){
                		Intent _intent = new Intent(ActivityShowBookingSaleDetails.this,ActivityShowTicket.class);
            	    	// The cast needs the list's runtime class to implement Serializable or it
            	    	// throws ClassCastException; ActivityShowTicket reads it back under the
            	    	// same "imageUrlList" key.
            	    	_intent.putExtra("imageUrlList", (Serializable)imageUrlList);
            	    	startActivity(_intent);
                	}
                }
            });
            updateSalesConfirm();
        }
    }
    
    private void switchContent (int position){
        // The pager moves first; the switch then highlights the chosen tab in 0xFFFE5C03 and greys
        // the other two in 0xFF626262. An index outside 0 to 2 leaves the colours untouched.
        vp_pages.setCurrentItem(position);
        switch (position) {
            case 0:
                tv_shelves.setTextColor(0xFFFE5C03);
                tv_saleRecord.setTextColor(0xFF626262);
                tv_saleSure.setTextColor(0xFF626262);
                break;
            case 1:
                tv_shelves.setTextColor(0xFF626262);
                tv_saleRecord.setTextColor(0xFFFE5C03);
                tv_saleSure.setTextColor(0xFF626262);
                break;
            case 2:
                tv_shelves.setTextColor(0xFF626262);
                tv_saleRecord.setTextColor(0xFF626262);
                tv_saleSure.setTextColor(0xFFFE5C03);
                break;
            default:
                break;
        }
    }
    
    private void updateShelveView (Date time) {//月时间
        // The loading view is hidden only on a "40001" code; on any failure it stays up with its
        // text replaced by the error.
        showLoadingView("正在获取上架信息", 0);
        // Appending "" turns the store id and drug id into strings whatever their types, for
        // example 12 becomes "12".
        MaimaiWebHelper.getSaomaRecordPerMonth(YSBUserManager.getUserStoreId() + "", model_drug.drugid + "",
                time, new IResultListener() {
                    
                    @Override
                    public void onResult(CoreFuncReturn ret) {
                        if (ret.isOK) {
                            // Appending "" turns the reply into a string; a null tag becomes the
                            // text "null".
                            String jsonStr = ret.tag + "";
                            DBModel_httprequest temp = new DBModel_httprequest();
                            temp.setModelByJson(jsonStr);
                            if (temp.code.equals("40001")) {//成功返回数据了
                                hideLoadingView();
                                model_submitRecord = new DBModel_SubmitRecord();
                                // temp.data must be a Map at runtime or this cast throws before
                                // setModelByMap can read it.
                                model_submitRecord.setModelByMap((Map) temp.data);
                                view_shelves.setData(model_submitRecord);
                            } else {//返回错误信息
                                changeLoadingViewMsg("很抱歉，获取失败！\n失败原因：\n" + temp.message);
                            }
                        } else {
                            changeLoadingViewMsg("很抱歉，获取失败了！");
                        }
                    }
                });
    }
    
    private void updateSaleRecord (Date time) {
        showLoadingView("正在获取销售信息", 0);
        // Same request-and-parse flow as updateShelveView, but against the sales record call,
        // feeding V_SaleRecord through DBModel_SubmitRecord_Staff.
        MaimaiWebHelper.getSalesRecordPerMonth(YSBUserManager.getUserStoreId() + "", model_drug.drugid + "", time, new IResultListener() {
            
            @Override
            public void onResult(CoreFuncReturn ret) {
                if (ret.isOK) {
                    String jsonStr = ret.tag + "";
                    DBModel_httprequest temp = new DBModel_httprequest();
                    temp.setModelByJson(jsonStr);
                    if (temp.code.equals("40001")) {//成功返回数据了
                        hideLoadingView();
                        model_submitRecord_staff = new DBModel_SubmitRecord_Staff();
                        model_submitRecord_staff.setModelByMap((Map)temp.data);
                        view_saleRecord.setData(model_submitRecord_staff);
                    } else {//返回错误信息
                        changeLoadingViewMsg("很抱歉，获取失败！\n失败原因：\n" + temp.message);
                    }
                }else{
                    changeLoadingViewMsg("很抱歉，获取失败了！");
                }
            }
        });
    }
    
    private void updateSalesConfirm () {
        // Takes no date, unlike the two dated fetches; it is called once from setViews and only
        // for position "1", so view_salesConfirm is set when the callback uses it.
        showLoadingView("正在获取确单信息", 0);
        MaimaiWebHelper.getSalesConfirmList(YSBUserManager.getUserStoreId() + "", model_drug.drugid + "", new IResultListener() {
            
            @Override
            public void onResult(CoreFuncReturn ret) {
                if (ret.isOK) {
                    String jsonStr = ret.tag + "";
                    DBModel_httprequest temp = new DBModel_httprequest();
                    temp.setModelByJson(jsonStr);
                    if (temp.code.equals("40001")) {//成功返回数据了
                        hideLoadingView();
                        model_confirmList = new DBModel_ConfirmList();
                        model_confirmList.setModelByMap((Map)temp.data);
                        view_salesConfirm.setData(model_confirmList);
                    } else {//返回错误信息
                        changeLoadingViewMsg("很抱歉，获取失败！\n失败原因：\n" + temp.message);
                    }
                }else{
                    changeLoadingViewMsg("很抱歉，获取失败了！");
                }
            }
            
            
        });
    }
    
    private void confirmSalesRecord (final String recordId, final String staffId, final boolean isConfirm) {
        showLoadingView("正在提交", 0);
        // isConfirm goes straight to MaimaiWebHelper.salesConfirm together with the store id and
        // the record and staff ids from the confirm view.
        MaimaiWebHelper.salesConfirm(YSBUserManager.getUserStoreId() + "", recordId, staffId, isConfirm, new IResultListener() {
            
            @Override
            public void onResult(CoreFuncReturn ret) {
                if (ret.isOK) {
                    String jsonStr = ret.tag + "";
                    DBModel_httprequest temp = new DBModel_httprequest();
                    temp.setModelByJson(jsonStr);
                    if (temp.code.equals("40001")) {//成功返回数据了
                        // On success only the loading message changes; the confirm list is not
                        // fetched again here, so view_salesConfirm keeps its earlier data.
                        changeLoadingViewMsg("提交成功！");
                    } else {//返回错误信息
                        changeLoadingViewMsg("操作失败了！原因：\n" + temp.message);
                    }
                }else {
                    changeLoadingViewMsg("很抱歉，提交失败！");
                }
            }
        });
    }
    
    /**
     * Serves the prebuilt views in viewList as pages, so each page object is its own view and a
     * page the pager removes is added back unchanged later.
     */
    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity test works because instantiateItem returns the view itself as the page
            // key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewList, keeping its data for when the pager
            // adds it again.
            container.removeView(viewList.get(position));
        }

    }

}
