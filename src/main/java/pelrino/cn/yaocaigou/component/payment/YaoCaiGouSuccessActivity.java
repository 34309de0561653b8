/*
 * Shows the screen after an order is paid. It reads the payment result from the intent, builds and
 * wires the views, then requests recommended wholesales and a supplier account-opening tip for the
 * order. When no tip text comes back, it requests a post-payment coupon instead and shows it in a
 * dialog. A tick timer and a cart broadcast receiver keep the recommendation list's countdowns and
 * cart state current, and both are released in onDestroy. The back key, the navigation back button
 * and the continue button all leave through continueShopping, which picks the next screen from the
 * provider id.
 */
package pelrino.cn.yaocaigou.component.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.model.GetPaymentStateModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.initaccount.model.ProviderOpenAcctTipModel;
import pelrino.cn.joinstore.initaccount.widget.InitAccountBySuccessLayout;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.payment.model.RecommendWholesalesModel;
import pelrino.cn.yaocaigou.component.payment.model.SendCouponModel;
import pelrino.cn.yaocaigou.component.payment.net.YCGPaymentWebHelper;
import pelrino.cn.yaocaigou.component.payment.widget.SendCouponDialog;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * Implements TimerInterface so the TickTimer created in initView can call onTick on this activity
 * once it is registered with addTicker.
 */
public class YaoCaiGouSuccessActivity extends BaseActivity implements TimerInterface {
    /**
     * Intent extra key under which the caller must put a serializable GetPaymentStateModel;
     * getIntentData reads it back with the same key.
     */
    public static final String INTENT_KEY_RESULTMODEL = "result_model";

    public YSBNavigationBar nav_ycg_payment_success;
    public Button seeOrderBtn;
    public Button continueBtn;
    public TextView tvtips;

    public LinearLayout ll_ycg_payment_success_recommend;
    public ListView lv_ycg_payment_success_recommend;
    public WholesaleListAdapter recommendAdapter;

    public AdSlideBanner slideShowView;//广告轮播

    public BuyPopupWindow buyPopupWindow;//加入购物车弹框
    public BroadcastReceiver broadcastReceiver;//刷新购物车列表信息

    /**
     * Set once in getIntentData, before any view work, and then read by setView, fillData,
     * setSendCouponDialog and continueShopping.
     */
    public GetPaymentStateModel resultModel;//支付成功model
    public InitAccountBySuccessLayout initAccountBySuccessLayout; //供应商开户

    public SendCouponDialog sendCouponDialog;//领取优惠券

    /**
     * Created and started in initView and destroyed in onDestroy, so its lifetime matches the
     * activity's.
     */
    public BaseTimer baseTimer;//倒计时相关

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YaoCaiGouSuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Must run before setView and fillData, because both read fields of resultModel.
        getIntentData();
        setContentView(R.layout.yaocaigou_success);
        // initView has to follow setContentView, since findViewById only finds views once the
        // layout is inflated; setListener in turn needs the views and adapter that initView
        // creates.
        initView();
        setListener();
        setView();
        // Runs last so the adapter, the recommend section and the account layout exist when the
        // network callbacks touch them.
        fillData();
        e.a.b(YaoCaiGouSuccessActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(YaoCaiGouSuccessActivity.class.getName());
        super.onResume();
        // Called from onResume rather than onCreate, so the banner is requested again each time
        // the screen comes back to the foreground.
        loadAd();
        e.a.f(YaoCaiGouSuccessActivity.class.getName());
    }

