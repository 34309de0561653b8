/*
 * Screen showing the current user's scan ranking. onCreate measures the screen, binds the header
 * and tab views, computes the tab indicator offset, attaches a pager adapter backed by the mutable
 * mFragments list, then requests billboard data. When that request succeeds, the parsed messages,
 * populations and sort lists are stored in fields, the header labels are refreshed, and
 * createFragments adds a RankScanFragment built from that data. Both page swipes and tab clicks
 * end in setTab, which recolours the scan labels and moves the pager.
 */
package pelrino.cn.yaomaimai.rank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;
import pelrino.cn.yaomaimai.rank.fragments.RankScanFragment;
import pelrino.cn.yaomaimai.rank.modules.RankData;

/**
 * Activity holding the ranking header, the tab labels and a ViewPager whose pages are created only
 * after ranking data arrives.
 */
@SuppressWarnings("rawtypes")
@Instrumented
public class ActivityRankHomeV2 extends BaseActivity {

	public static final String TAG = ActivityRankHomeV2.class.getSimpleName();
    /**
     * Pager positions of the tabs; setTab and the page listener compare indexes against these.
     */
    public static final int TAB_SCAN	 = 0;
    public static final int TAB_SHOW	 = 1;

    public YSBNavigationBar ysbNavigationBar;
    public LinearLayout llRankScanTab;
    public TextView tvScanAmount,tvRankScanPercent, drugStoreAddress, userName, drugStoreName;
    public LinearLayout yaomaimaiRankLlIdentify, yaomaimaiRankLlAddress;
    public ImageView drugStoreIdentify, yaomaimaiRankTabLine, yaomaimaiRankTabSepLine, userIdentify;
    public RoundedImageView userImage;
    public ViewPager vpContent;

    /**
     * Starts empty. The adapter reads this list directly, so pages appear only after
     * createFragments appends to it and notifies the adapter.
     */
    public List<Fragment> mFragments = new ArrayList<Fragment>();
    public FragmentPagerAdapter fpAdapter;
    /**
     * Left margin of the tab indicator, so it is centred within one half of the screen width; set
     * in initImageView.
     */
    public int offset = 0;
    /**
     * Page index selected before the current change; onPageSelected reads it before overwriting
     * it.
     */
    public int currIndex = 0;

    public int screenW;
    public int bmpW;

    public DisplayImageOptions mOption;

