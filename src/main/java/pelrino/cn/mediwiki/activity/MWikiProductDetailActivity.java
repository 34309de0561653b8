/*
 * Shows a drug's detail screen from a TradeDrugsModel passed in the launching intent. onCreate
 * reads that extra, binds views and starts a one-second ticker, attaches click handlers, then
 * getData sends three requests: the config texts behind the pregnancy and lactation dialogs, the
 * product detail that fills the attribute rows and toggles sections, and, for users who have
 * joined a drugstore, a recommended wholesale list. getData shows a loading view first, and the
 * detail and wholesale callbacks hide it; a failed detail request offers a retry that reruns
 * getData. Each tick may redraw the wholesale list, and onDestroy stops the timer.
 */
package pelrino.cn.mediwiki.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.getsystemconfig.GetSysConfParams;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.model.AttributesModel;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.MWikiIntroductionModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;
import pelrino.cn.mediwiki.widget.ProductDetailCellLLayout;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;

/**
 * Implements TimerInterface so that onTick receives the ticks of the timer created in init.
 */
public class MWikiProductDetailActivity extends BaseActivity implements TimerInterface {
    /**
     * Codes returned by getUserState: 0 sees prices, the "more" link and can open items; 1 sees
     * the list with blank prices; 2 skips the wholesale request entirely.
     */
    public static final
    int JOIN_AND_HAS = 0, JOIN_AND_NO_HAS = 1, JOIN_NO = 2;
    /**
     * Intent extra key; its value is read back as a Serializable TradeDrugsModel in getIntentP.
     */
    public final static String EXTRA_TRADE = "tradeDrugsModel";


