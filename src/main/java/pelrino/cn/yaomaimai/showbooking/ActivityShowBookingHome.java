/*
 * Lists the store's show-booking products under the user's profile header, and allows entry to the
 * booking screen only when the device is near the store. onCreate builds the image options, finds
 * the views, and starts both the product request and the store-location request; onResume
 * refreshes the header. The product callback fills drugList, which the adapter reads directly. The
 * location callback fills STORE_LON and STORE_LAT, which the show button compares with the device
 * location. Both requests are asynchronous, so the button can be tapped before either has
 * returned.
 */
package pelrino.cn.yaomaimai.showbooking;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_Loc;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_Drug;
import pelrino.cn.home.main.GeoUtils;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.ActivityIWantShowBooking;

public class ActivityShowBookingHome extends BaseActivity {

    private YSBNavigationBar nav_showbooking_home;

    ListView lv_activityProduct;
    /**
     * Shared by the request callback, the adapter and the show button; it is created in initViews
     * and after that only appended to.
     */
    List<DBModel_Drug> drugList;

    LinearLayout ll_noData;

    /**
     * Only one request is made, for page 1 with up to 1000 rows; currentPage is not advanced
     * anywhere in this class.
     */
    int currentPage = 1;
    int pageSize = 1000;

    activityProductListAdapter adapter;
    Button btn_show;