    public Fragment rankScanFragment;
    public String saomamsg,shaidanmsg,saomapopulation,saomaranking;
    /**
     * Filled from the response's saomasort entry and handed to the scan fragment through RankData.
     */
    public List<Map> saomasortList = new ArrayList<Map>();
    public String shaidanpopulation,shaidanranking,usersaomacount,shaidancount;
    public List<Map> shaidansortList = new ArrayList<Map>();
    public DisplayMetrics dm;
    public int screenH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ActivityRankHomeV2.class.getName());
        setContentView(R.layout.yaomaimai_rank_home_activity_v2);
        super.onCreate(savedInstanceState);

        // Screen size must be read before initView and initImageView, because both scale layout
        // values by screenW.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenH = dm.heightPixels;
        this.screenW = dm.widthPixels;

        // Created before initView because initPersonalCenterView uses it to load the avatar with
        // the default profile drawable.
        mOption = StringUtils.createImageOptions(R.drawable.person_default_profile, R.drawable.person_default_profile, R.drawable.person_default_profile, true, true);
        initView();
        initImageView();

        // Anonymous adapter that always reflects the current contents of mFragments, so appending
        // a fragment and calling notifyDataSetChanged is enough to show it.
        fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        vpContent.setAdapter(fpAdapter);

        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                g.a.d(ActivityRankHomeV2.class);
                Animation animation = null;
                switch (position)
                {
                    case TAB_SCAN:
                        if (currIndex == TAB_SHOW)
                        {
                            // X positions of the indicator: the second tab starts at bmpW + 2 *
                            // offset. Example: screenW 1080 and bmpW 120 give offset 210, so the
                            // second tab is at 120 + 420 = 540, exactly half the screen.
                            animation = new TranslateAnimation(bmpW + 2 * offset, 0, 0, 0);

                        } else if (currIndex == TAB_SCAN)
                        {
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(bmpW + bmpW +  4 * offset, 0, 0, 0);
                        }
                        break;
                    case TAB_SHOW:
                        if (currIndex == 0)
                        {
                            animation = new TranslateAnimation(offset, bmpW + 2 * offset,0, 0);

                        } else if (currIndex == TAB_SHOW)
                        {
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(bmpW + bmpW +  4 * offset, bmpW + 2 * offset , 0, 0);
                        }
                        break;
                }
                // Updated only after the branches above, so they compare the new position with the
                // previously selected page.
                currIndex = position;
                animation.setFillAfter(true);
                animation.setDuration(250);
                int pos = vpContent.getCurrentItem();
                setTab(pos);
                g.a.e(ActivityRankHomeV2.class);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Requested last, after the adapter exists, because the success path calls
        // createFragments, which notifies fpAdapter.
        getScanAndShowRankData();
        e.a.b(ActivityRankHomeV2.class.getName());
    }

    @Override
    public void onResume(){
        e.a.e(ActivityRankHomeV2.class.getName());
        super.onResume();
        e.a.f(ActivityRankHomeV2.class.getName());
    }

    private void createFragments()
    {
        rankScanFragment = new RankScanFragment();
        mFragments.add(rankScanFragment);

        Bundle bundle = new Bundle();
        bundle.putSerializable("saomadata",new RankData(this.saomamsg,this.saomapopulation,this.saomasortList));
        rankScanFragment.setArguments(bundle);
        fpAdapter.notifyDataSetChanged();
    }
    private void getScanAndShowRankData(){
        MaimaiWebHelper.getBillboradTSWK(new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn cfr) {
                // Both a transport failure and a server response whose code is not the literal
                // "40001" end in a long toast showing the returned message.
                if(cfr.isOK) {
                    String json = (String) cfr.tag;
                    DBModel_httprequest dbModel = new DBModel_httprequest();
                    dbModel.setModelByJson(json);
                    if (dbModel.code.equals("40001")) {
                        Map rMap =  (Map)dbModel.data;

                        saomamsg = (String)rMap.get("saomamsg");
                        saomapopulation = StringUtils.appendValue(rMap,"saomapopulation",new StringBuilder(),"");
                        saomasortList=(List<Map>)rMap.get("saomasort");

                        shaidanmsg = (String)rMap.get("shaidanmsg");
                        shaidanpopulation = StringUtils.appendValue(rMap,"shaidanpopulation",new StringBuilder(),"");
                        shaidansortList = (List<Map>)rMap.get("shaidansort");

                        Map info = (Map)rMap.get("userinfo");
                        // Header labels are filled from the userinfo map before the fragment is
                        // built.
                        refreshView(info);
                        usersaomacount = StringUtils.appendValue(info,"saomacount",new StringBuilder(),"");

                        // Must run after the saoma fields above are assigned, because the
                        // fragment's RankData is built from them.
                        createFragments();

                    } else {
                        Toast.makeText(ActivityRankHomeV2.this, dbModel.message, Toast.LENGTH_LONG).show();
                    }
                } else{
                    Toast.makeText(ActivityRankHomeV2.this,cfr.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initHeaderView() {
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        ysbNavigationBar.setTitle("风云榜");
        // The style argument 2 is passed as-is to the navigation bar. The back arrow closes this
        // screen.
        ysbNavigationBar.changeStyle(2);
        ysbNavigationBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ActivityRankHomeV2.class);
                finish();
                g.a.b(v, ActivityRankHomeV2.class);
            }
        });
    }

    private void initImageView() {
        // bmpW is the width of the topbar_select drawable. offset centres it in one half of the
        // screen, for example (1080 / 2 - 120) / 2 = 210.
        bmpW=BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.topbar_select).getWidth();
        offset = (screenW / 2 - bmpW)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset , 0);
    }

    private void initPersonalCenterView() {
        userName = (TextView) findViewById(R.id.yaomaimai_tv_username);
        userImage = (RoundedImageView) findViewById(R.id.id_userimage);
        drugStoreName = (TextView) findViewById(R.id.yaomaimai_tv_drugstorename);
        userIdentify = (ImageView) findViewById(R.id.yaomaimai_iv_user_identify);
        drugStoreIdentify = (ImageView) findViewById(R.id.yaomaimai_iv_drugstore_identify);
        drugStoreAddress = (TextView) findViewById(R.id.yaomaimai_tv_address);
        yaomaimaiRankLlIdentify = (LinearLayout) findViewById(R.id.yaomaimai_rank_ll_identify);
        yaomaimaiRankLlAddress = (LinearLayout) findViewById(R.id.yaomaimai_rank_ll_address);

        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams)userImage.getLayoutParams();
        // Margins scale with screen width against a 1124-wide reference, using integer division.
        // Example: on a 1080-pixel screen, 35 becomes 1080*35/1124 = 33 and 30 becomes 28.
        laParams.setMargins(screenW*35/1124, screenW*30/1124, 0, 0);
        userImage.setLayoutParams(laParams);

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)yaomaimaiRankLlIdentify.getLayoutParams();
        ll.setMargins(screenW*50/1124, screenW*30/1124, 0, 0);
        yaomaimaiRankLlIdentify.setLayoutParams(ll);

        userName.setText(YSBUserManager.getUserName());
        drugStoreName.setText(YSBUserManager.getUserStoreTitle());
        ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), userImage, mOption);
        // The verified icon is shown only when the verify state exceeds 110. Otherwise it is made
        // INVISIBLE, so it keeps its layout space.
        if(YSBUserManager.getVerifyState() > 110) {
            userIdentify.setImageResource(R.drawable.yaomaimai_user_identify);
        } else {
            userIdentify.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The header and personal views are bound first. vpContent must be bound here, since onCreate
     * attaches the adapter right after initView returns.
     */
    private void initView() {
        initHeaderView();
        initPersonalCenterView();

        llRankScanTab = (LinearLayout)findViewById(R.id.yaomaimai_ll_scanTab);
        tvScanAmount = (TextView) findViewById(R.id.yaomaimai_tv_rank_scan);
        tvRankScanPercent = (TextView) findViewById(R.id.yaomaimai_tv_rank_scan_percent);
        
        llRankScanTab.setClickable(true);
        llRankScanTab.setOnClickListener(new ClickEvent());
        vpContent = (ViewPager) findViewById(R.id.yaomaimaiRankViewPager);
    }

    private void refreshView(Map rankDrugStore) {
        // Values are concatenated straight from the response map, so a missing key shows as the
        // text "null".
        tvScanAmount.setText("扫码：" + rankDrugStore.get("saomacount"));
        tvRankScanPercent.setText("击败本区" + rankDrugStore.get("saomaranking") + "店员");
        drugStoreAddress.setText(rankDrugStore.get("area") + "");
    }

    private void resetImgs(){
        tvScanAmount.setTextColor(Color.parseColor("#626262"));
        tvRankScanPercent.setTextColor(Color.parseColor("#626262"));
    }

    /**
     * Both labels are first reset to grey. Only the scan tab turns them orange; any other index
     * leaves them grey. The method then moves the pager to the index.
     */
    private void setTab(int currentIndex){
        resetImgs();
        switch (currentIndex) {
            case TAB_SCAN:
                tvScanAmount.setTextColor(Color.parseColor("#fe5c03"));
                tvRankScanPercent.setTextColor(Color.parseColor("#fe5c03"));
                break;
        }
        vpContent.setCurrentItem(currentIndex);
    }

    @Instrumented
    class ClickEvent implements View.OnClickListener {

        public Intent intent = null;
        @Override
        public void onClick(View v) {
        	g.a.a(v, ActivityRankHomeV2.class);
            switch (v.getId()) {
                case R.id.yaomaimai_ll_scanTab:
                    setTab(TAB_SCAN);
                    break;
                case R.id.yaomaimai_tv_rank_scan_percent:
                    // Only recolours the percent label. It neither changes the tab nor moves the
                    // pager.
                    tvRankScanPercent.setTextColor(Color.parseColor("#fe6b29"));
                    break;
            }
            g.a.b(v, ActivityRankHomeV2.class);
        }

    }
}
