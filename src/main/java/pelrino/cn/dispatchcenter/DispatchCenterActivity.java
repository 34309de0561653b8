/*
 * Turns a URI delivered to this screen-less activity into one app action: it URL-decodes the URI,
 * takes the JSON text that starts at its first "{", reads the integer under "webType" and switches
 * on it. Depending on the code, a branch opens a screen through a feature manager class, closes
 * web view screens, changes the state of an open WebViewActivity, or sends JSON back to that web
 * view through callJs. Several branches query the shared activity stack kept by TITApplication to
 * pick a target screen or context. onCreate runs the whole dispatch synchronously, and every path
 * through analyzingUri reaches finish().
 */
package pelrino.cn.dispatchcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.common.JsonHelper;
import com.brivovik.payment.baseviews.BaseWebViewActivity;
import com.brivovik.payment.conponent.lianlian_authpay.activity.LLAuthPayWebViewActivity;
import com.brivovik.payment.conponent.llpay.activity.LLPayWebViewActivity;
import com.brivovik.payment.conponent.unionpay_cloud_quick_pay.activity.UnionCloudQPayWebviewActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.main.WelcomeActivity;
import pelrino.cn.mediwiki.component.overseasdrug.OverseasDrugManager;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.mywealth.manager.MyWealthManager;
import pelrino.cn.mywealth.monthpay.MonthPayManager;
import pelrino.cn.mywealth.monthpay.MonthPayWebViewActivity;
import pelrino.cn.mywealth.mybank.basewebview.JSWebViewActivity;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.webview.util.WebViewHelper;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.brands.BrandsManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.ycgvideo.YCGVideoManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.CPAEduManager;

/**
 * HTML5 Scheme向APP传递参数做中转，解析uri中的参数后跳转到对应页面
 */

public class DispatchCenterActivity extends BaseActivity {

    /**
     * JSON key whose value picks the switch branch in analyzingUri; the value may arrive as a JSON
     * number or as a numeric string, and both forms are accepted.
     */
    public static final String PAGE_ID = "webType";//页面对应的标识id
    //0.页面对应的标识id值
    public static final int SHOW_TOAST = 80; //显示toast
    public static final int SHOW_LARGE_PICTURE = 81; //查看大图
    public static final int SHOW_LOGIN = 20; //显示登录页面
    public static final int CLOSE_WEB_VIEW = 9394; //关闭webView
    public static final int PAY_SUCCESS = 9395; //支付成功，关闭支付相关页面
    public static final int HOME = 10; //首页
    public static final int WEBVIEW_CHECK_NETSTATE = 250; //JS调用WebView,判断是否wifi
    public static final int WEBVIEW_CHECK_GPS = 251; //JS调用WebView,获取定位信息
    public static final int WEBVIEW_GET_OP_BUTTON = 253;  //JS控制WebView右上角的按钮字样
    public static final int NEW_WEB_PAGE = 180; //新的webView地址
    public static final int ORDER_DETAIL = 13; //进入订单详情页面
    public static final int DELIVERY_INFO = 14; //物流详情页面
    public static final int STORE = 15; //商家品牌主页
    public static final int YCG_MY_MONEY = 16;//我的资金页面
    public static final int PROVIDER_ACTIVITY = 17;//商家活动页面
    public static final int REFUND_DETAIL = 18;//退款详情
    public static final int CPA_EDUCATION_PAY = 19;//CPA缴费界面
    public static final int CPA_EDU_SETCOURSE_DONE = 21;//免费申请学习证完成
    public static final int PRODUCT_DETAIL = 12;//商品详情
    public static final int SHOPPING_CART = 11;//购物车
    public static final int MONTH_PAY_PROVIDER_ID = 30;
    public static final int MONTH_PAY_ACTIVATION = 31;//激活月结
    public static final int CHINESE_MEDICINE_HOME = 32;//中药汇
    public static final int BUSINESS_STORE_QR_CODE = 33;//商家二维码
    public static final int YAOCAIGOU_HOME = 34;//药材购首页
    public static final int CREDIT_STORE = 35;//积分小店
    public static final int GLOBAL_PURCHASING = 36;//GLO GO购
    public static final int COUPON_CENTER = 37;//优惠券中心
    public static final int MY_ORDER_LIST = 38;//订单列表
    public static final int MY_STORE_INVOICE  = 39;//我的库房和发票
    public static final int QUALIFICATION = 40;//提交资质信息
    public static final int YZ_DIGI_CONTRACT_RESULT = 42;//电子合同审核结果
    public static final int BLANKNOTE_UPGRADE_SUCCESS = 43;//白条提额成功
    public static final int BLANKNOTE_UPLOAD_CERT = 44;//白条上传资质
    public static final int OVERSEAS_DRUG_DETAIL = 45;//海外药品详情
    public static final int GROUPON_LIST = 46;//团购列表
    public static final int GROUPON_PRODUCT_DETAIL = 47;//团购详情
    public static final int COUPON_RECEIVE_WEB_SUPPORT = 48; // 助力领券页
    public static final int YCG_VIDEO_LIST  = 49; //视频播放页
    public static final int YCG_VIDEO_RECOMMEND  = 50; //首页推荐视频
    public static final int YXX_VIDEO_ALBUM = 51; //药学系视屏播放页面
    public static final int YCG_BRANDS_SCAN = 52; //视频播放-扫一扫-品牌馆页面品牌扫一扫弹框
    /**
     * SHARE opens the share board with title, content, link and image from the JSON;
     * NAV_CHANGE_STYLE switches the style of an open WebViewActivity.
     */
    public static final int SHARE = 82;
    public static final int NAV_CHANGE_STYLE = 83;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(DispatchCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        // getData() is null when the activity is started without a URI, for example by the HOME
        // branch below; analyzingUri finishes at once in that case.
        Uri mUri = getIntent().getData();
        analyzingUri(mUri);
        e.a.b(DispatchCenterActivity.class.getName());
    }

