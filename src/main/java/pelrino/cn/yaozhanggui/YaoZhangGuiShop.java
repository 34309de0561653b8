/*
 * Shows the points store: a navigation bar with a back action, a points label, and an ad banner
 * above a paged goods list. The base activity's hooks divide the setup. initViews binds views and
 * attaches an empty adapter, while setViews wires the listeners, reads the cached points, requests
 * ads and starts the first page load. Pages from YzgWebHelper.getGoodsList arrive through the
 * list's load-more callback and are appended to the adapter, and onResume refetches the points and
 * writes them back into the login data. The banner stays hidden until the ad reply arrives and is
 * then shown through a Handler.
 */
package pelrino.cn.yaozhanggui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaozhanggui.adapter.YaoZhangGuiShopAdapter;
import pelrino.cn.yaozhanggui.model.ShopGoods;
import pelrino.cn.yaozhanggui.model.UserAccount;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

/**
 * 药账柜商城首页
 */
public class YaoZhangGuiShop extends BaseYCFActivity
{
    private YSBNavigationBar ysbNavigationBar;
    private LinearLayout ll_content;
    private TextView integral;
    private YSBPageListView lv_shop;
    private YaoZhangGuiShopAdapter yaoZhangGuiAdapter;
    private Double douIntegral;
    /**
     * currentNew and currentOrder are never changed here; every getGoodsList call passes them as
     * they are.
     */
    private String currentNew="0";
    private String currentOrder="1";
    private AdSlideBanner slideBanner;
    /**
     * Replaced by the ad callback and read by the handler in getAD, which hands it to the banner.
     */
    private List<AdListDetailModel> adListDetailModels = new ArrayList<AdListDetailModel>();
    private FlexibleFrameLayout flexibleFrameLayout;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void refreshPage() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.yaozhanggui_shop);
    }

    @Override
    protected void initViews() {

        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.nav_yzg_shop);
        ysbNavigationBar.setTitle(getString(R.string.tv_integral_store));
        slideBanner = (AdSlideBanner) findViewById(R.id.yaozhanggui_shop_ssw_advertising);
        flexibleFrameLayout=(FlexibleFrameLayout)findViewById(R.id.flexibleFrameLayout);
        ll_content = (LinearLayout) findViewById(R.id.yaozhanggui_shop_ll_content);
        integral = (TextView) findViewById(R.id.id_integral);
        lv_shop = (YSBPageListView)findViewById(R.id.lv_yzg_shop);
        yaoZhangGuiAdapter = new YaoZhangGuiShopAdapter(YaoZhangGuiShop.this,new ArrayList<ShopGoods>(),douIntegral,integral);
        lv_shop.setAdapter(yaoZhangGuiAdapter);
        // A page size of 10 drives both the page number computed in LoadData and the full-page
        // test that decides whether more pages can load.
        lv_shop.setPageSize(10);

    }

    @Override
    protected void setViews() {
         ysbNavigationBar.setLeftListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
        // The banner is the view the frame layout can collapse and expand, and the scroll listener
        // below switches that on and off.
        flexibleFrameLayout.setFlexView(slideBanner);
        flexibleFrameLayout.setFlexible(true);
         // Any exception while reading the cached login points, such as missing login data, falls
         // back to 0.0 so the rest of the setup still runs.
         try {
            douIntegral = (double) YSBUserManager.getLoginData().property.integral;
         }catch (Exception e){

            douIntegral =0.0;
         }

         // Hidden until ad data arrives; if getNoData is called instead, it simply stays hidden.
         slideBanner.setVisibility(View.GONE);
         slideBanner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void OnPageClick(View v, AdListDetailModel data) {

                AdHelper.ADOnclick(data, YaoZhangGuiShop.this);
            }
        });
        lv_shop.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {

                LoadData();
            }
        });
        lv_shop.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动停止时，列表在顶部才允许广告区伸缩
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() == 0) {
                          flexibleFrameLayout.setFlexible(true);
                    } else {
                        flexibleFrameLayout.setFlexible(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Ads and the first goods page are requested at the same time and independently, so the
        // banner slides in whenever its reply arrives, whatever state the list is in.
        getAD();
        lv_shop.startLoad();
    }

    private void getAD()
    {

        // Handler(Callback) binds to the looper of the thread running getAD, so the banner updates
        // run on that thread whichever thread calls getData; the message content is ignored.
        final Handler handler = new Handler(new Handler.Callback()
        {  //在这个方法中 刷新 广告控件

            @Override
            public boolean handleMessage(Message msg) {

                slideBanner.set(adListDetailModels);
                slideBanner.setVisibility(View.VISIBLE);
                slideBanner.startAnimation(AnimationUtils.loadAnimation(YaoZhangGuiShop.this, R.anim.advertising_enter));
                ll_content.startAnimation(AnimationUtils.loadAnimation(YaoZhangGuiShop.this, R.anim.advertising_list_down));

                return true;
            }
        });
        //调用接口
        List<Integer>adPositionIds = new ArrayList<Integer>();
        // Requests the single ad position 7, and getData then uses the ad list of the first
        // returned entry.
        adPositionIds.add(7);
        AdHelper.getAdData(adPositionIds, 0.0, new OnGetAdDataListener()
        {
            @Override
            public void getData(List<GetAdDetailModel> adDetailModels)
            {
                adListDetailModels = adDetailModels.get(0).adList;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void getNoData() {

            }
        });
    }

    @Override
    protected void setViewsVisibility() {

    }

    @Override
    protected void fixUI() {

    }

    private void LoadData() {

        // The next page number is the loaded item count divided by the page size, plus one: with
        // 20 items and size 10 it asks for page 3, and with none it asks for page 1.
        YzgWebHelper.getGoodsList((yaoZhangGuiAdapter.listItems.size()/(lv_shop.getPageSize()))+1, lv_shop.getPageSize(), currentNew, currentOrder, new IModelResultListener<ShopGoods>() {
            @Override
            public boolean onGetResultModel(HttpResultModel<ShopGoods> resultModel) {

                return true;
            }

            @Override
            public void onSuccess(String message, ShopGoods model, List<ShopGoods> models, String paramString, String paramString2) {

                // Results are appended and never replace earlier ones. A page of exactly
                // getPageSize items tells the list that more may follow, a shorter page ends
                // loading, and the reply's totalPage is passed on as well.
                yaoZhangGuiAdapter.listItems.addAll(model.results);
                yaoZhangGuiAdapter.notifyDataSetChanged();
                lv_shop.finishLoading((model.results.size()==lv_shop.getPageSize()));
                lv_shop.setTotalPage(model.totalPage);

            }

            @Override
            public void onFail(String message, String paramString, String paramString2) {

                // A failure ends the current load with no further pages, and items already shown
                // stay in the list.
                lv_shop.finishLoading(false);
            }

            @Override
            public void onError(String paramString) {

                lv_shop.finishLoading(false);
            }
        });

    }

    private void getUserAccount(){

        YzgWebHelper.getUserAccount(new IModelResultListener<UserAccount>() {
            @Override
            public boolean onGetResultModel(HttpResultModel<UserAccount> resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String message, UserAccount model, List<UserAccount> models, String paramString, String paramString2) {

               // The fresh points update both the label and the cached login data, so later reads
               // through YSBUserManager see the same value; on fail or error both stay untouched.
               integral.setText(""+model.userintegral);
                YSBUserManager.getLoginData().property.integral=model.userintegral;
            }

            @Override
            public void onFail(String message, String paramString, String paramString2) {

            }

            @Override
            public void onError(String paramString) {

            }
        });
    }

    /**
     * Runs each time the activity comes back to the foreground, not only the first time, so the
     * points are refetched on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserAccount();
    }
}
