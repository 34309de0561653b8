/*
 * Builds and drives a product detail page that fetches one wholesale item, renders its prices,
 * promotions, coupons and countdowns, and lets the user buy it, add it to the cart or mark it as a
 * favourite. onCreate reads the intent extras, inflates the layout, binds views and listeners, and
 * keeps the content hidden. On every onResume, refreshPage requests the detail and stores it in
 * the shared helper, and setViewsVisibility then renders every section from that helper. A single
 * timer, started in onResume and stopped in onPause and onDestroy, drives all countdown widgets;
 * several countdown ends call refreshPage again. Login, joined-store and business-scope checks
 * gate the buy and cart actions, and login results come back through onActivityResult.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.ReqeustCodeConst;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.ProductDetailGetcouponEnterLayout;
import pelrino.cn.yaocaigou.component.businessstore.widget.ProductDetailGlobalCouponLayout;
import pelrino.cn.yaocaigou.component.confirmorder.YCGConfirmOrderManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.displaydiscount.widget.DisplayDiscountPopupWindow;
import pelrino.cn.yaocaigou.component.productdetail.imp.OnShowAndDismissListener;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailHelper;
import pelrino.cn.yaocaigou.component.productdetail.widget.BusinessRebateLayout;
import pelrino.cn.yaocaigou.component.productdetail.widget.CountDownTimerView;
import pelrino.cn.yaocaigou.component.productdetail.widget.DrugDetailsLayout;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailCashBackRule;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailDeliveryDesc;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailFixedPriceRule;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailHorizontalScrollView;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailPromoteCounter;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailProviderEnter;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductDetailTimeLimitedCounter;
import pelrino.cn.yaocaigou.component.productdetail.widget.ProductVarietiesPremium;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGProductDetailNavbar;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGProductDetailRecordBar;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGProductScrollView;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.SmallCart_StyleOne;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.PackageLinearLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconAndTitleDetailLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconsLayout;
import pelrino.cn.yaocaigou.widgets.addcartanimation.AddAnimationHelp;
import pelrino.cn.yaocaigou.widgets.addcartanimation.TopView;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.yaoshitong.YaoShiTongManager;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * Implements OnShowAndDismissListener so that the coupon, variety-premium and rebate widgets
 * registered in initListener can report their popup state through onPopupWindowState.
 */
public class YCGProductDetailActivity extends BaseActivity implements OnShowAndDismissListener
{
    /**
     * Intent extra keys read by getIntentData; INTENT_ID_CANCEL is instead written into the result
     * intent after a favourite toggle, carrying the wholesale id when the favourite was cancelled
     * and an empty string when it was added.
     */
    public static final String INTENT_KEY_wholesaleid = "wholesaleid";
    public static final String INTENT_KEY_ACTIVITYTYPE = "activitytype";
    public static final String INTENT_KEY_wsNoteDetailId = "wsNoteDetailId";
    public static final String INTENT_ID_CANCEL = "idCancel";

    /**
     * Item id as received in the intent. It is passed as-is to the detail and discovery requests,
     * and setAdInTheMiddle parses it as an int.
     */
    public String wholesaleid = "";
    /**
     * Compared against 1, 2 and 8 in onResume and startBuy to decide whether the timer starts,
     * whether the cart badge is refreshed and which confirm-order entry is used; defaults to 0
     * when the extra is absent.
     */
    public int activitytype;

    public KeyboardRelativeLayout rl_page_content;
    public YCGProductScrollView svProductDetail;
    public YCGProductDetailNavbar navbar;
    public DrugDetailsLayout ll_medicine_info;
    public LinearLayout ll_page_content;
    public LinearLayout ll_submit_content;
    public LinearLayout ll_normal_submit_content;
    public ProductDetailGetcouponEnterLayout ll_getcoupon_enter;
    public ProductDetailCashBackRule cashBackRule;
    public ProductDetailFixedPriceRule fixedPriceRule;
    public ProductDetailPromoteCounter promoteCounterDruginage;
    public ProductDetailTimeLimitedCounter productTimeLimitedCounter;
    public LinearLayout llProductTimeLimited;
    public TextView tvProductTimeLimitedWord;
    public TextView tvProductTimeLimitedTag;

    public TextView tv_promotion_tips;
    public RelativeLayout rl_normal_price_area;

    public LinearLayout ll_global_delivery_container;
    public ImageView round_img_count;
    public TextView tv_countryname_deliveryInfo;
    public RelativeLayout rl_global_price_area;
    public TextView tv_currentPrice;
    public TextView tv_orignalPrice;
    public TextView tv_taxfee;
    public TextView tv_already_saleNum;

    public TextView tv_medicine_title;
    public TextView tv_unit_price;
    public TextView tv_unit;
    public TextView tv_start_ordering;
    public TextView tv_start_unit;
    public LinearLayout ll_label;
    public DisplayImageOptions mOption;
    public ProductDetailProviderEnter provider_enter;
    public TextView scancode_info;
    public ProductDetailHorizontalScrollView horizontalScrollAdvertisingView;

    public AdSlideBanner ad_image;

    /**
     * Holds the fetched ProductDetail after refreshPage succeeds; every rendering and click method
     * reads the item through helper.getProductDetail(), so these must not run before the first
     * successful load.
     */
    public YCGProductDetailHelper helper;

    public SmallCart_StyleOne smallCart;
    public Button btn_addTocart;
    public ImageView img_collect;
    public TextView tv_collect;
    public LinearLayout ll_kf;

    public Button btn_buy_limit_sale;
    public TextView tv_sale_out_hint;
    public TextView tv_insufficient_repertory_hint;

    public LinearLayout ll_upLoading_certificate;

    public TopView topView;
    public AdSlideBanner advertisingView;
    public YCGProductDetailRecordBar llRecordBar;
    public ProductDetailDeliveryDesc productDetail_DeliveryDesc;
    public PackageLinearLayout id_package_detail;
    public View line_2;
    public TextView tvPromotion_old_price_label;
    public TextView promotion_old_price;
    public RelativeLayout discoveryLayout;
    public LinearLayout discoveryContent;
    public View id_Package_line_view, id_Package_line_view2;
    public View line_ycg_detail_title;
    public CountDownTimerView countDownTimerView;
    public View popup_window_back;
    public LabelIconsLayout labelIconLayout;
    public BuyPopupWindow popupWindow;
    public ProductVarietiesPremium ll_product_varieties_premium;
    public ProductDetailGlobalCouponLayout ll_ycg_product_getGlobalcoupon_enter;
    public TextView tv_display_discount;
    public DisplayDiscountPopupWindow discoutPopupWindow;//优惠价格弹层
    public TextView tv_limitMessage;
    public BusinessRebateLayout ll_product_business_rebate;
    /**
     * A non-zero value sends add-to-cart through BaseCartHelper.addToCartWN with this id instead
     * of the normal addToCart path; 0 (the default when the extra is missing) selects the normal
     * path.
     */
    public int wsNoteDetailId;
    public LinearLayout ll_special_label_explain;
    public AutoCutLayout ll_special_label_explain_content;
    /**
     * Image options used only by setGlobalStyle to load the logo into round_img_count, with
     * default_image shown while loading, on failure and for an empty URI.
     */
    public DisplayImageOptions mOption_country = StringUtils.createImageOptions(
            R.drawable.default_image,
            R.drawable.default_image,
            R.drawable.default_image,
            true,
            true);

    /** 取消收藏 */
    public static final int PRODUCT_COLLECT_CANCEL = 0;
    /** 收藏 */
    public static final int PRODUCT_COLLECT = 1;
    /**
     * 活动倒计时计时器
     */
    public BaseTimer timer = null;

    /**
     * Reads the three extras; missing int extras fall back to 0 and a missing string extra yields
     * null. Any exception is logged and the activity finishes, although onCreate still continues
     * with the remaining setup steps afterwards.
     */
    public void getIntentData()
    {
        try {
            wholesaleid = this.getIntent().getStringExtra(INTENT_KEY_wholesaleid);
            activitytype = this.getIntent().getIntExtra(INTENT_KEY_ACTIVITYTYPE, 0);
            wsNoteDetailId = this.getIntent().getIntExtra(INTENT_KEY_wsNoteDetailId, 0);
        } catch (Exception e) {
            LogUtil.LogErr(this.getClass(), "", e);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BaseCartHelper.updateCartNum(null);

        // The order matters: setContentView inflates the layout and creates the helper, initViews
        // needs the inflated views, initListener and fixUI need the bound views, and getIntentData
        // must run first so wholesaleid is set before onResume calls refreshPage.
        getIntentData();
        setContentView();
        initViews();
        initListener();
        fixUI();
        // The content stays invisible until the first successful detail response in refreshPage
        // makes it visible, so half-populated views are never shown.
        this.ll_page_content.setVisibility(View.INVISIBLE);

        // One shared timer for every countdown view; widgets join it through setTimer or
        // addTicker, and onResume, onPause and onDestroy start and stop it.
        timer = new TickTimer(1000);
        
        // On API 23 and above the layout draws behind a transparent status bar with dark status
        // icons; setFitsSystemWindows on the root keeps the content from sliding under that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            rl_page_content.setFitsSystemWindows(true);
        }

        openSwipeBack();
        // Touches on the horizontal discovery strip are excluded from the swipe-back gesture, so
        // scrolling that strip sideways does not close the page.
        getSwipBackLayout().setIgnoreView(discoveryContent);
    }