    public int screenH, screenW;
    private DisplayImageOptions mOption;
    /**
     * These stay 0.0 until getCurrentStoreLocation gets a 40001 reply, so a tap on the show button
     * before then measures the distance to coordinates 0,0.
     */
    private double STORE_LON, STORE_LAT;
    private TextView userDuty;
    ImageView userImage, userIdentify, drugStoreIdentify;
    TextView userName, drugStoreName;
    LinearLayout yaomaimaiRankLlIdentify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaomaimai_showbooking_home_activity);

        // Screen size must be read before initViews, because initPersonalCenterView scales the
        // avatar from screenW; with 0 every computed size would be 0.
        screenH = AppConfig.getScreenHeight();
        screenW = AppConfig.getScreenWidth();
        mOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.person_default_profile)
                .showImageOnFail(R.drawable.person_default_profile)
                .showImageForEmptyUri(R.drawable.person_default_profile)
                .cacheInMemory(true).cacheOnDisk(true).build();

        initViews();
        setViews();
        getCurrentStoreLocation();
    }

    @Override
    public void onResume() {
        // Runs each time the screen comes back, so changes to name, store, avatar or role appear.
        // The views it touches exist because onCreate has already found them.
        updatePersonalView();
        super.onResume();
    }

    private void initViews() {
        initPersonalCenterView();
        nav_showbooking_home = (YSBNavigationBar) findViewById(R.id.nav_showbooking_home);
        lv_activityProduct = (ListView) findViewById(R.id.yaomaimai_showbooking_home_activity_lv);
        ll_noData = (LinearLayout) findViewById(R.id.yaomaimai_showbooking_home_activity_ll_nodata);
        btn_show = (Button) findViewById(R.id.yaomaimai_showbooking_home_btn_show);
        btn_show.setOnClickListener(new ClickEvent());
        drugList = new ArrayList<DBModel_Drug>();
        adapter = new activityProductListAdapter();
    }

    private void setViews() {
        nav_showbooking_home.setTitle("晒单成交");
        lv_activityProduct.setAdapter(adapter);
        lv_activityProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBModel_Drug selectedDrug = (DBModel_Drug) adapter.getItem(position);
                Intent i = new Intent(ActivityShowBookingHome.this, ActivityShowBookingSaleDetails.class);
                // The whole drug model goes to the detail screen under the key model, and the
                // receiving Activity must read it back under that same key.
                i.putExtra("model", selectedDrug);
                startActivity(i);
            }
        });

        updateDrugList();
    }

    private void updateDrugList() {

        showLoadingView("正在获取上架信息", 0);
        // The reply arrives later in onResult. Every branch there (rows, no rows, a parse failure
        // or a failed call) hides the loading view shown just above.
        MaimaiWebHelper.getSalesProductRecordByPage("" + YSBUserManager.getUserStoreId(), YSBUserManager.getUserInfo().terminalcode, "" + YSBUserManager.getUserInfo().position, currentPage, pageSize, new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn cfr) {
                if (cfr.isOK) {
                    try {
                        // Prefixing with an empty string turns cfr.tag into text, giving the
                        // string null if the tag is null.
                        String result = "" + cfr.tag;
                        DBModel_httprequest<List<Map>> httpRequest = new DBModel_httprequest<List<Map>>();
                        httpRequest.setModelByJson(result);
                        List<Map> dataList = httpRequest.data;
                        // Each map becomes a DBModel_Drug appended to drugList. With no rows only
                        // the loading view is hidden, and the list and no-data views keep their
                        // layout state.
                        if (dataList != null && dataList.size() > 0) {
                            for (Map map : dataList) {
                                DBModel_Drug drug = new DBModel_Drug();
                                drug.setModelByMap(map);
                                drugList.add(drug);
                            }
                            setDrugListView();
                        } else {
                            hideLoadingView();
                        }
                        hideLoadingView();
                    } catch (Exception e) {
                      //解析失败时隐藏加载并提示
                        hideLoadingView();
                        showToast("获取上架信息失败");
                    }
                } else {
                    hideLoadingView();
                }
            }
        });
    }

    /**
     * Switches between the list and the no-data panel based on drugList size, then tells the
     * adapter to redraw, since the adapter reads drugList directly.
     */
    private void setDrugListView() {
        if (drugList.size() == 0) {
            lv_activityProduct.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            lv_activityProduct.setVisibility(View.VISIBLE);
            ll_noData.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows and count come straight from drugList, so they reflect whatever the callback has
     * appended once notifyDataSetChanged is called.
     */
    private class activityProductListAdapter extends BaseAdapter {
        private DisplayImageOptions adapterOption;

        @Override
        public int getCount() {
            return drugList.size();
        }

        @Override
        public Object getItem(int position) {
            return drugList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        activityProductListAdapter() {
            adapterOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.yaomaimai_showbooking_product_icon)
                    .showImageOnFail(R.drawable.yaomaimai_showbooking_product_icon)
                    .showImageForEmptyUri(R.drawable.yaomaimai_showbooking_product_icon)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }

        class ViewHolder {
            ImageView iv_product;
            TextView tv_name;
            TextView tv_saleCount;
            TextView tv_unSaleCount;
            FrameLayout fl_count;
            TextView tv_handleCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row brings its ViewHolder back from the tag; child views are looked up
            // and cached only when a row is first inflated.
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.yaomaimai_showbooking_home_cell, null);

                vh.iv_product = (ImageView) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_iv_product);
                vh.tv_name = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_tv_name);
                vh.tv_saleCount = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_tv_sales_count);
                vh.tv_unSaleCount = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_tv_unsale_count);
                vh.fl_count = (FrameLayout) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_fl_count);
                vh.tv_handleCount = (TextView) convertView.findViewById(R.id.yaomaimai_showbooking_home_cell_tv_handle_count);
                convertView.setTag(vh);
            }

            DBModel_Drug drug = drugList.get(position);
            // 设置图片
            String url = drug.logo;
            // The image load is skipped for a null or empty logo URL, leaving whatever image the
            // row view already holds.
            if (url != null && !url.equals(""))
                ImageLoader.getInstance().displayImage(url, vh.iv_product, adapterOption);
            // 设置名称
            vh.tv_name.setText(drug.cnname);
            // 设置销量 未销量
            vh.tv_saleCount.setText("" + drug.sales);
            vh.tv_unSaleCount.setText("" + drug.unsales);
            // 申请端 设置待处理数量
            if ("0".equals(YSBUserManager.getUserInfo().position)) {
                // Position "0" never shows the pending badge. Other positions show it only when
                // auditcount is above zero: for example, 3 shows the badge with 3, and 0 hides it.
                vh.fl_count.setVisibility(View.GONE);
            } else {
                if (drug.auditcount > 0) {
                    vh.fl_count.setVisibility(View.VISIBLE);
                    vh.tv_handleCount.setText("" + drug.auditcount);
                } else {
                    vh.fl_count.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Dispatches on the clicked view's id; in this class only btn_show is given this listener.
     */
    class ClickEvent implements View.OnClickListener {
        Intent i = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yaomaimai_header_back:
                    finish();
                    break;
                case R.id.yaomaimai_header_more:
                    // Builds a full-size confirm dialog pinned to the bottom. Both buttons have
                    // null listeners, so either one just closes it.
                    AlertDialog myDialog = new AlertDialog.Builder(
                            ActivityShowBookingHome.this).setMessage(
                            getResources().getString(R.string.conform_exit))
                            .setPositiveButton("确认", null)
                            .setNegativeButton("取消", null).create();
                    Window window = myDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    myDialog.show();
                    break;
                case R.id.yaomaimai_showbooking_home_btn_show:
                    // At least one loaded product is required; with none, a hint is shown and the
                    // method returns before the location check.
                    if (drugList.size() == 0) {
                        showToast(getString(R.string.conform_hint));
                        return;
                    }
                    double[] location = ((YaoShiBangApplication) YaoShiBangApplication.getInstance()).getLocation();
                    // location[1] goes in the slot paired with STORE_LON and location[0] in the
                    // one paired with STORE_LAT. A result below 2000 opens
                    // ActivityIWantShowBooking; anything else shows the too-far dialog.
                    if (GeoUtils.getDistance(location[1], location[0],
                            STORE_LON, STORE_LAT) < 2000) {

                        i = new Intent(ActivityShowBookingHome.this, ActivityIWantShowBooking.class);
                        startActivity(i);
                    } else {
                        // The dialog has one button, which only dismisses it, so the user stays on
                        // this screen.
                        UniversalDialog universalDialog = new UniversalDialog(
                                ActivityShowBookingHome.this);
                        universalDialog.setTitle("温馨提示");
                        universalDialog.setContent("您离开药店太远，不能进行晒单操作！");
                        universalDialog.addButton("知道了", 1,
                                new UniversalDialog.OnClickListener() {
                                    @Override
                                    public void onClick(UniversalDialog dialog, View v) {
                                        dialog.dismiss();
                                    }
                                });
                        universalDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Called from initViews after onCreate has set screenW. Sizes are fractions of a 1124-wide
     * reference using integer division. For example, screenW 1080 gives a square avatar of
     * 1080*310/1124 = 297 px with margins 33, 28, 0 and 28.
     */
    private void initPersonalCenterView() {
        userName = (TextView) findViewById(R.id.yaomaimai_tv_username);
        userImage = (RoundedImageView) findViewById(R.id.id_userimage);
        drugStoreName = (TextView) findViewById(R.id.yaomaimai_tv_drugstorename);
        userIdentify = (ImageView) findViewById(R.id.yaomaimai_iv_user_identify);
        drugStoreIdentify = (ImageView) findViewById(R.id.yaomaimai_iv_drugstore_identify);
        yaomaimaiRankLlIdentify = (LinearLayout) findViewById(R.id.yaomaimai_rank_ll_identify);
        userDuty = (TextView) findViewById(R.id.yaomaimai_tv_duty);

        RelativeLayout.LayoutParams llayoutParams = (android.widget.RelativeLayout.LayoutParams) userImage
                .getLayoutParams();
        llayoutParams.width = screenW * 310 / 1124;
        llayoutParams.height = llayoutParams.width;
        llayoutParams.setMargins(screenW * 35 / 1124, screenW * 30 / 1124, 0,
                screenW * 30 / 1124);
        userImage.setLayoutParams(llayoutParams);

        android.widget.RelativeLayout.LayoutParams par = (android.widget.RelativeLayout.LayoutParams) yaomaimaiRankLlIdentify
                .getLayoutParams();
        // Uses the same 1124-based scale; at screenW 1080 the identity row gets a left margin of
        // 48 and a top margin of 33.
        par.setMargins(screenW * 50 / 1124, screenW * 35 / 1124, 0, 0);
        yaomaimaiRankLlIdentify.setLayoutParams(par);
    }

    /**
     * Fills the header from YSBUserManager on every call. A verify state above 110 shows the
     * verified badge, so 110 itself shows the unverified one.
     */
    private void updatePersonalView() {
        userName.setText(YSBUserManager.getUserName());
        drugStoreName.setText(YSBUserManager.getUserStoreTitle());
        ImageLoader.getInstance().displayImage(
                YSBUserManager.getUserHeadUrl(), userImage, mOption);

        if (YSBUserManager.getVerifyState() > 110) {
            userIdentify.setImageResource(R.drawable.yaomaimai_user_identify);
        } else {
            userIdentify.setImageResource(R.drawable.yaomaimai_no_person_verify);
        }
        // Only position "1" gets the store-manager label; every other value, null included, gets
        // the clerk label.
        if ("1".equals(YSBUserManager.getUserInfo().position)) {
            userDuty.setText("店长");
        } else {
            userDuty.setText("店员");
        }
    }

    /**
     * Only a successful call whose reply code is 40001 updates the store coordinates; any other
     * reply leaves the previous values, which start at 0.0.
     */
    private void getCurrentStoreLocation() {
        HomeWebHelper.getCurrentStoreLocation(new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn cfr) {
                if (cfr.isOK) {
                    DBModel_httprequest<Map> request = new DBModel_httprequest<Map>();
                    request.setModelByJson("" + cfr.tag);
                    if (request.code.equals("40001")) {
                        DBModel_Loc dbModel_Loc = new DBModel_Loc();
                        dbModel_Loc.setModelByMap(request.data);
                        STORE_LON = dbModel_Loc.longitude;
                        STORE_LAT = dbModel_Loc.latitude;
                    }
                }
            }
        });
    }


}