    private void fillData() {
        // Recommendations are looked up by orderid, while the account-opening tip below uses
        // orderSn; the two requests are independent, and their callbacks may arrive in either
        // order.
        YCGPaymentWebHelper.getRecommendWholesalesByOrderId(resultModel.orderid,
                new IModelResultListener<RecommendWholesalesModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String originJson) {
                    }

                    @Override
                    public void onSuccess(String resultCode, RecommendWholesalesModel resultModel, List<RecommendWholesalesModel> listdata,
                                          String originJson, String message) {
                        // With a null or empty list, nothing is added and the section keeps the
                        // GONE state set in initView.
                        if (CollectionUtil.isCollectionNotEmpty(resultModel.wholesales)) {
                            for (WholesalesModel wholesalesModel: resultModel.wholesales) {
                                //推荐商品以type=1进入详情页
                                wholesalesModel.activitytype = 1;
                            }

                            // Appends to the adapter that initView created with an empty list,
                            // then reveals the section that was hidden until now.
                            recommendAdapter.addData(resultModel.wholesales);
                            ll_ycg_payment_success_recommend.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String originJson) {
                    }
                });

        YCGPaymentWebHelper.getOrderProviderTipsForOpenAcct(resultModel.orderSn,
                new IModelResultListener<ProviderOpenAcctTipModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String originJson) {
                    }

                    @Override
                    public void onSuccess(String resultCode, ProviderOpenAcctTipModel model, List<ProviderOpenAcctTipModel> listdata,
                                          String originJson, String message) {
                        // Exactly one follow-up is chosen. For example, a model whose
                        // openAccountReminderTips has text shows the account layout and sends no
                        // coupon request, while a null model or an empty tip leads to
                        // setSendCouponDialog. onFail and onError do nothing, so neither follow-up
                        // happens on those paths.
                        if (model != null && !TextUtils.isEmpty(model.openAccountReminderTips)) {
                            //显示帮商家开户的提示
                            initAccountBySuccessLayout.setVisibility(View.VISIBLE);
                            initAccountBySuccessLayout.set(model);
                        } else {
                            //无开户提示时弹领券提示
                            setSendCouponDialog();
                        }
                    }