    @Override
    public void onPause()
    {
        // Stops ticking while the page is not in the foreground; onResume restarts it except for
        // activity type 1.
        super.onPause();
        timer.stop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The cart badge and the add-to-cart button state are refreshed only for logged-in users
        // and only when the activity type is neither 2 nor 8.
        if (YSBAuthManager.isLogin() && activitytype != 2 && activitytype != 8) {
            smallCart.setNum(BaseCartHelper.cartNum);
            checkAddToCart();
        }

        // For type 1 the timer is not started here; setTimeLimitedSaleStyle starts it once the
        // detail shows a remaining time above zero.
        if (activitytype != 1)
            timer.start();
        // The detail is reloaded on every resume, so returning from the cart, login or
        // confirm-order screens re-renders the page with current data.
        refreshPage();
    }

    /**
     * Shows a cancellable loading dialog and fetches the detail for wholesaleid and activitytype.
     * Success stores the model and renders everything. A timeout of 30000 ms swaps in the failure
     * view, whose retry calls this method again; cancelling the dialog closes the page.
     */
    public void refreshPage()
    {
        LoadingDialogManager.mInstance.showLoadingDialog(this, 30000L, new LoadingDialogManager.OnCancelListener() {

            @Override
            public void onCancel()
            {
                YCGProductDetailActivity.this.finish();
            }

            @Override
            public void onTimeout()
            {
                showFailedLoading(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        refreshPage();
                    }
                });
            }
        });
        // activitytype is sent as its decimal string, for example 8 becomes "8".
        YCGProductDetailWebHelper.getPreferenceDetail(activitytype + "", wholesaleid, new IModelResultListener<ProductDetail>() {

            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String message, ProductDetail data, List<ProductDetail> enumerable, String code, String status)
            {
                // setProductDetail must come before setViewsVisibility, because every section
                // reads the model from the helper.
                helper.setProductDetail(data);
                setViewsVisibility();
                ll_page_content.setVisibility(View.VISIBLE);
                LoadingDialogManager.mInstance.dismissDialog();
                hideFailedLoading();
            }

            @Override
            public void onFail(String message, String code, String status)
            {
                // The toast shows the code argument when it is non-empty, and the dialog is
                // dismissed so the page does not stay blocked.
                if (CommonUtil.isStringNotEmpty(code))
                    Toast.makeText(YCGProductDetailActivity.this, code, Toast.LENGTH_SHORT).show();
                LogUtil.LogMsg(getClass(), code);
                LoadingDialogManager.mInstance.dismissDialog();
                // A message of "40020" opens the login screen with REQUIRE_LOGIN; onActivityResult
                // then decides whether to stay, reload the cart or finish.
                if (message.equals("40020"))
                    YSBAuthManager.enterLogin(YCGProductDetailActivity.this, ReqeustCodeConst.REQUIRE_LOGIN);
            }

            @Override
            public void onError(String reason)
            {
                if (CommonUtil.isStringNotEmpty(reason))
                    Toast.makeText(YCGProductDetailActivity.this, reason, Toast.LENGTH_SHORT).show();
                LogUtil.LogMsg(getClass(), reason);
                LoadingDialogManager.mInstance.dismissDialog();
            }

        });
    }

    public void setTimeLimitedSaleStyle()
    {
        // Runs only when bottomprice exists with leavetime above 0. It adds the limited-time
        // counter to the shared timer, fills its texts and, if bundling info is present, shows the
        // coloured tag row. When the countdown ends both are hidden and the page is reloaded to
        // show the post-sale price.
        if (helper.getProductDetail().bottomprice != null && helper.getProductDetail().bottomprice.leavetime > 0) {
            ProductDetail.BottomPrice bottomprice = helper.getProductDetail().bottomprice;
            ProductDetail.BundlingNoCouponInfo bundlingNoCouponInfo = helper.getProductDetail().bundlingNoCouponInfo;
            // Adding the ticker before timer.start() ensures the counter receives ticks from the
            // first second.
            timer.addTicker(productTimeLimitedCounter);
            productTimeLimitedCounter.setVisibility(View.VISIBLE);
            if (bundlingNoCouponInfo != null) {
                setTimeLimitedTag(bundlingNoCouponInfo);
                llProductTimeLimited.setVisibility(View.VISIBLE);
            }
            productTimeLimitedCounter.setCountdownSeconds(bottomprice.leavetime);
            productTimeLimitedCounter.updateContent(bottomprice.tips1, bottomprice.tips2);
            productTimeLimitedCounter.setOnCountDownEndedListener(new ProductDetailTimeLimitedCounter.OnCountDownEndedListener() {

                @Override
                public void onEnded()
                {
                    productTimeLimitedCounter.setVisibility(View.GONE);
                    llProductTimeLimited.setVisibility(View.GONE);
                    refreshPage();
                }
            });
            timer.start();
        }
    }

    /**
     * Paints the tag word on a 3 dp rounded background of bgColor. If bgColor cannot be parsed,
     * Color.parseColor throws and the word and tag texts are left unset because they follow inside
     * the same try.
     */
    public void setTimeLimitedTag(ProductDetail.BundlingNoCouponInfo bnci)
    {
        try {
            tvProductTimeLimitedWord.setBackground(ViewBackgroundCreator.getCornerBackground(Color.parseColor(bnci.bgColor), AppConfig.dip2px(this, 3)));
            tvProductTimeLimitedWord.setText(bnci.word);
            tvProductTimeLimitedTag.setText(bnci.tagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page 1 with 10 items of related wholesales. The strip is hidden when the list is
     * null or empty. Otherwise the helper's horizontal view is appended after the first three
     * children. Failures and errors are ignored, leaving the strip as it was.
     */
    private void checkDiscovery()
    {
        CaiGouWebHelper.discoveryMore(1, 10, wholesaleid, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel model)
            {
                return true;
            }

            @Override
            public void onSuccess(String message, GetWholesaleListByTypeNetModel data, List<GetWholesaleListByTypeNetModel> enumerable, String code, String status)
            {
                List<WholesalesModel> list = data.wholesales;
                discoveryContent.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
                if (helper.addHorizontalAd(YCGProductDetailActivity.this, data.wholesales) != null) {
                    // Children at index 0 to 2 are fixed content. A view added by an earlier
                    // refresh sits at index 3 and is removed first, so repeated refreshes keep at
                    // most one appended strip.
                    if (discoveryContent.getChildCount() > 3) {//防止重复添加
                        discoveryContent.removeViewAt(3);
                    }
                    discoveryContent.addView(helper.addHorizontalAd(YCGProductDetailActivity.this, data.wholesales));
                }
            }

            @Override
            public void onFail(String message, String code, String status)
            {

            }

            @Override
            public void onError(String reason)
            {

            }

        });
    }

    /**
     * Renders every section from helper.getProductDetail() in one pass and is re-run after each
     * successful refresh. Each section sets both its visibility and its content, so a section that
     * disappears between loads is hidden again. The ordering near the end matters: checkLimitSale
     * may override the submit-area visibility just set, and setDisplayDiscount may hide the
     * old-price views shown earlier.
     */
    public void setViewsVisibility()
    {
        // The limited-time style applies only when the detail's own activitytype string is "1",
        // independent of the intent's activitytype field.
        if (helper.getProductDetail().bottomprice != null && helper.getProductDetail().bottomprice.leavetime > 0 && helper.getProductDetail().activitytype.equals("1")) {
            setTimeLimitedSaleStyle();
        }

        try {
            if (advertisingView != null)
                advertisingView.set(helper.getImageList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The special-offer label appears only when both bgColor and word are non-empty; the
        // title's margins are reset to 0 on the left and right of the label row.
        if (CommonUtil.isStringNotEmpty(helper.getProductDetail().specialOfferLabelInfo.bgColor) && CommonUtil.isStringNotEmpty(helper.getProductDetail().specialOfferLabelInfo.word)) {
            labelIconLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            tv_medicine_title.setLayoutParams(params);
            labelIconLayout.setLabels(getLabelIconList(helper.getProductDetail().specialOfferLabelInfo));
        }
        StringUtils.setTextFromBuilder(StringUtils.newStringBuilder(""), helper.getProductDetail().wholesalename, tv_medicine_title);

        if (helper.getProductDetail().globalInfo != null) {
            setGlobalStyle();
        }

        scancode_info.setVisibility(helper.isScanInfoDisplay());
        scancode_info.setText(helper.getProductDetail().hasSaomaEvent);
        ll_medicine_info.setData(helper);
        tv_unit_price.setText(helper.getUnitPrice());
        tv_unit.setVisibility(helper.getUnitVisibility());
        StringUtils.setTextFromBuilder(StringUtils.newStringBuilder("").append(helper.getProductDetail().unit), helper.getProductDetail().have_invoice, tv_unit);
        StringUtils.setTextFromBuilder(StringUtils.newStringBuilder(""), helper.getProductDetail().minamount, tv_start_ordering);
        StringUtils.setTextFromBuilder(StringUtils.newStringBuilder(""), helper.getProductDetail().unit, "", tv_start_unit);
        
        // An empty or null limitMessage hides the purchase-limit line, otherwise the message text
        // is shown.
        if (TextUtils.isEmpty(helper.getProductDetail().joinCarMap.limitMessage)) {
        	tv_limitMessage.setVisibility(View.GONE);
        } else {
        	tv_limitMessage.setVisibility(View.VISIBLE);
        	tv_limitMessage.setText(helper.getProductDetail().joinCarMap.limitMessage);
        }

        // The old price is shown as the RMB symbol followed by the formatted amount, with a
        // strikethrough. Its visibility may be overridden later by setDisplayDiscount or
        // setGlobalStyle when a discount price exists.
        promotion_old_price.setText(StringUtils.newStringBuilder("").append(getResources().getString(R.string.symbol_of_RMB)).append(DecimalUtil.formatMoney(helper.getProductDetail().old_price)));
        promotion_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPromotion_old_price_label.setVisibility(helper.getOlePriceVisibility());
        promotion_old_price.setVisibility(helper.getOlePriceVisibility());

        // The package list is only filled for package sales, but the package view and its divider
        // take their visibility from the helper either way.
        if (helper.isPackageSale())
            id_package_detail.init(this, helper.getPackageList(), true);

        id_Package_line_view.setVisibility(helper.getPackageVisibility());
        id_package_detail.setVisibility(helper.getPackageVisibility());
        ll_medicine_info.setVisibility(helper.getMedicineInfoVisibility());
        
        cashBackRule.setVisibility(helper.getCashBackVisibility());
        cashBackRule.setViews(helper.getProductDetail().wholesaleprices, helper.getProductDetail().unit, helper.getProductDetail().alreadysales);

        id_Package_line_view2.setVisibility(helper.getLineAbovePromotionTipsVisibility());
        tv_promotion_tips.setVisibility(helper.getPromotionTipsVisibility());
        tv_promotion_tips.setText(StringUtils.newStringBuilder("").append(helper.getPromotionTips()));
        btn_buy_limit_sale.setVisibility(helper.getLimitSaleVisibility());

        // When a seckill has not started yet, the buy button is replaced by a countdown to
        // leaveBeginTime on the shared timer.
        if (helper.getProductDetail().seckill != null && helper.getCountDownTimerVisibilty() == View.VISIBLE) {
            btn_buy_limit_sale.setVisibility(View.GONE);
            countDownTimerView.setVisibility(helper.getCountDownTimerVisibilty());
            countDownTimerView.setTimer(timer);
            countDownTimerView.setCountdownSeconds(helper.getProductDetail().seckill.leaveBeginTime);
            countDownTimerView.setOnCountDownEndedListener(new CountDownTimerView.OnCountDownEndedListener() {

                @Override
                public void onEnded()
                {
                    countDownTimerView.setVisibility(View.GONE);
                    btn_buy_limit_sale.setVisibility(View.VISIBLE);
                    ll_submit_content.setVisibility(View.VISIBLE);
                    startBuy();
                    // The listener clears itself after firing so that the end action runs only
                    // once for this countdown.
                    countDownTimerView.setOnCountDownEndedListener(null);
                    promoteCounterDruginage.updateContent(helper.getProductDetail().seckill, helper.getProductDetail().state);
                }
            });
        }

        // The promote counter is rebound on each render; its end listener is deliberately empty,
        // so its expiry triggers nothing on this page.
        promoteCounterDruginage.setVisibility(helper.getPromoteCounterVisibility());
        promoteCounterDruginage.setTimer(timer);
        promoteCounterDruginage.updateContent(helper.getProductDetail().seckill, helper.getProductDetail().state);
        promoteCounterDruginage.setOnCountDownEndedListener(new ProductDetailPromoteCounter.OnCountDownEndedListener() {

            @Override
            public void onEnded()
            {
            }
        });
        
        // These section setters each read the helper themselves. checkDiscovery and
        // setAdInTheMiddle start network requests whose results arrive after this method returns.
        navbar.setProductDetailModel(helper.getProductDetail());
        setAdInTheMiddle();
        productDetail_DeliveryDesc.set(helper);
        setPromotionLabel();
        iniRebate();
        iniVarieties(helper.getProductDetail().varietyCouponInfo);
        initGetcoupon(helper.getProductDetail().providerDisInfo);
        ProductDetail.QcDisInfo qcDisInfo = helper.getProductDetail().qcDisInfo;
        initGlobalCoupon(qcDisInfo);//设置g券显示与点击事件
        goToBusinessStore();
        setRecordList();
        checkDiscovery();

        // The bottom bar visibility is set here first; checkLimitSale may then force it visible
        // for an item that is restricted from sale.
        ll_submit_content.setVisibility(helper.getSubmitContentVisibility());
        ll_normal_submit_content.setVisibility(helper.getNormalSubmitVisibility());
        tv_sale_out_hint.setVisibility(helper.getSaleOutVisibility());
        tv_sale_out_hint.setText(helper.getSaleOutAndLackString());
        
        checkLimitSale();
        setNormalSale();//正常出售
        setDisplayDiscount();
		setIMKefuVisibility();
    }

    /**
     * Wraps the special-offer info in a single-element list for LabelIconsLayout. If
     * specialOfferLabelInfo is null, the exception is caught and an empty list is returned.
     */
    private List<LabelIconModel> getLabelIconList(ProductDetail.SpecialOfferLabelInfo specialOfferLabelInfo)
    {
        List<LabelIconModel> list = new ArrayList<LabelIconModel>();
        try {
            LabelIconModel labelIconModel = new LabelIconModel();
            labelIconModel.bgColor = specialOfferLabelInfo.bgColor;
            labelIconModel.word = specialOfferLabelInfo.word;
            list.add(labelIconModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The provider entry is visible only when providertype equals 1, but it is bound to the detail
     * in every case.
     */
    private void goToBusinessStore()
    {
        provider_enter.setVisibility(helper.getProductDetail().providertype == 1 ? View.VISIBLE : View.GONE);
        provider_enter.set(helper.getProductDetail());
    }
    
    
    /**
     * Shows the rebate row when tags is non-empty. It rebuilds the forbidden-tag chips from
     * forbiddenTags as 10sp white text on a 2 dp rounded background of each tag's colour, with a
     * 3-unit gap between chips. Each empty list hides its row.
     */
    private void iniRebate(){
    	List<String> tags = helper.getProductDetail().wholesaleCashBack.tags;
    	List<LabelIconModel> forbiddenTags = helper.getProductDetail().wholesaleCashBack.forbiddenTags;
    	if(CollectionUtil.isCollectionNotEmpty(tags)){
    		ll_product_business_rebate.setVisibility(View.VISIBLE);
    		ll_product_business_rebate.setData(tags,helper.getProductDetail().wholesaleCashBack.note);
    	}else{
    		ll_product_business_rebate.setVisibility(View.GONE);
    	}
    	if(CollectionUtil.isCollectionNotEmpty(forbiddenTags)){
    		ll_special_label_explain.setVisibility(View.VISIBLE);
    		ll_special_label_explain_content.setChildGapWidth(3);
    		// Old chips are cleared first, so a refresh does not append a second set of chips.
    		ll_special_label_explain_content.removeAllViews();
    		LabelIconTextView label;
    		for(LabelIconModel labelIconModel:forbiddenTags){
    			label = new LabelIconTextView(this);
    			label.setBgColor(Color.parseColor(labelIconModel.bgColor));
    			label.setCornerSize(DensityUtil.dip2px(this, 2));
    			label.setText(labelIconModel.word);
    			label.setHollow(labelIconModel.hollow);
    			label.setPadding(DensityUtil.dip2px(this, 3), 0, DensityUtil.dip2px(this, 2), 1);
    			label.setTextSize(10);
    			label.setTextColor(getResources().getColor(R.color._ffffff));
    			ll_special_label_explain_content.addView(label);
    		}
    	}else{
    		ll_special_label_explain.setVisibility(View.GONE);
    	}
    }

    /**
     * Hidden when the info is null or couponTypeGroupId is 0 or negative; for example, 12 shows
     * the premium row and 0 hides it.
     */
    private void iniVarieties(ProductDetail.VarietyCouponInfo varietyCouponInfo)
    {
        if(varietyCouponInfo == null)
        {
            ll_product_varieties_premium.setVisibility(View.GONE);
            return;
        }
        if(varietyCouponInfo.couponTypeGroupId > 0) {
            ll_product_varieties_premium.setData(varietyCouponInfo);
            ll_product_varieties_premium.setVisibility(View.VISIBLE);
        }else {
            ll_product_varieties_premium.setVisibility(View.GONE);
        }
    }

    /**
     * Visible when there is at least one coupon group id, a non-empty disNoteDetail or a non-empty
     * disNote; a null info hides the entry immediately.
     */
    private void initGetcoupon(ProductDetail.ProviderDisInfo providerDisInfo)
    {
        if(providerDisInfo == null){
            ll_getcoupon_enter.setVisibility(View.GONE);
            return;
        }
        if(CollectionUtil.isCollectionNotEmpty(providerDisInfo.couponTypeGroupIds)
                || (CommonUtil.isStringNotEmpty(providerDisInfo.disNoteDetail))
                || (CommonUtil.isStringNotEmpty(providerDisInfo.disNote))
                ) {
            ll_getcoupon_enter.setVisibility(View.VISIBLE);
            ll_getcoupon_enter.setData(providerDisInfo, helper.getProductDetail().providerDisInfo.couponTypeGroupIds);
        }else {
            ll_getcoupon_enter.setVisibility(View.GONE);
        }
    }

    /**
     * The global-coupon layout receives qcDisInfo even when it is null and decides its own
     * visibility.
     */
    private void initGlobalCoupon(ProductDetail.QcDisInfo qcDisInfo)
    {
        ll_ycg_product_getGlobalcoupon_enter.setData(qcDisInfo);
    }

    /**
     * 加载中间的广告图片
     */
    private void setAdInTheMiddle()
    {
        // If wholesaleid cannot be parsed as an int (for example null or "A12"), the method
        // returns before hiding the banner's parent, so the middle banner keeps whatever
        // visibility it already had.
        int merchantId = 0;
        try {
            merchantId = Integer.valueOf(wholesaleid);
        } catch (Exception e) {
            return;
        }
        ((ViewGroup) ad_image.getParent()).setVisibility(View.GONE);
        
        // The parent stays hidden unless the first returned model has a non-empty adList; only
        // then are the parent and the banner revealed and filled.
        AdHelper.getAd2Data(45, merchantId, new OnGetAdDataListener() {
            
            @Override
            public void getNoData() {
                ad_image.setVisibility(View.GONE);
            }
            
            @Override
            public void getData(List<GetAdDetailModel> models) {
            	if (CollectionUtil.isCollectionEmpty(models)) {
            		return;
            	}
            	List<AdListDetailModel> list2 = models.get(0).adList;
            	if (CollectionUtil.isCollectionEmpty(list2)) {
            		return;
            	}
            	
            	((ViewGroup) ad_image.getParent()).setVisibility(View.VISIBLE);
                ad_image.setDefaultImage(R.drawable.default_ad_drug_750_286);
                ad_image.set(list2);
                ad_image.setVisibility(View.VISIBLE);
                
                ad_image.setOnPageClickListener((view,model)->{
                	AdHelper.ADOnclick(model, YCGProductDetailActivity.this);
			    });
            }
        });
    }

    /**
     * Resets the optional sections to hidden before any data arrives and applies the strikethrough
     * to the global original price once, since the paint flag stays on that view.
     */
    private void setDefault()
    {
        scancode_info.setVisibility(View.GONE);
        tv_promotion_tips.setVisibility(View.GONE);
        id_Package_line_view.setVisibility(View.GONE);
        id_package_detail.setVisibility(View.GONE);

        ll_global_delivery_container.setVisibility(View.GONE);
        rl_global_price_area.setVisibility(View.GONE);
        tv_orignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Besides inflating the root, this creates the helper, so any helper access before this call
     * would hit a null field.
     */
    public void setContentView()
    {
        rl_page_content = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.yaocaigou_product_details, null);
        setContentView(rl_page_content);
        helper = new YCGProductDetailHelper();
    }

    /**
     * Switches between the normal and global (isGlobal == 1) price layouts. For global items it
     * fills the origin and delivery line, the current and original price, a tax or discount line,
     * and the sold count. In both cases it resizes the top banner. Called only when globalInfo is
     * non-null.
     */
    public void setGlobalStyle()
    {
    	ProductDetail productDetail = helper.getProductDetail();
    	String logo = productDetail.globalInfo.logo;
		boolean isGlobal =  productDetail.isGlobal == 1;
		String place = productDetail.globalInfo.place;
		String deliverType = productDetail.globalInfo.deliverType;
		String arriveTime = productDetail.globalInfo.arriveTime;
		String currentPrice = helper.getUnitPrice();
		Double orignalPrice = productDetail.old_price;
		String taxFee = productDetail.globalInfo.tax;
		String saleNum = productDetail.saleRecord.num;
		String unit = productDetail.unit;
		String tips = productDetail.globalInfo.gloalTaxTips;
		
		if (isGlobal) {
    		rl_normal_price_area.setVisibility(View.GONE);
    		ll_global_delivery_container.setVisibility(View.VISIBLE);
    		rl_global_price_area.setVisibility(View.VISIBLE);
    		line_2.setVisibility(View.GONE);
    	} else {
    		rl_normal_price_area.setVisibility(View.VISIBLE);
    		ll_global_delivery_container.setVisibility(View.GONE);
    		rl_global_price_area.setVisibility(View.GONE);
    		line_2.setVisibility(View.VISIBLE);
    	}
    	
		if (isGlobal) {
			if (!TextUtils.isEmpty(logo)) {
				round_img_count.setVisibility(View.VISIBLE);
    			ImageLoader.getInstance().displayImage(logo, round_img_count, mOption_country);
			} else {
				round_img_count.setVisibility(View.GONE);
			}
			
        	// Null or empty parts become "", so joinStrings never receives null; for example, a
        	// place of "A", an empty delivery type and an arrival of "B" still join cleanly.
        	if (TextUtils.isEmpty(place)) {
        		place = "";
        	}
        	if (TextUtils.isEmpty(deliverType)) {
        		deliverType = "";
        	}
        	if (TextUtils.isEmpty(arriveTime)) {
        		arriveTime = "";
        	}
        	
        	tv_countryname_deliveryInfo.setText(StringUtils.joinStrings(place, "", deliverType, "", arriveTime));
        	
    		tv_currentPrice.setText(getString(R.string.symbol_of_RMB) + currentPrice);
    		// An original price of 0 or below leaves the field blank instead of showing a zero
    		// price.
    		tv_orignalPrice.setText((orignalPrice > 0) ? getString(R.string.symbol_of_RMB) + com.eltetor.common.DecimalUtil.FormatMoney(orignalPrice) : "");
    		
    		// Without a discount string, the line shows the RMB symbol followed by the tax, and
    		// tapping it opens a dialog with gloalTaxTips. With a discount string, the line shows
    		// that string and tapping opens the discount popup together with the dim backdrop,
    		// which is hidden again when the popup is dismissed.
    		if (productDetail.disPriceInfo == null || productDetail.disPriceInfo.disPriceStr == null) {
    			tv_taxfee.setText(StringUtils.newStringBuilder("").append(getString(R.string.symbol_of_RMB)).append(taxFee));
		        tv_taxfee.setOnClickListener(v -> {
			        UniversalDialog dialog = new UniversalDialog(YCGProductDetailActivity.this);
			        dialog.setTitleBarVisibility(false);
			        dialog.setContentVisibility(false);
			        TextView tv_tips = new TextView(YCGProductDetailActivity.this);
			        tv_tips.setText(tips);
			        tv_tips.setTextColor(getResources().getColor(R.color._333333));
			        tv_tips.setTextSize(15f);
			        dialog.addViewToContent(tv_tips);
			        dialog.addButton("知道了", 1, (dialogView,buttonView)-> dialogView.dismiss());
			        dialog.show();
			    });
    		} else  {
            	discoutPopupWindow = new DisplayDiscountPopupWindow(YCGProductDetailActivity.this);
                promotion_old_price.setVisibility(View.GONE);
                tvPromotion_old_price_label.setVisibility(View.GONE);
				tv_taxfee.setText(helper.getProductDetail().disPriceInfo.disPriceStr);
                discoutPopupWindow.setData(helper.getProductDetail().disPriceInfo);
                tv_taxfee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discoutPopupWindow.show();
                        popup_window_back.setVisibility(View.VISIBLE);
                    }
                });
                discoutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popup_window_back.setVisibility(View.GONE);
                    }
                });
    		}
    		
    		// A sold count of "0" uses INVISIBLE rather than GONE, so the slot keeps its space.
    		// Otherwise the count and unit are concatenated, for example "120" and a unit of "box"
    		// give "120box".
    		if (!saleNum.equals("0")) {
        		tv_already_saleNum.setVisibility(View.VISIBLE);
        		tv_already_saleNum.setText("" + saleNum + unit);
    		} else {
    			tv_already_saleNum.setVisibility(View.INVISIBLE);
    		}
		}
		
		// The height is the screen width times 500/640 for global items and times 244/640
		// otherwise, rounded. For example, a width of 1080 gives 1080*500/640 = 843.75, which
		// rounds to 844, or 1080*244/640 = 411.75, which rounds to 412.
		if (advertisingView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advertisingView.getLayoutParams();
			int height;
			if (isGlobal) {
				params.width = AppConfig.getScreenWidth();
				height = AppConfig.getScreenWidth() * 500;
			} else {
				params.width = AppConfig.getScreenWidth();
				height = AppConfig.getScreenWidth() * 244;
			}
			params.height = Math.round(height/640f);
			advertisingView.setLayoutParams(params);
		}
    }
    

    /**
     * Binds every view from the inflated layout and must run after setContentView. It creates the
     * buy popup and attaches the add-to-cart animation layer, then calls setDefault so the
     * optional sections start hidden.
     */
    public void initViews()
    {
        ll_page_content = (LinearLayout) this.findViewById(R.id.yaocaigou_promotion_page_content_layout);
        svProductDetail = (YCGProductScrollView) this.findViewById(R.id.sv_product_detail);
        navbar = (YCGProductDetailNavbar) this.findViewById(R.id.nav_product_detail);
        ll_medicine_info = (DrugDetailsLayout) this.findViewById(R.id.ll_yaocaigou_promotion_medicine_info_layout);
        line_2 = this.findViewById(R.id.line_2);

        ll_submit_content = (LinearLayout) this.findViewById(R.id.yaocaigou_promotion_submit_content);
        ll_normal_submit_content = (LinearLayout) this.findViewById(R.id.yaocaigou_promotion_normal_submit_content);
        
        ll_getcoupon_enter = (ProductDetailGetcouponEnterLayout) this.findViewById(R.id.ll_ycg_product_getcoupon_enter);
        ll_getcoupon_enter.setVisibility(View.GONE);
        ll_ycg_product_getGlobalcoupon_enter = (ProductDetailGlobalCouponLayout) this.findViewById(R.id.ll_ycg_product_getGlobalcoupon_enter);
        cashBackRule = (ProductDetailCashBackRule) this.findViewById(R.id.yaocaigou_promotion_rule);
        fixedPriceRule = (ProductDetailFixedPriceRule) this.findViewById(R.id.yaocaigou_fixed_price);
        fixedPriceRule.setVisibility(View.GONE);
        
        promoteCounterDruginage = (ProductDetailPromoteCounter) this.findViewById(R.id.yaocaigou_promotion_druginage_promote_counter);
        productTimeLimitedCounter = (ProductDetailTimeLimitedCounter) this.findViewById(R.id.ycg_product_time_limited_sale_counter);
        llProductTimeLimited = (LinearLayout) this.findViewById(R.id.ll_product_time_limited_sale);//"倒计时标签"
        tvProductTimeLimitedWord = (TextView) this.findViewById(R.id.tv_product_time_limited_sale_word);
        tvProductTimeLimitedTag = (TextView) this.findViewById(R.id.tv_product_time_limited_sale_tag);
        
        tv_promotion_tips = (TextView) this.findViewById(R.id.yaocaigou_promotion_tips);
        rl_normal_price_area = (RelativeLayout) this.findViewById(R.id.rl_normal_price_area);
        
        ll_global_delivery_container = (LinearLayout) this.findViewById(R.id.ll_global_delivery_container);
        round_img_count = (ImageView) this.findViewById(R.id.round_img_count);
        tv_countryname_deliveryInfo = (TextView) this.findViewById(R.id.tv_countryname_deliveryInfo);
        rl_global_price_area = (RelativeLayout) this.findViewById(R.id.rl_global_price_area);
        tv_currentPrice = (TextView) this.findViewById(R.id.tv_currentPrice);
        tv_orignalPrice = (TextView) this.findViewById(R.id.tv_orignalPrice);
        tv_taxfee = (TextView) this.findViewById(R.id.tv_taxfee);
        tv_already_saleNum = (TextView) findViewById(R.id.tv_already_saleNum);
        
        tv_medicine_title = (TextView) this.findViewById(R.id.yaocaigou_promotion_medicine_title_text);
        scancode_info = (TextView) findViewById(R.id.scancode_info);
        tv_unit_price = (TextView) this.findViewById(R.id.yaocaigou_promotion_unit_price);
        tv_unit = (TextView) this.findViewById(R.id.yaocaigou_promotion_unit);
        tv_start_ordering = (TextView) this.findViewById(R.id.yaocaigou_promotion_start_ordering);
        tv_start_unit = (TextView) this.findViewById(R.id.yaocaigou_promotion_start_ordering_label);
        ll_label = (LinearLayout) this.findViewById(R.id.ll_product_detail_label);
        provider_enter = (ProductDetailProviderEnter) this.findViewById(R.id.provider_enter);
        productDetail_DeliveryDesc = (ProductDetailDeliveryDesc) findViewById(R.id.productDetail_DeliveryDesc);
        ad_image = (AdSlideBanner) this.findViewById(R.id.yaocaigou_promotion_ad_image);
        smallCart = (SmallCart_StyleOne) this.findViewById(R.id.yaocaigou_promotion_smallcart);
        btn_addTocart = (Button) this.findViewById(R.id.yaocaigou_promotion_addtocart);
        img_collect = (ImageView) this.findViewById(R.id.img_collect);
        tv_collect = (TextView) this.findViewById(R.id.tv_collect);
        ll_kf = (LinearLayout)findViewById(R.id.ll_kf);
        btn_buy_limit_sale = (Button) this.findViewById(R.id.btn_buy_limit_sale);
        tv_sale_out_hint = (TextView) this.findViewById(R.id.tv_sale_out_lack_hint);
        tv_insufficient_repertory_hint = (TextView) this.findViewById(R.id.tv_insufficient_repertory_hint);
        ll_upLoading_certificate = (LinearLayout) this.findViewById(R.id.ll_upLoading_certificate);
        advertisingView = (AdSlideBanner) this.findViewById(R.id.yaocaigou_promotion_advertising);
        llRecordBar = (YCGProductDetailRecordBar) this.findViewById(R.id.llRecordBar);
        id_package_detail = (PackageLinearLayout) this.findViewById(R.id.id_package_detail);
        tvPromotion_old_price_label = (TextView) this.findViewById(R.id.tvPromotion_old_price_label);
        promotion_old_price = (TextView) this.findViewById(R.id.yaocaigou_promotion_old_price);
        discoveryLayout = (RelativeLayout) this.findViewById(R.id.yaocaigou_promote_detail_discovery_layout);
        discoveryContent = (LinearLayout) this.findViewById(R.id.yaocaigou_promotion_discovery_content);
        id_Package_line_view = this.findViewById(R.id.id_Package_line_view);
        id_Package_line_view2 = this.findViewById(R.id.id_Package_line_view2);
        countDownTimerView = (CountDownTimerView) this.findViewById(R.id.countDownTimerView);
        popup_window_back = this.findViewById(R.id.popup_window_back);
        labelIconLayout = (LabelIconsLayout) this.findViewById(R.id.productDetail_labelIcon_layout);
        labelIconLayout.setVisibility(View.GONE);
        ll_product_varieties_premium = (ProductVarietiesPremium) this.findViewById(R.id.ll_product_varieties_premium);
        // Background dimming by the popup itself is turned off; popup_window_back is shown and
        // hidden by this activity instead.
        popupWindow = new BuyPopupWindow(this);
        popupWindow.setIsNeedSetBackgroundAlpha(false);
        // TopView is the window-level layer that AddAnimationHelp animates the product into when
        // an item reaches the cart.
        topView = TopView.attach2Window(this);//设置行为动画层
        tv_display_discount = (TextView) findViewById(R.id.yaocaigou_productdetail_displaydiscount_tv);
        tv_limitMessage = (TextView) findViewById(R.id.tv_limitMessage);
        ll_product_business_rebate = (BusinessRebateLayout) findViewById(R.id.ll_product_business_rebate);
        ll_special_label_explain = (LinearLayout) findViewById(R.id.ll_ycg_detail_special_label_explain);
        ll_special_label_explain_content = (AutoCutLayout) findViewById(R.id.ll_ycg_detail_special_label_explain_content);
        line_ycg_detail_title = findViewById(R.id.line_ycg_detail_title);
        setDefault();
    }

    /**
     * 促销标签
     */
    private void setPromotionLabel()
    {
        // Rebuilds the label list on each render. The sub-pay label (only when its tagId is
        // non-zero) comes first and keeps its tagId, then each promotional label is added with tag
        // id 0. The row stays hidden when neither source yields a label.
        ll_label.removeAllViews();
        ll_label.setVisibility(View.GONE);
        int offset = 10;

        if (helper.getProductDetail().subPayInfo != null && helper.getProductDetail().subPayInfo.tagId != 0) {
            PromotionalLabelsModel subPayInfo = helper.getProductDetail().subPayInfo;
            LabelIconAndTitleDetailLayout detailLayout = new LabelIconAndTitleDetailLayout(this);
            detailLayout.set(subPayInfo.word, subPayInfo.bgColor, subPayInfo.tagTitle, subPayInfo.tagDesc, subPayInfo.tagId);
            ll_label.addView(detailLayout);
            if (CollectionUtil.isCollectionNotEmpty(helper.getProductDetail().promotionalLabels)){
                // The layout params exist only after addView, because ll_label generates them;
                // that is why the margin is set after adding the view. The 10 dp gap is applied
                // only when promotional labels follow.
                LinearLayout.LayoutParams paramsLine2 = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
                paramsLine2.bottomMargin = DensityUtil.dip2px(this, offset);
                detailLayout.setLayoutParams(paramsLine2);
            }
            ll_label.setVisibility(View.VISIBLE);
        }

        if (CollectionUtil.isCollectionNotEmpty(helper.getProductDetail().promotionalLabels)) {
            for (int i = 0; i < helper.getProductDetail().promotionalLabels.size(); i++) {
                PromotionalLabelsModel subPayInfo = helper.getProductDetail().promotionalLabels.get(i);
                LabelIconAndTitleDetailLayout detailLayout = new LabelIconAndTitleDetailLayout(this);
                detailLayout.set(subPayInfo.word, subPayInfo.bgColor, subPayInfo.tagTitle, subPayInfo.tagDesc, 0);
                ll_label.addView(detailLayout);
                // Every label except the last gets the 10 dp bottom margin. For example, with
                // three labels the first two are spaced and the last sits flush.
                if (i != helper.getProductDetail().promotionalLabels.size() - 1) {
                    LinearLayout.LayoutParams paramsLine2 = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
                    paramsLine2.bottomMargin = DensityUtil.dip2px(this, offset);
                    detailLayout.setLayoutParams(paramsLine2);
                }
            }
            ll_label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With records, the bar is filled and opens the record detail page. Without them it is hidden.
     * The visible branch does not reset visibility, so it relies on the layout's default.
     */
    private void setRecordList()
    {
        if (helper.hasRecord()) {
            llRecordBar.setData(helper.getSaleRecord());
            llRecordBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    YCGProductDetailManager.enterRecordDetailActivity(YCGProductDetailActivity.this, helper.getProductDetail());
                }
            });
        } else {
            llRecordBar.setVisibility(View.GONE);
        }
    }

    /**
     * A limit-sale button gets a grey bar and white text. A limited item that cannot be sold gets
     * a grey, unclickable button with the helper's explanation and a forced-visible bar; every
     * other case goes through startBuy.
     */
    private void checkLimitSale()
    {
        if (helper.getLimitSaleVisibility() == View.VISIBLE) {
            ll_submit_content.setBackgroundColor(getResources().getColor(R.color._e5e5e5));
            StringUtils.setTextColorRes(this, R.color._ffffff, btn_buy_limit_sale);
        }
        if (helper.isLimitNotSale()) {
            btn_buy_limit_sale.setBackgroundResource(R.drawable.bg_gray_corner);
            btn_buy_limit_sale.setClickable(false);
            ll_submit_content.setVisibility(View.VISIBLE);
            btn_buy_limit_sale.setText(helper.getLimitSaleString());
        } else {
            startBuy();
        }
    }

    /**
     * Configures the buy button in one of two modes. An item outside the store's business scope
     * turns the button into an upload-certificate prompt. Otherwise it becomes buy-now, which
     * checks login, requires a joined store for non-global items, and then opens the
     * batch-purchase confirm page for type 8 or the normal confirm page otherwise. Also called
     * when the seckill countdown ends.
     */
    private void startBuy()
    {
        if (!helper.getProductDetail().busiScopeInStore) {
            btn_buy_limit_sale.setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color._f5f5f5), getResources().getColor(R.color._f5f5f5), DensityUtil.dip2px(this, 5 )));
            btn_buy_limit_sale.setText(getResources().getString(R.string.text_click_uploading_certificate));
            StringUtils.setTextColorRes(this, R.color._333333, btn_buy_limit_sale);
            this.btn_buy_limit_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    // The scope check parses the item's wholesaleid as an int. The loading view is
                    // hidden as soon as a result model or an error arrives.
                    ScopeWebHelper.wsBusiScopeTip(Integer.valueOf(helper.getProductDetail().wholesaleid), new IModelResultListener() {
                        @Override
                        public boolean onGetResultModel(NetResultModel model) {
                            hideLoadingView();
                            // Only result code "40001" shows the dialog, with the server data as
                            // its text and buttons to cancel or go to the business-scope upload
                            // page; other codes just close the loading view.
                            if (model.code.equals("40001")) {
                                final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(v.getContext());
                                universalDialogV2.setContentText(model.data.toString());
                                universalDialogV2.setTitleVisible(false);
                                universalDialogV2.addButton("取消", 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        universalDialogV2.dismiss();
                                    }
                                });
                                universalDialogV2.addButton("去上传", 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        universalDialogV2.dismiss();

                                        MyBusinessScopeActivity.newInstance(v.getContext());
                                    }
                                });
                                universalDialogV2.show();
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(String message, Object data, List enumerable, String code, String status) {

                        }

                        @Override
                        public void onFail(String message, String code, String status) {

                        }

                        @Override
                        public void onError(String reason) {
                            hideLoadingView();
                        }
                    });
                }
            });
        } else {
            this.btn_buy_limit_sale.setText(R.string.buy_now);
            this.btn_buy_limit_sale.setBackgroundResource(R.drawable.bt_orange3);
            this.btn_buy_limit_sale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (!isLogin()) {
                        return;
                    }
                    // The joined-store check applies only when isGlobal is 0; global items skip
                    // it.
                    if (helper.getProductDetail().isGlobal == 0) {
                        if (!isJoinedStore()) {
                            return;
                        }
                    }
                    if (activitytype == 8) {
                        YCGConfirmOrderManager.enterConfirmOrderForBatchPurchase(YCGProductDetailActivity.this, helper.getProductDetail());
                    }
                    else {
                        YCGConfirmOrderManager.enterConfirmOrder(YCGProductDetailActivity.this, helper.getProductDetail());
                    }

                }
            });
        }
    }

    /**
     * Sizes the top banner to the screen width with a height from scaleToScreen(244, 640), and
     * gives the bottom bar a height from scaleToScreen(98, 640); setGlobalStyle later recomputes
     * the banner height from the item type.
     */
    public void fixUI()
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advertisingView.getLayoutParams();
        params.height = StringUtils.scaleToScreen(244, 640);
        params.width = AppConfig.getScreenWidth();
        advertisingView.setLayoutParams(params);
        LinearLayout.LayoutParams paramsSubmit = (LinearLayout.LayoutParams) ll_submit_content.getLayoutParams();
        paramsSubmit.height = StringUtils.scaleToScreen(98, 640);
        paramsSubmit.width = AppConfig.getScreenWidth();
        ll_submit_content.setLayoutParams(paramsSubmit);
    }

    /**
     * Builds the drug image options and wires the listeners that need no item data: discovery,
     * back, scroll fade, full-screen images, the popup-state listeners and the customer-service
     * chat. The chat and image listeners read the helper only when clicked.
     */
    public void initListener()
    {
        mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.drugdefault).showImageOnFail(R.drawable.drugdefault).showImageForEmptyUri(R.drawable.drugdefault)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

        discoveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                YCGProductDetailManager.enterDiscoveryActivity(YCGProductDetailActivity.this, wholesaleid);
            }
        });

        navbar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        svProductDetail.setOnScrollListener(new YCGProductScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY)
            {
                if (advertisingView == null) {
                    return;
                }

                // The navbar opacity follows scrolling across the banner. For example, with a 400
                // px banner, scrollY 100 gives 0.25, anything above 400 gives 1, and a negative
                // overscroll is clamped to 0.
                int bannerHeight = advertisingView.getHeight();
                double alpha = 0;
                alpha = scrollY > bannerHeight ? 1 : (double) scrollY / (double) bannerHeight;
                if (alpha < 0) {
                    alpha = 0;
                }
                navbar.setAlphaPercent(alpha);
            }
        });

        advertisingView.setOnPageClickListener(new OnPageClickListener() {

            @Override
            public void OnPageClick(View v, AdListDetailModel model)
            {
                // Opens the full-screen viewer with all image URLs. The tapped image's index is
                // passed only when its URL is found in the list, and nothing opens when the list
                // is null or empty.
                ArrayList<String> sourceList = (ArrayList<String>) helper.getImageUrlList();
                if (sourceList == null || sourceList.size() <= 0)
                    return;
                int index = sourceList.indexOf(model.imgUrl);
                Intent intent = new Intent(YCGProductDetailActivity.this, DisplayLargeImageActivity.class);
                intent.putExtra("src", sourceList);
                if (index >= 0)
                    intent.putExtra("index", index);
                startActivity(intent);
            }
        });
        
        // These four widgets report their popup show and dismiss through onPopupWindowState.
        ll_getcoupon_enter.setOnChangePopupWindowState(this);
        ll_ycg_product_getGlobalcoupon_enter.setOnChangePopupWindowState(this);
        ll_product_varieties_premium.setOnChangePopupWindowState(this);
        ll_product_business_rebate.setOnChangePopupWindowState(this);
        
        // Opens an IM chat with the item's provider, built from the imInfo fields, attaches a
        // product-consult message for this item, and records an analytics event. Nothing happens
        // before a detail has loaded.
        ll_kf.setOnClickListener(view-> {
        	ProductDetail productDetail = helper.getProductDetail();
        	
            if (productDetail == null) {
                return;
            }
            
            ProductDetail.IMKefu imInfo = productDetail.imInfo;
            
			YaoShiTongManager.enterChat(YaoShiTongManager.createContact(imInfo.providerId, 3, imInfo.providerFullName, imInfo.providerName, imInfo.providerLogo),
					YaoShiTongManager.createProductConsultMsg(productDetail));
		    YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder().addProperties("source", "").setAction("进入IM聊天页面").setCategory("enterImChat").build());
		});
    }

    /**
     * The customer-service entry follows the helper's visibility rule, mapping any non-visible
     * value to GONE.
     */
    private void setIMKefuVisibility()
    {
    	ProductDetail productDetail = helper.getProductDetail();
    	
    	if (productDetail == null) {
            return;
        }
    	
    	ProductDetail.IMKefu imInfo = productDetail.imInfo;
    	ll_kf.setVisibility((helper.getCustomerServiceVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the favourite control and then picks the first matching state for the cart area.
     * Out of stock shows a stock hint. Sale-soon shows a hint in different colours. An item
     * outside the business scope shows the certificate-upload entry. Otherwise, if in stock, the
     * add-to-cart button is shown. When no branch matches, the views keep their previous state.
     */
    private void setNormalSale()
    {
        checkCollect();
        if (helper.isLack()) {
            btn_addTocart.setVisibility(View.GONE);
            tv_insufficient_repertory_hint.setVisibility(View.VISIBLE);
            tv_insufficient_repertory_hint.setText(helper.getInsufficientRepertoryString());
        }
        else if (helper.isSaleSoon()) {
            btn_addTocart.setVisibility(View.GONE);
            tv_insufficient_repertory_hint.setVisibility(View.VISIBLE);
            tv_insufficient_repertory_hint.setText(helper.getSaleSoonString());
            tv_insufficient_repertory_hint.setBackgroundColor(getResources().getColor(R.color.BG11));
            StringUtils.setTextColorRes(this, R.color.T7, tv_insufficient_repertory_hint);
        }
        else if (!helper.getProductDetail().busiScopeInStore) {

            // Same scope-tip request and "40001" dialog as startBuy's upload mode, triggered here
            // from the certificate entry instead of the buy button.
            this.ll_upLoading_certificate.setVisibility(View.VISIBLE);

            ll_upLoading_certificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    ScopeWebHelper.wsBusiScopeTip(Integer.valueOf(helper.getProductDetail().wholesaleid), new IModelResultListener() {

                        @Override
                        public boolean onGetResultModel(final NetResultModel model) {
                            hideLoadingView();
                            if (model.code.equals("40001")) {
                                final UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(YCGProductDetailActivity.this);
                                universalDialogV2.setContentText(model.data.toString());
                                universalDialogV2.setTitleVisible(false);
                                universalDialogV2.addButton("取消", 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        universalDialogV2.dismiss();
                                    }
                                });
                                universalDialogV2.addButton("去上传", 2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        universalDialogV2.dismiss();

                                        MyBusinessScopeActivity.newInstance(v.getContext());
                                    }
                                });
                                universalDialogV2.show();
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(String message, Object data, List enumerable, String code, String status) {

                        }

                        @Override
                        public void onFail(String message, String code, String status) {
                        }

                        @Override
                        public void onError(String reason) {
                            hideLoadingView();
                        }
                    });
                }
            });
        } else if(helper.isUnLack()){
        	// The label is refreshed before the click handler is attached, so an item already in
        	// the cart shows its joined amount at once.
        	btn_addTocart.setVisibility(View.VISIBLE);
            checkAddToCart();
            addToCartAction();
        }
    }

    /**
     * Non-global items with disPriceInfo get a tappable discount line that replaces the old-price
     * display and opens the discount popup. Global items return early because setGlobalStyle
     * handles their discount on tv_taxfee.
     */
    private void setDisplayDiscount(){
        tv_display_discount.setVisibility(View.GONE);
        if(helper.getProductDetail().isGlobal == 1) return;
        // A new popup is created on every render. Its dismiss listener is attached even when there
        // is no discount info, so dismissing always hides the backdrop.
        discoutPopupWindow = new DisplayDiscountPopupWindow(YCGProductDetailActivity.this);
        if(helper.getProductDetail().disPriceInfo != null ) {
            promotion_old_price.setVisibility(View.GONE);
            tvPromotion_old_price_label.setVisibility(View.GONE);
            tv_display_discount.setText(helper.getProductDetail().disPriceInfo.disPriceStr);
            tv_display_discount.setVisibility(View.VISIBLE);
            discoutPopupWindow.setData(helper.getProductDetail().disPriceInfo);
            tv_display_discount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discoutPopupWindow.show();
                    popup_window_back.setVisibility(View.VISIBLE);
                }
            });
                }
        discoutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup_window_back.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Attaches the add-to-cart click handler. Each click sets up the buy popup for the item, shows
     * the backdrop and hides the bottom bar while the popup is open. Confirming adds the chosen
     * quantity either through the inbound-note path or through the normal path with analytics
     * properties.
     */
    private void addToCartAction()
    {
        btn_addTocart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v)
            {
                // Clicks that follow the previous one within 1000 ms are ignored, so a double tap
                // does not open the popup twice.
                if(FastClickDetectUtil.isFastClick(1000))
                    return;

                if (!isLogin()) {
                    return;
                }

                // The popup receives the wholesale id as a string together with joinCarMap, from
                // which it takes the quantity rules.
                popupWindow.setJoinCarMap(StringUtils.newStringBuilder("").append(helper.getProductDetail().wholesaleid).append("").toString(), helper.getProductDetail().joinCarMap);
                popup_window_back.setVisibility(View.VISIBLE);
                popupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
                    @Override
                    public void onMakeSureClick(String cartID, int addNum) {
                        // The loading view allows up to 300000 ms; its cancel and timeout
                        // callbacks do nothing, so it closes only when the add-to-cart callback
                        // hides it.
                        showLoadingView("", 300000L, new LoadingDialogManager.OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onTimeout() {

                            }
                        });
                        // The inbound-note path applies when wsNoteDetailId is non-zero. Unlike
                        // the normal path, its getMessage hides the loading view without a toast.
                        if (wsNoteDetailId != 0) {// 入库单
                            BaseCartHelper.addToCartWN(helper.getProductDetail().providerid, wsNoteDetailId, cartID, addNum, new BaseCartHelper.OnFinishLoadingListener() {

                                @Override
                                public void onFinish(boolean success)
                                {
                                    if (success) {
                                        // The first successful add animates the item into the cart
                                        // badge and marks it as added, updating the badge count
                                        // when the animation ends. Later adds only toast that the
                                        // item is already in the cart.
                                        if (!helper.isAddedToCart()) {
                                            helper.updateAdd2CartStatus(1);
                                            AddAnimationHelp.setProductAddAnimation(v, smallCart.getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
                                                @Override
                                                public void endListener() {
                                                    smallCart.setNum(BaseCartHelper.cartNum);
                                                }
                                            });
                                        } else {
                                            showToast(getResources().getString(R.string.joinstate_already));
                                        }
                                        LoadingDialogManager.mInstance.dismissDialog();
                                        // The joined amount is overwritten with this
                                        // confirmation's quantity, not added to it, and
                                        // checkAddToCart then relabels the button. For example,
                                        // confirming 5 shows the already-added text followed by
                                        // "(5)".
                                        helper.getProductDetail().joinCarMap.joinedAmount = addNum;
                                        checkAddToCart();
                                    }
                                    hideLoadingView();
                                }

                                @Override
                                public void getMessage(String msg) {
                                    hideLoadingView();
                                }
                            });
                        } else {// 加入购物车，普通流程
                            // The analytics properties describe this add, with the quantity and
                            // this screen's class name, and are sent together with the cart
                            // request.
                            final Map saProps = SensorTrackerHelper.getAdd2CartSaProps(addNum, helper.getProductDetail(), YCGProductDetailActivity.class.getSimpleName(), null);
                            BaseCartHelper.addToCart(saProps, YCGProductDetailActivity.this, helper.getProductDetail().providerid, cartID, addNum, new BaseCartHelper.OnFinishLoadingListener() {

                                @Override
                                public void onFinish(boolean success)
                                {
                                    hideLoadingView();
                                    if (success) {
                                        if (!helper.isAddedToCart()) {
                                            helper.updateAdd2CartStatus(1);
                                            AddAnimationHelp.setProductAddAnimation(v, smallCart.getCartCountText_tv(), topView, new AddAnimationHelp.EndAnimationListener() {
                                                @Override
                                                public void endListener() {
                                                    smallCart.setNum(BaseCartHelper.cartNum);
                                                }
                                            });
                                        } else {
                                            showToast(getResources().getString(R.string.joinstate_already));
                                        }
                                        helper.getProductDetail().joinCarMap.joinedAmount = addNum;
                                        checkAddToCart();
                                    }
                                }

                                @Override
                                public void getMessage(String msg) {
                                    showToast(msg);
                                    hideLoadingView();
                                }
                            });
                        }
                    }
                });
                
                /** 输入法弹出时隐藏按钮，收起时显示按钮 */
                rl_page_content.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

                    @Override
                    public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus keyboardStatus)
                    {
                        // While the keyboard is open for quantity input, the popup's confirm
                        // button is hidden; when the keyboard closes, focus is cleared and the
                        // button returns.
                        if (keyboardStatus.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
                            rl_page_content.clearFocus();
                            popupWindow.showButton();
                        } else {
                            popupWindow.hideButton();
                        }
                    }
                });
                
                /** 弹出时，去掉按钮 */
                ll_submit_content.setVisibility(View.GONE);
                // Dismissing the popup restores the bottom bar and hides the dim backdrop that the
                // click showed.
                popupWindow.setOnDismissListener(new BuyPopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ll_submit_content.setVisibility(View.VISIBLE);
                        popup_window_back.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Both states keep the button enabled. An item already in the cart shows the already-added
     * text with the joined amount in parentheses on a light background; otherwise it shows the
     * orange add-to-cart style.
     */
    public void checkAddToCart()
    {
        if (helper.isAddedToCart()) {
            btn_addTocart.setEnabled(true);
            btn_addTocart.setBackgroundResource(R.drawable.bg_solid_corner_fde9d6);
            btn_addTocart.setText(getString(R.string.shopping_cart_already_added) + "(" + helper.getProductDetail().joinCarMap.joinedAmount + ")");
            btn_addTocart.setTextColor(getResources().getColor(R.color._fc950f));
        } else {
            btn_addTocart.setEnabled(true);
            btn_addTocart.setBackgroundResource(R.drawable.bg_solid_fc950f);
            btn_addTocart.setText(getString(R.string.shopping_cart_add_to_cart) );
            btn_addTocart.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Draws the favourite icon and label from favor (1 means favourited) and attaches the toggle
     * handler to their parent view. A tap, ignored when it comes too fast or when the user is not
     * logged in, requests the opposite state.
     */
    private void checkCollect()
    {
        img_collect.setImageResource(helper.getProductDetail().favor == 1 ? R.drawable.product_collect_press : R.drawable.product_collect_normal);
        tv_collect.setText(helper.getProductDetail().favor == 1 ? R.string.label_already_collect : R.string.label_collect);
        StringUtils.setTextColorRes(this, R.color.gray3, tv_collect);
        (((View) img_collect.getParent())).setBackgroundColor(getResources().getColor(R.color.white));
        tv_collect.setTextColor(helper.getProductDetail().favor == 1 ? getResources().getColor(R.color.orange) : getResources().getColor(R.color.gray3));
        (((View) img_collect.getParent())).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (FastClickDetectUtil.isFastClick())
                    return;

                if (!isLogin())
                    return;

                int favor = helper.getProductDetail().favor;
                // favor 1 requests PRODUCT_COLLECT_CANCEL (0); any other value requests
                // PRODUCT_COLLECT (1).
                final int ChangeCollect = (favor == PRODUCT_COLLECT) ? PRODUCT_COLLECT_CANCEL : PRODUCT_COLLECT;
                YCGMyorderWebHelper.changeWholesaleDrugFavor(helper.getProductDetail().wholesaleid, ChangeCollect,
                        new IModelResultListener() {

                            @Override
                            public void onSuccess(String message, Object data, List enumerable, String code, String status)
                            {

                            }

                            @Override
                            public void onFail(String message, String code, String status)
                            {
                                hideLoadingView();
                            }

                            @Override
                            public void onError(String reason)
                            {
                                hideLoadingView();
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel model)
                            {
                                showToast(model.message);
                                Intent intent = new Intent();
                                // The icon, label and the cached favor are updated only when the
                                // result code is "40001"; any other code just shows the server
                                // message.
                                if (model.code.equals("40001")) {
                                    if (ChangeCollect == PRODUCT_COLLECT) {
                                        img_collect.setImageResource(R.drawable.product_collect_press);
                                        tv_collect.setText(R.string.label_already_collect);
                                        StringUtils.setTextColorRes(YCGProductDetailActivity.this, R.color.orange, tv_collect);
                                        intent.putExtra(INTENT_ID_CANCEL, "");
                                    } else {
                                        img_collect.setImageResource(R.drawable.product_collect_normal);
                                        tv_collect.setText(R.string.label_collect);
                                        StringUtils.setTextColorRes(YCGProductDetailActivity.this, R.color.gray3, tv_collect);
                                        intent.putExtra(INTENT_ID_CANCEL, helper.getProductDetail().wholesaleid);
                                    }
                                    // The result code is always PRODUCT_COLLECT_CANCEL (0); the
                                    // caller tells adding from cancelling by the INTENT_ID_CANCEL
                                    // extra.
                                    YCGProductDetailActivity.this.setResult(PRODUCT_COLLECT_CANCEL, intent);
                                    helper.getProductDetail().favor = ChangeCollect;

                                }
                                hideLoadingView();

                                return false;
                            }
                        });
            }
        });
    }

   
    /**
     * Handles returning from login (REQUIRE_LOGIN) and from request 9008. A cancelled login closes
     * the page. A user who has not joined a store stays here and the cart is reloaded. Otherwise
     * the page either finishes through the city-change flow or returns RESULT_OK with
     * loginWithRefreshPreviousPage set so the caller refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == ReqeustCodeConst.REQUIRE_LOGIN) {
    		if (resultCode == RESULT_CANCELED) {
    			finish();
    		} else {
    			// Any isjoindrugstore value other than "1" keeps the user on this page with the
    			// cart reloaded.
    			if (!YSBUserManager.getUserInfo().isjoindrugstore.equals("1")) {
    				BaseCartHelper.loadCartInfo(null);
    			} else {
    				if (JoinStoreHelper.isCityChange()) {
    					JoinStoreHelper.finishWithCityChange(this);
    				} else {
    					Intent intent = new Intent();
    		        	intent.putExtra("loginWithRefreshPreviousPage", true);
    		        	setResult(RESULT_OK, intent);
    					finish();
    				}
    			}
    		}
    	} else if (requestCode == 9008) {
    		// Request 9008 skips the cancel and store checks and goes straight to the city-change
    		// or refresh-previous-page outcome.
    		if (JoinStoreHelper.isCityChange()) {
    			JoinStoreHelper.finishWithCityChange(this);
    		} else {
    			Intent intent = new Intent();
	        	intent.putExtra("loginWithRefreshPreviousPage", true);
	        	setResult(RESULT_OK, intent);
    			finish();
    		}
    	}
    }

    /**
     * Stops the shared timer, the banner autoplay and the root layout, and releases their
     * references when the activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer != null) {
            timer.stop();
        }
        // advertisingView is set to null after stopping, and the scroll listener checks for null,
        // so a late scroll callback returns early.
        advertisingView.stopPlay();
        advertisingView = null;
        if(rl_page_content != null){
            rl_page_content.onDestroy();
            rl_page_content = null;
        }
    }

    /**
     * Called by the four widgets registered in initListener when their popups open or close, and
     * toggles popup_window_back accordingly.
     */
    @Override
    public void onPopupWindowState(boolean show) {
        popup_window_back.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Reuses the base failure view and only replaces its text with the product-detail message; the
     * retry action comes from refreshPage's timeout handler.
     */
    @Override
    public void showFailedLoading(View.OnClickListener retryAction) {
        super.showFailedLoading(retryAction);
        loadingFailed.setLoadingFailedText(getString(R.string.hint_product_detail_loading_fail));
    }
}