    public YSBNavigationBar ysbNavigationBar;
    public ScrollView sc_content;
    public TextView tv_name, tv_factory, tv_pregnacy_level, tv_lactation_level;
    public RelativeLayout rl_medi_product_pregnacy, rl_medi_product_lactation;
    public LinearLayout ll_attributes,  ll_more, ll_effect, ll_reference ,ll_recommend;
    public NoScrollListView nc_list;
    public WholesaleListAdapter wholesaleListAdapter;
    public View line, line_space;
    public TextView tvBidContent;
    public LinearLayout llBidContainer;
    public LinearLayout ll_meid_pregnacy_lactation_container;
    /**
     * Its id and name drive the detail request, and its name also becomes the wholesale search
     * key.
     */
    public TradeDrugsModel tradeDrugsModel;
    /**
     * Set only when the config request succeeds; the level-row click handlers read its two texts
     * inside try blocks.
     */
    public MWikiIntroductionModel mMWikiIntroductionModel;
    /**
     * Built by createDialog, which runs only for a detail response with at least one level; both
     * level rows reuse it.
     */
    public UniversalDialog dialog;
    /**
     * Carries page "1" and the drug name as search key, for both the recommendation request and
     * the "more" screen.
     */
    public YCGSearchParamModel paramModel;
    /**
     * Latest successful detail response, handed to the interaction and reference screens when
     * their sections are tapped.
     */
    public DetailModel detailModel;
    /**
     * Shared with the wholesale adapter; created with a 1000 ms period.
     */
    public BaseTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediwiki_product_detail_activity);
        // Order matters: set and getData read tradeDrugsModel and paramModel, which getIntentP
        // fills, and set attaches listeners to views that init looks up.
        getIntentP();
        init();
        set();
        getData();
    }


    /**
     * Also the retry entry point; hiding the content and both link sections keeps an earlier
     * result off screen until the detail success callback shows them again.
     */
    private void getData() {
        sc_content .setVisibility(View.GONE);
        ll_effect.setVisibility(View.GONE);
        ll_reference.setVisibility(View.GONE);
        // Cancelling the loading dialog or letting it time out swaps in a failure view whose click
        // restarts getData, repeating all three requests.
        showLoadingView(new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });

            }

            @Override
            public void onTimeout() {
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });

        //获取妊娠和哺乳描述
        GetSysConfParams mmGetSysConfParams = new GetSysConfParams.Builder()
                .addParam("YAO_ZHISHI_RENSHEN")
                .addParam("YAO_ZHISHI_BURU")
                .build();
        // Runs in parallel with the detail request; an error is ignored silently, while a fail
        // shows the server message as a toast.
        GetSysConfHelper.getSysConfs(mmGetSysConfParams, MWikiIntroductionModel.class, new IModelResultListener<MWikiIntroductionModel>() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onFail(String errorCode, String message, String action) {
                showToast(message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String responseJson, MWikiIntroductionModel resultModel, List<MWikiIntroductionModel> resultModels, String message, String action) {
                    mMWikiIntroductionModel = resultModel;

            }
        });
        //获取详情
        MediwikiWebHelper.getDetail(tradeDrugsModel.id, tradeDrugsModel.name, 0, new IModelResultListener<DetailModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModelJson) {
                return true;
            }

            @Override
            public void onSuccess(String responseJson, DetailModel resultModel, List<DetailModel> resultModels, String message, String action) {
                // Stored before any view work so the interaction and reference handlers pass the
                // newest model.
                detailModel = resultModel;
                // The container hides only when both levels are empty; otherwise each missing row
                // goes INVISIBLE, keeping its space. Example: pregnancy "B", nursing empty shows
                // the container, the pregnancy row with "B", and hides the lactation row and
                // divider.
                if (!CommonUtil.isStringNotEmpty(resultModel.FDAPregnancyLevel) &&
                        !CommonUtil.isStringNotEmpty(resultModel.nursingLevel)){
                    ll_meid_pregnacy_lactation_container.setVisibility(View.GONE);
                }else {
                    ll_meid_pregnacy_lactation_container.setVisibility(View.VISIBLE);
                    // A new dialog is built on each response that has a level, so the row handlers
                    // use the latest one.
                    createDialog();
                    if (CommonUtil.isStringNotEmpty(resultModel.FDAPregnancyLevel)){
                        tv_pregnacy_level.setText(resultModel.FDAPregnancyLevel);
                        rl_medi_product_pregnacy.setVisibility(View.VISIBLE);
                    }else {
                        rl_medi_product_pregnacy.setVisibility(View.INVISIBLE);
                    }
                    if (CommonUtil.isStringNotEmpty(resultModel.nursingLevel)){
                        tv_lactation_level.setText(resultModel.nursingLevel);
                        rl_medi_product_lactation.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }else {
                        rl_medi_product_lactation.setVisibility(View.INVISIBLE);
                        line.setVisibility(View.INVISIBLE);
                    }
                }
                // This path only turns the bid container on and fills it; nothing here turns it
                // off.
                if (CommonUtil.isStringNotEmpty(resultModel.winningMessage)){
                    llBidContainer.setVisibility(View.VISIBLE);
                    tvBidContent.setText(resultModel.winningMessage);
                }

                ll_attributes.removeAllViews();
                if (CollectionUtil.isListNotEmpty(resultModel.attributes)) {
                    String vauleStr = "";
                    // Each attribute becomes one cell whose values are joined by newlines, e.g.
                    // ["a","b","c"] gives "a\nb\nc"; an empty or missing value list gives an empty
                    // string.
                    for (AttributesModel model : resultModel.attributes) {
                        ProductDetailCellLLayout p = new ProductDetailCellLLayout(MWikiProductDetailActivity.this);
                        // Reset per attribute so one cell's text never carries into the next.
                        vauleStr = "";
                        if (CollectionUtil.isListNotEmpty(model.value)) {
                            for (int i = 0; i < model.value.size(); i++) {
                                if (i == 0) {
                                    vauleStr = model.value.get(i);
                                } else {
                                    vauleStr = vauleStr + "\n" + model.value.get(i);
                                }
                            }
                        }
                        p.set(model.name, vauleStr);
                        // Rows replace any rows from an earlier successful response.
                        ll_attributes.addView(p);
                    }
                }
                // Content becomes visible only on success; error and fail leave it hidden behind
                // the failure view.
                sc_content.setVisibility(View.VISIBLE);
                if (resultModel.hasInteraction)
                    ll_effect.setVisibility(View.VISIBLE);
                if (resultModel.hasReference)
                    ll_reference.setVisibility(View.VISIBLE);

                // The gray spacer follows the link sections here, but the wholesale success
                // callback hides it when recommendations exist, so its final state depends on
                // which response lands last.
                if (resultModel.hasReference || resultModel.hasInteraction) {
                    line_space.setVisibility(View.VISIBLE);
                } else {
                    line_space.setVisibility(View.GONE);
                }

                    hideLoadingView();
            }

            @Override
            public void onError(String errorMessage) {
                hideLoadingView();
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String message, String action) {
                hideLoadingView();
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

        });
        // Sent right after the detail request, not after its reply, so the two can complete in
        // either order.
        GetWholesaleList();
    }

    /**
     * Skipped for users not joined, leaving the recommend section as laid out; otherwise shows the
     * loading view again, hides it on every outcome, and calls initCart once the request is sent.
     */
    private void GetWholesaleList() {
        if (getUserState() == JOIN_NO)
            return;
        showLoadingView();
        MediwikiWebHelper.getRecommendWholesaleList(paramModel.page, paramModel.pagesize, paramModel.searchkey, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModelJson) {
                return true;
            }

            @Override
            public void onSuccess(String responseJson, GetWholesaleListByTypeNetModel resultModel, List<GetWholesaleListByTypeNetModel> resultModels, String message, String action) {
                if (CollectionUtil.isListNotEmpty(resultModel.wholesales)) {
                    ll_recommend.setVisibility(View.VISIBLE);
                    line_space.setVisibility(View.GONE);
                    // The list is cut to five items. The "more" link is shown only when over five
                    // came back and the user has full state; with five or fewer it is left as is.
                    // Example: 8 items show the first 5 and, for state 0, the link.
                    if (resultModel.wholesales.size() > 5) {
                        resultModel.wholesales = resultModel.wholesales.subList(0, 5);
                        if ( getUserState() == JOIN_AND_HAS) {
                            ll_more.setVisibility(View.VISIBLE);
                        } else {
                            ll_more.setVisibility(View.GONE);
                        }
                    }
                    // Users without a confirmed status get empty price strings in every item the
                    // adapter receives.
                    if (getUserState() != JOIN_AND_HAS) {
                        for (WholesalesModel m : resultModel.wholesales) {
                            m.minprice = "";
                            m.maxprice = "";
                        }
                    }
                    // Every recommended item is flagged to hide its join-cart control on this
                    // screen.
                    for (WholesalesModel m : resultModel.wholesales) {
                        m.isHideJoinCard = true;
                    }
                    // The earlier items are cleared first, so a repeated call replaces them.
                    wholesaleListAdapter.clearData();
                    wholesaleListAdapter.addData(resultModel.wholesales);
                    wholesaleListAdapter.notifyDataSetChanged();
                }
                hideLoadingView();

            }

            @Override
            public void onError(String errorMessage) {
                hideLoadingView();
            }

            @Override
            public void onFail(String errorCode, String message, String action) {
                hideLoadingView();
            }
        });
        BaseCartHelper.initCart();

    }

    // Joined a drugstore and has a confirmed status / joined without it / not joined
    private int getUserState() {
        // User info is read afresh on each call, so two calls during one callback can disagree if
        // it changes. Example: isjoindrugstore "1" with conStatus 0 gives JOIN_AND_NO_HAS; any
        // value other than "1" gives JOIN_NO.
        if (YSBUserManager.getUserInfo().isjoindrugstore.equals("1") && YSBUserManager.getUserInfo().conStatus == 1)
            return  JOIN_AND_HAS;
        if (YSBUserManager.getUserInfo().isjoindrugstore.equals("1") && YSBUserManager.getUserInfo().conStatus != 1)
            return  JOIN_AND_NO_HAS;
        if (!YSBUserManager.getUserInfo().isjoindrugstore.equals("1"))
            return  JOIN_NO;
        return  JOIN_NO;
    }


    /**
     * On any exception, such as a missing extra making the name read fail, an empty
     * TradeDrugsModel takes its place; paramModel keeps whatever was assigned before the failure.
     */
    private void getIntentP() {
        try {
            tradeDrugsModel = (TradeDrugsModel)getIntent().getSerializableExtra(EXTRA_TRADE);
            paramModel = new YCGSearchParamModel();
            paramModel.searchkey = tradeDrugsModel.name;
            paramModel.page = "1";
        } catch (Exception e) {
            tradeDrugsModel = new TradeDrugsModel();
            e.printStackTrace();
        }
    }

    private void init() {
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        sc_content = (ScrollView)findViewById(R.id.sc_content);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_factory = (TextView)findViewById(R.id.tv_factory);
        ll_attributes = (LinearLayout)findViewById(R.id.ll_attributes);
        ll_recommend = (LinearLayout)findViewById(R.id.ll_recommend);
        ll_more = (LinearLayout)findViewById(R.id.ll_more);
        nc_list = (NoScrollListView)findViewById(R.id.nc_list);
        ll_meid_pregnacy_lactation_container = (LinearLayout)findViewById(R.id.ll_meid_pregnacy_lactation_container);
        rl_medi_product_pregnacy = (RelativeLayout)findViewById(R.id.rl_medi_product_pregnacy);
        tv_pregnacy_level = (TextView)findViewById(R.id.tv_pregnacy_level);
        rl_medi_product_lactation = (RelativeLayout)findViewById(R.id.rl_medi_product_lactation);
        tv_lactation_level = (TextView)findViewById(R.id.tv_lactation_level);
        line = findViewById(R.id.mwiki_product_line);
        ll_effect = (LinearLayout)findViewById(R.id.ll_mwiki_effect_content);
        ll_reference = (LinearLayout) findViewById(R.id.ll_mwiki_reference_content);
        line_space = findViewById(R.id.line_gray_space);
        llBidContainer = (LinearLayout)findView(R.id.ll_bid_container);
        tvBidContent = (TextView) findView(R.id.tv_bid_content);

        // Ticking starts immediately, before any data arrives; the adapter gets the same timer
        // instance.
        timer = new TickTimer(1000L);
        timer.addTicker(this);
        timer.start();

        wholesaleListAdapter = new WholesaleListAdapter(this, new ArrayList<WholesalesModel>(), timer);
        nc_list.setAdapter(wholesaleListAdapter);
    }

    private void set() {

        try {
            ysbNavigationBar.changeStyle(2);
            ysbNavigationBar.setTitle(tradeDrugsModel.name);

            // Expects at least three attributes, each with a first value; a shorter list throws
            // and is caught, leaving name and factory unset while the listeners below still get
            // attached.
            String productName = tradeDrugsModel.attributes.get(0).value.get(0);
            String mirName = tradeDrugsModel.attributes.get(1).value.get(0);
            String mName = tradeDrugsModel.attributes.get(2).value.get(0);
            // Type 10 shows the second attribute with the first in parentheses, e.g. "X(Y)"; types
            // 11, 20 and 21 show the second alone; any other type leaves tv_name as laid out.
            if (tradeDrugsModel.drugType == 10) {
                tv_name.setText(mirName+"("+productName+")");
            } else if (tradeDrugsModel.drugType == 11 || tradeDrugsModel.drugType == 20 || tradeDrugsModel.drugType == 21) {
                tv_name.setText(mirName);
            }
            tv_factory.setText(mName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                YCGManager.enterClassifyAndSearch(MWikiProductDetailActivity.this, paramModel);
            }
        });
        nc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Repeated rapid taps are dropped; only state 0 opens the item, passing its
                // wholesaleid as a string and -1.
                if (FastClickDetectUtil.isFastClick())
                    return;
                if (getUserState() == JOIN_AND_HAS) {
                    YCGProductDetailManager.enterProductDetails(MWikiProductDetailActivity.this, ((WholesalesModel)arg0.getAdapter().getItem(arg2)).wholesaleid + "", -1);
                }
            }
        });
        // Both level rows share one dialog, retitled and refilled with the matching config text on
        // each tap.
        rl_medi_product_pregnacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    dialog.setTitle(getResources().getString(R.string.text_FDAPregnancyLevel));
                    dialog.setContent(mMWikiIntroductionModel.YAO_ZHISHI_RENSHEN);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rl_medi_product_lactation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.setTitle(getResources().getString(R.string.text_nursingLevel));
                    dialog.setContent(mMWikiIntroductionModel.YAO_ZHISHI_BURU);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Interaction and reference screens receive the latest detail model; rapid repeat taps are
        // ignored.
        ll_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickDetectUtil.isFastClick()) {
                    return;
                }
                MediWikiManager.enterInteractionListActivity(MWikiProductDetailActivity.this, detailModel);
            }
        });
        ll_reference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickDetectUtil.isFastClick()) {
                    return;
                }
                MediWikiManager.enterDrugReferenceInfoActivity(MWikiProductDetailActivity.this, detailModel);
            }
        });
    }

    private void createDialog() {
        dialog = new UniversalDialog(this);
        // Button id 1 simply dismisses; the lambda's dialog parameter shadows the field.
        dialog.addButton("我知道了", 1, (dialog, v) -> dialog.dismiss());
    }

    @Override
    public void onDestroy() {
        // Destroying the timer stops ticks so onTick no longer touches the adapter after the
        // screen is gone.
        super.onDestroy();
        if(timer != null){
            timer.destroy();
        }
    }

    @Override
    public void onTick() {
        // Each second the helper checks the adapter's remaining-time data, and the list redraws
        // only when it returns true.
        if(YaoCaiGouHomeHelper.PreferenceTimerControl(wholesaleListAdapter.getLeaveTimeData())){
            wholesaleListAdapter.notifyDataSetChanged();
        }
    }
}