    private void analyzingUri(Uri uri) {

        // No URI means nothing to dispatch, so the activity closes without showing anything.
        if(uri==null){
            finish();
            return ;
        }

        // The whole URI is decoded as UTF-8, so percent-encoded braces and quotes become literal
        // JSON before the "{" search; URLDecoder also turns '+' into a space, which changes any
        // '+' inside JSON values.
        try {
            //解析uri
            String url=URLDecoder.decode(uri.toString(), "utf-8");

            //与客户端约定的标志位都写在"{}"内
            String jsonStr;
            if(url != null && url.indexOf("{") > 0){
                jsonStr = url.substring(url.indexOf("{"));
            }else{
                jsonStr = null;
            }
            //将JSON格式参数转换成Map集合
            Map<String, Object> object = JsonHelper.json2Map(jsonStr);

            logMsg(url);

            //1.首先获得uri附带参数跳转页面的名称
            int nextPageId = -999 ;
            String nextPageUrl = "";

            // When no JSON was found or it could not be turned into a map, nextPageId stays -999,
            // which matches no case, so the switch does nothing and the method falls through to
            // finish().
            if(object!=null){

                try {
                    // A JSON number parsed as Integer is read directly; a string such as "15"
                    // fails the cast and is parsed below. A missing key unboxes null, which also
                    // throws, leaving pageStr as "" and nextPageId at -999.
                    nextPageId = (Integer) object.get(PAGE_ID);
                } catch (Exception e) {

                    try {
                        String pageStr = "" + (object.get(PAGE_ID)==null ? "" : object.get(PAGE_ID)) ;
                        if(!pageStr.equals("")){
                            // A non-numeric value such as "abc" makes parseInt throw, and the
                            // catch closes the activity and returns.
                            nextPageId = Integer.parseInt(pageStr);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // The early return skips the finish() at the end of the method, so the
                        // activity has to be finished here.
                        finish();
                        return ;
                    }
                }
            }

            //2.根据接收到的参数判断跳转哪个页使用
            switch (nextPageId) {
                case NEW_WEB_PAGE://打开新webView，只打开本应用服务器的网页
                    // The "url" value goes to WebViewHelper.isAppPage and is opened only when that
                    // returns true; a missing key becomes the string "null".
                    if (WebViewHelper.isAppPage("" + object.get("url"))) {
                        WebViewManager.enterWebView(this,"" + object.get("url"),true);
                    }
                    break;

                case STORE://商家品牌主页
                    // A missing providerid becomes "null", so parseInt throws and the outer catch
                    // ends the dispatch without opening anything.
                    String strId = "" + object.get("providerid");
                    Activity homeActivity = TITApplication.getInstance().getActivity(YSBHomeActivity.class) ;

                    // With the home screen already on the stack, the store opens from it;
                    // otherwise WelcomeActivity is started with the store id and the target class
                    // as extras.
                    if(homeActivity!=null){
                        BusinessStoreManager.startBusinessStore(homeActivity, Integer.parseInt(strId));
                    }else{
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.putExtra("providerid", Integer.parseInt(strId));
                        intent.putExtra("toActivity", YCGBusinesStoreActivity.class);
                        startActivity(intent);
                    }

                    break ;

                case YAOCAIGOU_HOME://药材购首页
                    // The top activity of the app's stack, not this dispatcher, is passed as the
                    // context for the home screen.
                    Activity baseActivity = TITApplication.getInstance().getTheTopActivity();
                    if(baseActivity!=null) {
                        YCGManager.enterYCGHome(baseActivity);
                    }
                    break;

                case HOME://首页
                    // From the background, a new instance of this class is started in a new task;
                    // its intent has no data, so that instance finds a null URI and finishes at
                    // once.
                    if(TITApplication.getInstance().isApplicationBroughtToBackground()) {
                        Intent intent = new Intent(this, this.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // From the foreground, screens above the home screen are closed back to
                        // it; if it is not on the stack, the app starts from WelcomeActivity.
                        if(TITApplication.getInstance().getActivity(YSBHomeActivity.class) != null){
                            TITApplication.getInstance().finishToActivity(YSBHomeActivity.class);
                        }else{
                            startActivity(new Intent(this,WelcomeActivity.class));
                        }
                    }
                    break;

                case COUPON_CENTER://优惠券中心
                    YCGCouponManager.enterYCGCouponCenter(this);
                    break;

                case SHOPPING_CART://购物车
                    ShoppingCartManager.openShoppingCart(this);
                    break;

                case MY_ORDER_LIST://我的订单列表
                    YCGMyorderManager.enterMyorder(this);
                    break;

                case MY_STORE_INVOICE://我的库房和发票
                    YCGMyorderManager.enterMyStoreAndInvoicePage(this);
                    break;

                case QUALIFICATION://提交信息
                    // The store id comes from the stored user data, not from the URI.
                    YCGManager.enterCertificateSubmit(this, YSBUserManager.getUserStoreId());
                    break;

                case REFUND_DETAIL://退款详情
                    // A missing refundid becomes "null", which passes the empty check;
                    // Integer.valueOf then throws and the outer catch leads to finish() with no
                    // screen opened.
                    String refundid = "" + object.get("refundid");

                    if(!refundid.equals("")){
                        AfterSaleManager.enterAftersaleDetail(this, Integer.valueOf(refundid));
                    }
                    break;

                // Builds a label search filtered by tag and provider. Each id falls back to 0 when
                // absent or unreadable, and the outer try keeps a failure from skipping past the
                // case.
                case PROVIDER_ACTIVITY://商家活动页面
                    try {
                        YCGLabelParamModel labelParam = new YCGLabelParamModel();
                        Label label = new Label();
                        //tagid可能是字符串或数字，解析失败时取0
                        label.tagId = 0;
                        if (object.containsKey("tagid")) {
                            try {
                                // A string is parsed and any other value is cast to Integer, so
                                // both "12" and 12 give 12; a value of another numeric type fails
                                // the cast and tagId stays 0.
                                label.tagId = object.get("tagid") instanceof String
                                        ? Integer.valueOf(String.valueOf(object.get("tagid")))
                                        : (Integer) object.get("tagid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // String.valueOf turns a missing tagname into "null".
                        label.tagName = String.valueOf(object.get("tagname"));
                        labelParam.label = label;
                        labelParam.providerId = 0;
                        if (object.containsKey("providerid")) {
                            try {
                                labelParam.providerId = object.get("providerid") instanceof String
                                        ? Integer.valueOf(String.valueOf(object.get("providerid")))
                                        : (Integer) object.get("providerid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The search is started as operation type "1", and the tag id is copied
                        // again as a string for the search parameters.
                        YCGSearchParamModel searchParam = new YCGSearchParamModel();
                        searchParam.operationtype = "1";
                        searchParam.provider_id = labelParam.providerId;
                        searchParam.mLabel = labelParam;
                        searchParam.tagId = String.valueOf(labelParam.label.tagId);
                        YCGSearchManager.enterSearchResult(this, searchParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case PRODUCT_DETAIL://商品详情页面
                    try {
                        // With activitytype present, both it and wholesaleid must be JSON
                        // integers, or the cast throws and nothing opens; without it, the string
                        // overload gets the wholesale id and -1.
                        if(object.get("activitytype")!=null){
                            try {
                                YCGProductDetailManager.enterProductDetails(this, ((Integer)object.get("wholesaleid")).intValue(),((Integer)object.get("activitytype")).intValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            YCGProductDetailManager.enterProductDetails(this, object.get("wholesaleid")+"",-1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case CPA_EDUCATION_PAY://CPA缴费
                    // The open WebViewActivity is closed only when XuexiMainActivity is on the
                    // stack, but the payment screen opens in either case.
                    if(TITApplication.getInstance().getActivity(XuexiMainActivity.class) != null){
                        TITApplication.getInstance().finishParticularActivity(WebViewActivity.class);
                    }
                    CPAEduManager.enterEduPaymentsActivity(this);
                    break;

                case CPA_EDU_SETCOURSE_DONE://免费申请学习证
                    // The broadcast action comes from a string resource, and both it and the web
                    // view close happen only when XuexiMainActivity is on the stack; otherwise the
                    // case does nothing.
                    if(TITApplication.getInstance().getActivity(XuexiMainActivity.class) != null){
                        sendBroadcast(new Intent(getString(R.string.cpa_edupayed_broadcast)));
                        TITApplication.getInstance().finishParticularActivity(WebViewActivity.class);
                    } else {
                        break;
                    }
                    break;

                case ORDER_DETAIL://订单详情页面
                    // A missing orderid is passed on as the string "null".
                    String orderId = "" + object.get("orderid");
                    Log.e("order id", orderId);
                    YCGMyorderManager.enterOrderDetail(this, orderId);
                    break;

                case DELIVERY_INFO: //物流详情
                    String orId = "" + object.get("orderid");
                    YCGMyorderManager.enterDeliveryInfo(this,orId);
                    break;

                case MONTH_PAY_PROVIDER_ID://月结支付页面
                    String strProviderId = "" + object.get("providerid");

                    if(!strProviderId.equals("")){
                        MonthPayManager.enterRePaymentActivity(this, Integer.valueOf(strProviderId));
                    }

                    break;

                case MONTH_PAY_ACTIVATION://激活月结
                    // Sets monthPayStatus on the in-memory user info to 2 before closing the
                    // month-pay web view, so screens that later read that user info see the new
                    // status.
                    YSBUserManager.getUserInfo().monthPayStatus = 2;
                    TITApplication.getInstance().finishParticularActivity(MonthPayWebViewActivity.class);
                    break;

                case CHINESE_MEDICINE_HOME://中药汇
                    CMMarketManager.enterCmMarketActivity(this);
                    break;

                case BUSINESS_STORE_QR_CODE://商家二维码
                    // These casts require string values; any other JSON type throws
                    // ClassCastException and the outer catch ends the dispatch.
                    String providerName = (String)  object.get("providername");
                    String imageUrl = (String)object.get("qrurl");
                    String imageContent = (String)object.get("qrcontent");

                    BusinessStoreManager.enterBusinessStoreQRCode(
                            this,
                            null,
                            imageContent,
                            providerName,
                            imageUrl);
                    break;

                case CREDIT_STORE://积分小店
                    MyWealthManager.enterCreditStore(this);
                    break;

                case COUPON_RECEIVE_WEB_SUPPORT: //打开助力领券页面
                    // Without the home screen on the stack, the app is cold-started and the item
                    // id travels as the WEB_SUPPORT_COUPON_GROUP_ID extra instead.
                    String itemId = (String) object.get("itemId");
                    if (TITApplication.getInstance().getActivity(YSBHomeActivity.class) != null) {
                        YCGCouponManager.enterCouponWebSupportActivity(this, itemId);
                    } else {
                        //启动app
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.putExtra("WEB_SUPPORT_COUPON_GROUP_ID", itemId);
                        startActivity(intent);
                    }

                    break;

                case GLOBAL_PURCHASING://GLO GO购
                    GloGoManager.enterGloGo(this);
                    break;

                case BLANKNOTE_UPGRADE_SUCCESS: //白条提升额度
                    // Closes every screen above MyWealthActivity, leaving it on top.
                    TITApplication.getInstance().finishToActivity(MyWealthActivity.class);
                    break;

                case BLANKNOTE_UPLOAD_CERT: //白条提升额度 上传资质
                    BlankNoteManager.enterCertificateCompleteActivity(this);
                    break;

                case OVERSEAS_DRUG_DETAIL://海外药品详情
                    String drugName = (String) object.get("drugName");
                    // Parsing the string form accepts drugId as a number or as a numeric string; a
                    // missing value becomes "null" and parseLong throws.
                    long drugId = Long.parseLong(String.valueOf(object.get("drugId")));
                    OverseasDrugManager.enterOverseaProductDetail(this, drugName, drugId);
                    break;

                case GROUPON_LIST://团购列表页
                    YCGGrouponManager.enterGrouponActivity(this);
                    break;

                case GROUPON_PRODUCT_DETAIL://团购详情
                    // A missing wholesaleid becomes the string "null" here.
                    String wholesaleId = "" + object.get("wholesaleid");

                    if (CommonUtil.isStringNotEmpty(wholesaleId)) {
                        YCGGrouponManager.enterProductDetailActivity(this, Integer.valueOf(wholesaleId));
                    }
                    break;
                case YCG_VIDEO_LIST://进入视频播放页面
                    // Unlike the cases above, null is mapped to "" so the isEmpty checks catch a
                    // missing key; providerid is required, and wholesaleid, if present, selects
                    // the overload that also takes a 0 and the wholesale id.
                    String providerIds = object.get("providerid") == null ? "" : "" + object.get("providerid");
                    String wholesaleIds = object.get("wholesaleid") == null ? "" : "" + object.get("wholesaleid");
                    if (!TextUtils.isEmpty(providerIds)) {
                        if (!TextUtils.isEmpty(wholesaleIds)) {
                            YCGVideoManager.enterYCGVideoPlayerActivity(this, Integer.valueOf(providerIds), 0, Integer.valueOf(wholesaleIds));
                        } else {
                            YCGVideoManager.enterYCGVideoPlayerActivity(this, Integer.valueOf(providerIds));
                        }
                    }
                    break;
                case YCG_VIDEO_RECOMMEND://首页推荐视频播放
                    //首页视频
                    YCGVideoManager.enterYCGVideoPlayerActivity(this, 0, 0, 0, true);
                    break;
                case YCG_BRANDS_SCAN://视频播放-扫一扫-品牌馆页面---->进入品牌馆页面
                    try {
                        // Going through String.valueOf accepts itemId as a number or a string; a
                        // missing or non-numeric value throws and is caught here.
                        int itemId1 = Integer.valueOf(String.valueOf(object.get("itemId")));
                        BrandsManager.enterBrandsScan(this, itemId1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case YXX_VIDEO_ALBUM:
                    // 药学系视频播放页
                    try {
                        // The course player opens only when videoId is present; its value is
                        // passed on as a string.
                        if (object.containsKey("videoId")) {
                            // 进入课程播放页
                            YXXVideoManager.enterCoursePlayer(this, String.valueOf(object.get("videoId")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_LARGE_PICTURE://查看大图
                    try {
                        @SuppressWarnings("unchecked")
                        List<String> imgurls = null;
                        try {
                            // A value that is not a List throws here and leaves imgurls null, so
                            // the viewer is not opened.
                            imgurls = (List<String>) object.get("imgurls");
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        int index = -1;
                        try {
                            // A numeric string such as "1" fails the cast and is parsed in the
                            // catch; a missing index unboxes null and throws NullPointerException.
                            index = (Integer) object.get("index");
                        } catch (ClassCastException e) {
                            try {
                                index = Integer.parseInt(object.get("index").toString());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            // The finally block runs before this break takes effect, so a missing
                            // index still opens the viewer, at position 0.
                            break;
                        } finally {

                            if (imgurls != null && imgurls.size() > 0) {
                                // -1 means no usable index, so the first image is shown, e.g.
                                // imgurls ["a","b"] with no index opens at "a".
                                index = index == -1 ? 0 : index;
                                Intent intent = new Intent(this,
                                        DisplayLargeImageActivity.class);
                                // The cast picks the Serializable overload of putExtra; a List
                                // that is not an ArrayList throws and the outer catch of this case
                                // skips the viewer.
                                intent.putExtra("src", (ArrayList<String>) imgurls);
                                intent.putExtra("index", index);
                                intent.putExtra("showNavigationBar", true);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_LOGIN://显示登录
                    // Both web view screens are closed before the login screen opens, so they are
                    // not left under it.
                    TITApplication.getInstance().finishParticularActivity(WebViewActivity.class);
                    TITApplication.getInstance().finishParticularActivity(MonthPayWebViewActivity.class);
                    YSBAuthManager.enterLogin(this);

                    break;
                case PAY_SUCCESS://支付成功
                    try {
                        // Each pay-related web view class is closed in turn; an exception stops
                        // the rest and is caught, and the case still ends normally.
                        TITApplication.getInstance().finishParticularActivity(LLPayWebViewActivity.class);
                        TITApplication.getInstance().finishParticularActivity(LLAuthPayWebViewActivity.class);
                        TITApplication.getInstance().finishParticularActivity(WebViewActivity.class);
                        TITApplication.getInstance().finishParticularActivity(BaseWebViewActivity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CLOSE_WEB_VIEW://关闭webView
                    TITApplication.getInstance().finishParticularActivity(WebViewActivity.class);
                    TITApplication.getInstance().finishParticularActivity(BaseWebViewActivity.class);
                    TITApplication.getInstance().finishParticularActivity(JSWebViewActivity.class);
                    TITApplication.getInstance().finishParticularActivity(UnionCloudQPayWebviewActivity.class);
                    break;
                case SHOW_TOAST://显示自定义提示
                    // A missing content key shows the text "null".
                    Toast.makeText(this, object.get("content") + "", Toast.LENGTH_SHORT).show();
                    break;

                case WEBVIEW_GET_OP_BUTTON://根据返回类型修改navigation右侧按钮的类型
                    int type = -1;
                    String url1 = null;
                    String flag = null;
                    try {
                        // t must be a JSON integer; if that cast fails, flag is never read and
                        // stays null, so no web view matches below.
                        type = (Integer) object.get("t");
                        flag = (String) object.get("flag");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first WebViewActivity found is used when its PAGE_FLAG equals flag;
                    // otherwise the activity list is scanned from its last index down for one
                    // whose flag matches.
                    WebViewActivity activity1 = TITApplication.getInstance().getActivity(WebViewActivity.class);
                    if (activity1 == null)
                        break;
                    if (!activity1.PAGE_FLAG.equals(flag)){
                        List<Activity> actitities = TITApplication.getInstance().getActivityList();
                        activity1 = null;
                        for (int i = actitities.size()-1; i>=0;i--){
                            if (actitities.get(i) instanceof WebViewActivity
                                    && ((WebViewActivity) actitities.get(i)).PAGE_FLAG.equals(flag)){
                                activity1 = (WebViewActivity) actitities.get(i);
                                break;
                            }
                        }
                    }
                    if (activity1 == null)
                        break;
                    // Type 1 clears the right-hand button; type 2 sets its text and link, but only
                    // when the link is empty or passes isAppPage; other types change nothing.
                    switch (type) {
                        case 1:
                            activity1.setNavigationRightText(null, null);
                            break;
                        case 2:
                            String text = (String) object.get("name");
                            url1 = (String) object.get("url");
                            //按钮只打开本应用服务器的网页
                            if (TextUtils.isEmpty(url1) || WebViewHelper.isAppPage(url1)) {
                                activity1.setNavigationRightText(text, url1);
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case WEBVIEW_CHECK_GPS://JS调用WebView
                    try {
                        WebViewActivity activity = TITApplication.getInstance().getActivity(WebViewActivity.class);

                        //定位和设备号只交给本应用服务器的网页
                        if (activity != null && WebViewHelper.isAppPage(activity.url)) {
                            StringBuilder json2 = new StringBuilder();
                            // The reply is built by concatenation in the form {"webType":251,
                            // "lat":..., "lng":...,"imei":"..."}, with lat and lng unquoted and
                            // the IMEI quoted.
                            json2.append("{\"webType\":" + WEBVIEW_CHECK_GPS + ", ");
                            json2.append("\"lat\":" + AppConfig.getLat() + ", ");
                            json2.append("\"lng\":" + AppConfig.getLon() + ",");
                            json2.append("\"imei\":" + "\"" + AppConfig.getIMEI() + "\"}");

                            String finalStr = json2.toString();
                            activity.callJs(finalStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WEBVIEW_CHECK_NETSTATE://JS调用WebView,判断是否wifi
                    try {
                        WebViewActivity activity = TITApplication.getInstance().getActivity(WebViewActivity.class);

                        if (activity != null) {
                            // The reply has the same webType so the page can match it, e.g.
                            // {"webType":250, "isWifi":true} on Wi-Fi.
                            if (NetHelper.isWifiConnected(this)) {
                                activity.callJs("{\"webType\":" + WEBVIEW_CHECK_NETSTATE + ", \"isWifi\":true}");
                            } else {
                                activity.callJs("{\"webType\":" + WEBVIEW_CHECK_NETSTATE + ", \"isWifi\":false}");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHARE:
                    try {
                        String title = "";
                        String context = "";
                        String webUrl = "";
                        String logoUrl = "";

                        try {

                            // Missing values become empty strings instead of "null".
                            title = (object.get("title") == null ? "" : object.get("title")).toString();
                            context = (object.get("content") == null ? "" : object.get("content")).toString();
                            webUrl = (object.get("link") == null ? "" : object.get("link")).toString();
                            logoUrl = (object.get("imgurl") == null ? "" : object.get("imgurl")).toString();

                            List<Activity> tmpActivityList=TITApplication.getInstance().getActivityList();
                            ShareUrlModel shareModel=new ShareUrlModel();
                            shareModel.title=title;
                            shareModel.content=context;
                            shareModel.logo=logoUrl;
                            shareModel.url=webUrl;
                            // The share board is shown on the entry just before the last one in
                            // the activity list; with fewer than two entries, get throws and the
                            // catch skips the share.
                            UMShareHelper.showShareBoard(tmpActivityList.get(tmpActivityList.size() - 2), shareModel);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finish() runs here even when showing the share board throws, and the
                        // finish() after the switch runs too.
                        finish();
                    }
                    break;
                case NAV_CHANGE_STYLE:
                    try {
                        // Exactly "1" selects style 1; any other value, including a missing key
                        // read as "null", selects style 2.
                        String styleType = "" + object.get("type");
                        WebViewActivity activity = TITApplication.getInstance().getActivity(WebViewActivity.class);

                        if (activity != null) {
                            if(styleType.equals("1")) {
                                activity.changeStyle(1);
                            }
                            else {
                                activity.changeStyle(2);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case YCG_MY_MONEY://我的资金
                    // Opens the money screen directly, with no values read from the JSON.
                    startActivity(new Intent(this, MyMoneyActivity.class));
                    break;

            }

        } catch (Exception e) {
            // Any exception from decoding, JSON parsing or a branch is printed and swallowed, so
            // control still reaches finish().
            e.printStackTrace();
        }

        // The dispatcher never stays on screen; it closes after a branch has acted or after
        // nothing matched.
        finish();
    }
}