                    @Override
                    public void onError(String originJson) {
                    }
                });

    }

    //获取入参数据
    private void getIntentData() {
        try {
            // A missing extra yields null. An extra of another type fails the cast, which is
            // caught and logged, and resultModel then keeps its null value.
            resultModel = (GetPaymentStateModel) getIntent().getSerializableExtra(INTENT_KEY_RESULTMODEL);
        } catch (Exception e) {
            LogUtil.LogErr(YaoCaiGouSuccessActivity.class, "入参出错", e);
        }
    }

    private void initView() {
        this.nav_ycg_payment_success = (YSBNavigationBar) findViewById(R.id.nav_ycg_payment_success);

        this.ll_ycg_payment_success_recommend = (LinearLayout) findViewById(R.id.ll_ycg_payment_success_recommend);
        this.lv_ycg_payment_success_recommend = (ListView) findViewById(R.id.lv_ycg_payment_success_recommend);

        this.tvtips = (TextView) findViewById(R.id.yaocaigou_success_tips);
        this.seeOrderBtn = (Button) findViewById(R.id.yaocaigou_seeorder_btn);
        this.continueBtn = (Button) findViewById(R.id.yaocaigou_continue_btn);

        this.buyPopupWindow = new BuyPopupWindow(this);

        // The adapter starts with an empty list and is filled later by fillData; the broadcast
        // receiver and onTick both work on its data.
        this.recommendAdapter = new WholesaleListAdapter(this, new ArrayList<WholesalesModel>(), null);
        this.lv_ycg_payment_success_recommend.setAdapter(recommendAdapter);
        // Kept hidden until fillData receives a non-empty recommendation list.
        this.ll_ycg_payment_success_recommend.setVisibility(View.GONE);

        this.slideShowView = (AdSlideBanner) findViewById(R.id.asb_advertising_payment_success);

        this.initAccountBySuccessLayout = (InitAccountBySuccessLayout) findViewById(R.id.initAccountBySuccessLayout);

        this.sendCouponDialog = new SendCouponDialog(this);

        // TickTimer is built with an interval of 1000L and started; once addTicker registers this
        // activity, each tick reaches onTick.
        baseTimer = new TickTimer(1000L);
        baseTimer.start();
        baseTimer.addTicker(this);
    }

    //加载广告
    private void loadAd() {
        // The request asks for ads of a single type id, 24.
        ArrayList<Integer> adType = new ArrayList<Integer>();
        adType.add(24);

        AdHelper.getAdData(adType, 0.0, new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> adDetailModelList) {
                // Only the first returned model's adList feeds the banner; getNoData hides the
                // banner instead.
                slideShowView.set(adDetailModelList.get(0).adList);
                slideShowView.setVisibility(View.VISIBLE);
                // The enter animation replays on every successful load, which happens on each
                // onResume.
                slideShowView.startAnimation(AnimationUtils.loadAnimation(YaoCaiGouSuccessActivity.this, R.anim.advertising_enter));
            }

            @Override
            public void getNoData() {
                slideShowView.setVisibility(View.GONE);
            }
        });
    }

    private void setListener() {
        this.seeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YaoCaiGouSuccessActivity.class);
                // Opens the order list and then finishes, so this screen is not left on the back
                // stack.
                YCGMyorderManager.enterMyorder(YaoCaiGouSuccessActivity.this);
                finish();
                g.a.b(view, YaoCaiGouSuccessActivity.class);
            }
        });

        this.continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouSuccessActivity.class);
                continueShopping();
                g.a.b(v, YaoCaiGouSuccessActivity.class);
            }
        });

        this.slideShowView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void OnPageClick(View view, AdListDetailModel adItem) {
                AdHelper.ADOnclick(adItem, YaoCaiGouSuccessActivity.this);
            }
        });

        this.lv_ycg_payment_success_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YaoCaiGouSuccessActivity.class);
                // Repeated taps within the fast-click window are ignored, and the handler returns
                // before opening any detail page.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.d(view, YaoCaiGouSuccessActivity.class);
                    return;
                }
                // The item is read from the parent's adapter at the tapped position; a null item
                // is skipped.
                WholesalesModel wholesaleModel = (WholesalesModel) parent.getAdapter().getItem(position);
                if (wholesaleModel == null) {
                    g.a.d(view, YaoCaiGouSuccessActivity.class);
                    return;
                }

                // activitytype is 1 for every item loaded by fillData, so recommended products
                // open the detail page with that type.
                YCGProductDetailManager.enterProductDetails(YaoCaiGouSuccessActivity.this,
                        String.valueOf(wholesaleModel.wholesaleid), wholesaleModel.activitytype);
                g.a.d(view, YaoCaiGouSuccessActivity.class);
            }
        });

        recommendAdapter.setAddCartListener(new AddCartListener() {
            @Override
            public void result(final WholesalesModel wholesalesModel) {
                // The popup is keyed by the wholesale id as a string, together with that item's
                // joinCarMap.
                buyPopupWindow.setJoinCarMap(wholesalesModel.wholesaleid + "", wholesalesModel.joinCarMap);
                // The confirm listener is replaced on each add-cart tap, so a confirm always adds
                // the item that was tapped most recently.
                buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(String remark, int num) {
                        // The loading view is shown before the add-to-cart request, and both
                        // callbacks hide it, so it is cleared whether a message arrives or the
                        // request just finishes.
                        showLoadingView();

                        //SA
                        BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(num, wholesalesModel,
                                YaoCaiGouSuccessActivity.class.getSimpleName(), null),
                                YaoCaiGouSuccessActivity.this, wholesalesModel.providerId, remark, num,
                                new BaseCartHelper.OnFinishLoadingListener() {
                                    @Override
                                    public void getMessage(String message) {
                                        showToast(message);
                                        hideLoadingView();
                                    }

                                    @Override
                                    public void onFinish(boolean hasError) {
                                        hideLoadingView();
                                    }
                                });
                    }
                });
            }
        });

        // Updates the recommendation items in place from the broadcast intent and then redraws the
        // list. The receiver is registered at the end of setListener and unregistered in
        // onDestroy.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //刷新购物车的数据
                YCGListBroadcastHelper.reFreshListData(recommendAdapter.getData(), intent);
                recommendAdapter.notifyDataSetChanged();
            }
        };

        YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
    }

    //设置领取优惠券dialog
    private void setSendCouponDialog() {
        // Called only from the account-tip callback, when no tip text is present. The dialog is
        // filled and shown only for a non-null model; failures and errors show nothing.
        YCGPaymentWebHelper.sendCouponAfterPay(resultModel.orderid,
                new IModelResultListener<SendCouponModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel result) {
                        return true;
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String originJson) {
                    }

                    @Override
                    public void onSuccess(String resultCode, SendCouponModel recommendModel, List<SendCouponModel> listdata, String originJson, String message) {
                        if (recommendModel != null) {
                            sendCouponDialog.setData(recommendModel);
                            sendCouponDialog.show();
                        }
                    }

                    @Override
                    public void onError(String originJson) {
                    }
                });
    }

    private void setView() {
        nav_ycg_payment_success.setTitle("下单成功");
        nav_ycg_payment_success.setDefaultColorBar();
        nav_ycg_payment_success.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouSuccessActivity.class);
                continueShopping();
                g.a.b(v, YaoCaiGouSuccessActivity.class);
            }
        });

        if (!CommonUtil.isStringEmpty(resultModel.tips))
            tvtips.setText(resultModel.tips);

        // 提示文字始终隐藏
        tvtips.setVisibility(View.GONE);

        if (resultModel != null) {
            // Only a provider id that is non-null, non-empty and not "0" relabels the button. For
            // example, "0" keeps the layout's default label, while "57" switches it.
            if (resultModel.providerId != null && !resultModel.providerId.isEmpty() && !resultModel.providerId.equals("0")) {
                this.continueBtn.setText("去补单");
            }
        }

        // Reloads the cart info when the view is set up. Both listener methods are empty, so
        // nothing on this screen reacts to the result.
        updateShoppingCart();
    }

    private void updateShoppingCart() {
        BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
            @Override
            public void getMessage(String message) {
                //要刷新界面则实现此接口的该方法
            }

            @Override
            public void onFinish(boolean hasError) {
                //要阻止界面的操作则实现此接口
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key goes through continueShopping, so leaving this way follows the same
        // navigation as the continue button.
        continueShopping();
    }

    /**
     * Chooses the next screen. For example, providerId "57" with isDealers false opens business
     * store 57. With no provider id, "0", or a dealer, it opens the YCG home if it is open,
     * otherwise the CM market if that is open, and otherwise it opens nothing.
     */
    private void continueShopping() {
        //有供应商且非经销商时进入该供应商店铺
        if (resultModel != null && resultModel.providerId != null && !resultModel.providerId.isEmpty() && !resultModel.providerId.equals("0") && !resultModel.isDealers) {
            BusinessStoreManager.startBusinessStore(this, Integer.parseInt(resultModel.providerId));
        } else {
            if (YCGManager.isYCGHomeOpen()) {
                YCGManager.enterYCGHome(this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
            } else {
                if (CMMarketManager.isCMMHomeOpen())
                    CMMarketManager.enterCmMarketActivity(YaoCaiGouSuccessActivity.this);
            }
        }
        // Finishes in every branch, including the case where no next screen is started.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where setListener or initView did not get as far as
        // creating the receiver or the timer.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        if (baseTimer != null)
            baseTimer.destroy();
    }

    @Override
    public void onTick() {
        // Called on each timer tick. The adapter's remaining-time data is passed to
        // PreferenceTimerControl, and the list is redrawn only when it returns true, which avoids
        // a redraw on every tick.
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(recommendAdapter.getLeaveTimeData())) {
            recommendAdapter.notifyDataSetChanged();
        }
    }
}
