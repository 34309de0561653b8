/*
 * Builds and runs the app's home screen: a title bar, an ad banner, nine feature icons, a one-time
 * guide overlay and a development-mode status line. onCreate reads settings, requests permissions,
 * builds the views, attaches listeners and starts a repeating location job whose location stop is
 * posted back through MyHandler. On each resume the screen refreshes the message badge, the wealth
 * hint, the banner and the icons. It also re-arms the store-switch long-press. Icon data is
 * fetched in onPause, saved as JSON with its local image paths, and drawn from that saved copy on
 * the next resume. Login-gated features start login with a request code, and onActivityResult
 * reopens the chosen feature.
 */
package pelrino.cn.home.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.eltetor.web.serverselector.DevModeManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;
import com.brivovik.im.IMManager;
import com.brivovik.im.IMStatusListener;
import com.brivovik.im.model.SocketMessageModel;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.StringUtils;

import pelrino.cn.IM.OnReceiveSocketMessageListener;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.advertisement.adbanner.AdSlideBanner;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.advertisement.util.PopupAdvertisingHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NetTestUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.home.checkUpdate.UpdateHelper;
import pelrino.cn.home.interfaces.OnHasProviderSuccessListener;
import pelrino.cn.home.model.HomeIconTargetModel;
import pelrino.cn.home.model.ShowMessageOrNotModel;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.home.util.CheckProviderHelper;
import pelrino.cn.home.util.YSBHomeHelper;
import pelrino.cn.home.widget.ChangeHistoryStorePopupWindow;
import pelrino.cn.home.widget.CheckNotificationPermissionDialog;
import pelrino.cn.home.widget.ExchangeHistoryStoreDialog;
import pelrino.cn.home.widget.HomeGuideLayout;
import pelrino.cn.home.widget.HomeIconView;
import pelrino.cn.home.widget.HomeNavigationBar;
import pelrino.cn.home.widget.LoginHintDialog;
import pelrino.cn.joinstore.activity.MakeSureJoinStoreActivity;
import pelrino.cn.joinstore.model.GetUserHistoryWholesaleStoreModel;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreInfos;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.main.service.ImageDownLoadService;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.model.HasProvidersModel;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaomaimai.YaoMMActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;
import pelrino.cn.yaoxuexi_new.YaoXueXiManager;

@SuppressWarnings("all")
public class YSBHomeActivity extends BaseActivity implements OnReceiveSocketMessageListener {
    /**
     * Title bar; its left button opens the person center or the login screen. It is also the
     * anchor for the guide overlay and for the history-store popup, and it carries the
     * store-switch long-press listener.
     */
    public HomeNavigationBar navHome;
    /**
     * One-time guide overlay. While it is visible, onResume skips the popup ad, and tapping the
     * overlay shows that ad instead.
     */
    public HomeGuideLayout iv_guide;
    /**
     * Created in initView. It carries both the delayed location-stop messages and the delayed
     * coupon launch, so initView must run before either is posted.
     */
    public MyHandler myHandler;

    /**
     * Intent extra key holding a serializable AdListDetailModel, which checkLaunchAd opens once at
     * creation.
     */
    public static final String EXTRA_LAUNCH_AD = "launchAd";
    //0药学习，1全球购，2药采购，3药知识，4我的消息，5中药馆，6我的财富，7药赚钱，8药品牌
    public final static int DRUG_STUDY = 0;
    public final static int GLOGO = 1;
    public final static int DRUG_PURCHASE = 2;
    public final static int MEDIWIKI = 3;
    public final static int MY_MESSAGE = 4;
    public final static int CM_MARKET = 5;
    public final static int MY_WEALTH = 6;
    public final static int YZQ = 7;
    public final static int CAREER = 8;
    public AdSlideBanner slideShowView;
    /**
     * Default drawable and label for each icon. The array index is the icon position, so its order
     * must match the index constants above and the ysb_home_iv_1 to ysb_home_iv_9 view ids looked
     * up in initView.
     */
    public IconData iconDatas[] = {
            new IconData(R.drawable.home_logo_yaoxuexi, "药学习"),
            new IconData(R.drawable.home_logo_glogo, "全球购"),
            new IconData(R.drawable.home_logo_yaocaigou, "药采购"),
            new IconData(R.drawable.home_logo_mediwiki, "药知识"),
            new IconData(R.drawable.home_logo_yaoxiaoxi, "我的消息"),
            new IconData(R.drawable.home_logo_cmmarket, "中药馆"),
            new IconData(R.drawable.home_logo_yaocaifu, "我的财富"),
            new IconData(R.drawable.home_logo_yaozhuanqian, "药赚钱"),
            new IconData(R.drawable.home_logo_career, "药品牌")};
    /**
     * Filled in initView with one view per iconDatas entry. Every loop over icons uses this length
     * (9).
     */
    public HomeIconView homeIconViews[];

    /**
     * Interval in seconds between location rounds: 1800 s is 30 minutes.
     */
    public final int UPDATE_CHANGE_GPS_FREQUENCY = 1800;// 更新GPS的频率
    /**
     * Delay in seconds before the first location round after initGpsAndChangeStore.
     */
    public final int DELAY_CHANGE_GPS_FIRST = 1;// 界面打开后延迟多少秒开启GPS
    /**
     * Replaced on every initGpsAndChangeStore call. The handler stops whichever instance is
     * current when its message arrives.
     */
    public GetLocation getLocation;
    /**
     * Held so a later init and onDestroy can shut the running schedule down; otherwise the
     * repeating task would keep going after the screen is gone.
     */
    private ScheduledExecutorService gpsService;
    /**
     * Set in onCreate before initView, because initView copies the value into MyHandler when it
     * constructs it.
     */
    public boolean bFirstLaunchApp = false;

    /**
     * One dialog instance reused for every history-store switch; its content and confirm listener
     * are replaced each time.
     */
    public ExchangeHistoryStoreDialog exchangeHistoryStoreDialog;
    /**
     * Non-null only when DevModeManager is not in its default mode, so onResume re-registers it
     * only in that case and only for a logged-in user.
     */
    public IMStatusListener dev_IMStatusListener;

    /**
     * Static and holding only a weak reference, so location messages delayed by up to 8 s do not
     * keep a closed activity in memory.
     */
    private static class MyHandler extends Handler {
        public final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity, boolean bFirstLaunchApp) {
            mActivity = new WeakReference<Activity>(activity);
            this.bFirstLaunchApp = bFirstLaunchApp;
        }

        public boolean bFirstLaunchApp = false;

        @Override
        public void handleMessage(Message msg) {
            // After the activity has been collected the reference returns null and the message is
            // dropped.
            Activity activity = mActivity.get();
            if (activity != null) {
                // Only what == 0 has an action: it recalculates the in-store state and stops
                // location updates. The in-store state is recalculated only for a logged-in user;
                // location updates are stopped in every case.
                if (msg.what == 0) {
                    //每次切换GPS时对附近门店算一次，看用户处于添加门店的哪个位置，用于发起百度定位统计接口
                    if (YSBAuthManager.isLogin()) {
                        YSBHomeHelper.changeInStoreState();
                    }
                    ((YSBHomeActivity) activity).getLocation.stop();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YSBHomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysb_home);
        //bon埋点 初始化
        Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").withConfigUrl("https://apm.host.example/config").start(this);

        //umeng初始化
        SocializeConstants.APPKEY = AppInfo.getInfo(5);
        PlatformConfig.setWeixin(AppInfo.getInfo(1),
                AppInfo.getInfo(2));
        PlatformConfig.setQQZone(AppInfo.getInfo(3),
                AppInfo.getInfo(4));

        //测试网速
        NetTestUtil.netSpeedTest();

        // The welcome-guide check compares the stored version name with the running one. For
        // example, a stored "3.14" with a running "3.15", or nothing stored, marks a first launch
        // and saves "3.15", so the next start with the same version is not a first launch.
        String lastWelcomeGuideVersion = AppConfig.getUserDefault("lastShowWelcomeGuideImageVersionName", String.class);
        if (lastWelcomeGuideVersion == null || !lastWelcomeGuideVersion.equals(AppConfig.getVersionName())) {
            bFirstLaunchApp = true;
            AppConfig.setUserDefault("lastShowWelcomeGuideImageVersionName", AppConfig.getVersionName());
        }
        PermissionChecker.checkCallPermissionAndRequest(this);
        PermissionChecker.checkStoragePermissionAndRequest(this, "您将不能接收以及发送图片语音消息");
        PermissionChecker.checkLocationPermissionAndRequest(this, "您将不能参加地区性活动以及扫码有奖活动等");
        // Order matters: initView creates the views and myHandler, setListener needs those views,
        // and initGpsAndChangeStore posts to myHandler.
        initView();
        setListener();
        initGpsAndChangeStore();
        YSBHomeHelper.setCrashReport(this);

        checkLaunchAd(); // 检查是否需要处理开屏广告

        checkToCls();

        // 显示app更新提醒
        UpdateHelper.showUpdateDialogAfterChecked();

        // Must follow initView, because the coupon page is opened through myHandler one second
        // later.
        checkWebCouponReceive();

        checkNotificationPermission();

        /**
         * 神策埋点
         */
        YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                .addSuperProperties("platform", "Android")
                .addSuperProperties("storeId", YSBUserManager.getUserStoreId())
                .addSuperProperties("appVersion", AppConfig.getVersionName())
                .addSuperProperties("modelName", Build.MODEL)
                .addSuperProperties("manufacturerName", Build.MANUFACTURER)
                .addSuperProperties("osVersion", String.valueOf(Build.VERSION.RELEASE))
                .setCategory("公共属性")
                .build());
        e.a.b(YSBHomeActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(YSBHomeActivity.class.getName());
        Log.e("YSBHomeActivity", "onResume");
        super.onResume();

        // Refreshes the unread-message badge on every return, because messages may have been read
        // in another screen.
        updateCursor();
        getShowMessageOrNot();

        this.LoadAD();

        try {
            // Wrapped so that a bad saved icon model cannot stop the remaining resume steps such
            // as the GPS retry and the store long-press setup.
            this.checkIcon();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exceptions", e.toString());
        }

        // 此处用于一级的用户没有打开gps 导致的没有定位  所以每次resume刷新一下gps
        if (((YaoShiBangApplication) TITApplication.mInstance).getCoordinate().latitude == 0) {
            this.initGpsAndChangeStore();
        }

        // Runs before the popup check below because it may make the guide overlay visible, and the
        // popup is then left for the overlay's own click handler.
        getUserHistoryWholesaleStore();
        LoadingDialogManager.mInstance.dismissDialog();

        // 如果引导页正在显示，不做弹窗
        if (iv_guide.getVisibility() != View.VISIBLE) {
            PopupAdvertisingHelper.showPopupAdvertisingAfterDownload(this, 33);
        }

        // Registers the development-mode IM listener again on every resume when logged in, so a
        // login that happened after initView also gets status updates.
        if (dev_IMStatusListener != null && YSBAuthManager.isLogin()) {
            IMManager.addIMStatusListener(dev_IMStatusListener);
        }

        e.a.f(YSBHomeActivity.class.getName());
    }

    @Override
    public void onPause() {
        e.a.g(YSBHomeActivity.class.getName());
        super.onPause();

        // Fetches fresh icon data while the screen is hidden. checkIcon only sees the result on
        // the next onResume, after the image downloads have had time to finish.
        this.updateIcon();
        PopupAdvertisingHelper.dismissDialog();
        e.a.h(YSBHomeActivity.class.getName());
    }

    @Override
    public void onStop() {
        c tracer = e.a;
        super.onStop();
    }

    /**
     * Requests ads for the position list [1] and shows the first returned model's list in the
     * banner. When there is no data the banner becomes INVISIBLE, so the layout keeps its space.
     */
    private void LoadAD() {
        ArrayList<Integer> adPositionList = new ArrayList<Integer>();
        adPositionList.add(1);
        AdHelper.getAdData(adPositionList, 0d, new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> models) {
                slideShowView.set(models.get(0).adList);
                slideShowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void getNoData() {
                slideShowView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Chooses between server icons and defaults using the model saved by updateIcon. Server icons
     * are used only when the saved list has at least 9 entries and each of the first 9 has a
     * non-blank title and, if it has a local path, an existing regular file there. Any other case,
     * including no saved model, falls back to the drawables in iconDatas; the no-model and
     * too-short cases also delete the icon folder.
     */
    private void checkIcon() {
        mIconsModel = this.getIconsModel();
        if (mIconsModel != null) {
            // A list shorter than the icon count cannot fill every slot. For example, with 8
            // entries the folder is deleted and all nine icons revert to defaults.
            if (mIconsModel.adList.size() < homeIconViews.length) {
                FileUtil.delete(HOME_ICONS_IMAGE_PATH);
                this.setDefaultIcon();
                return;
            }
            boolean allReady = true;
            for (int i = 0; i < homeIconViews.length; i++) {
                AdListDetailModel adl = mIconsModel.adList.get(i);
                if (adl == null ||
                        adl.title == null ||
                        adl.title.trim().equals("")) {
                    allReady = false;
                    break;
                }
                // 没有本地路径的图标不检查文件
                if (adl.localDownloadPath == null ||
                        adl.localDownloadPath.equals("")) {
                    continue;
                }
                // A missing file or a directory at the path means a download has not finished yet.
                // Defaults are shown now and the check is repeated on the next resume.
                File file = new File(adl.localDownloadPath);
                if (!file.exists()
                        || file.isDirectory()) {
                    allReady = false;
                    break;
                }
            }
            if (allReady) {
                for (int i = 0; i < homeIconViews.length; i++) {
                    // Each icon position reads the adList index given by iconReflectMap. The map
                    // is currently identity, so icon i shows entry i.
                    int reflect = this.iconReflectMap.get(i);
                    AdListDetailModel adl = mIconsModel.adList.get(reflect);

                    ImageLoader.getInstance().displayImage(PermissionChecker.requestFileProvider(this, adl.localDownloadPath),
                            homeIconViews[i].getIconImageView());
                    homeIconViews[i].setText(adl.title);
                }
                return;
            }
        } else {
            FileUtil.delete(HOME_ICONS_IMAGE_PATH);
        }

        this.setDefaultIcon();
    }

    /**
     * Opens the ad passed in by the launching intent, but an ad that requires login is opened only
     * when the user is logged in.
     */
    private void checkLaunchAd() {
        if (getIntent().hasExtra(EXTRA_LAUNCH_AD)) {
            AdListDetailModel ad = (AdListDetailModel) getIntent().getSerializableExtra(EXTRA_LAUNCH_AD);
            if (YSBAuthManager.isLogin() || !ad.loginRequired) {
                AdHelper.ADOnclick(ad, this);
            }
        }
    }

    private void checkWebCouponReceive() {
        if (getIntent().hasExtra("WEB_SUPPORT_COUPON_GROUP_ID")) {
            final String couponGroupId = getIntent().getStringExtra("WEB_SUPPORT_COUPON_GROUP_ID");
            // The coupon page opens one second after creation, on the main thread through
            // myHandler.
            myHandler.postDelayed(() -> YCGCouponManager.enterCouponWebSupportActivity(this, couponGroupId), 1000);
        }
    }

    /**
     * Folder where icon images are downloaded and where saveIconsModel points each entry's local
     * path.
     */
    public final String HOME_ICONS_IMAGE_PATH = AppConfig.imagePath + "home/";
    /**
     * Name of the private context file that stores the icon model as JSON between updateIcon and
     * checkIcon.
     */
    public final String HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE = "home_icon";
    /**
     * Icon model loaded by the last checkIcon. updateIcon uses it to skip images already on disk.
     */
    public GetAdDetailModel mIconsModel;
    /**
     * Maps icon position to adList index. Changing a value shows a different server entry in that
     * icon slot without reordering the views.
     */
    public Map<Integer, Integer> iconReflectMap = new HashMap<Integer, Integer>() {
        {
            put(DRUG_STUDY, DRUG_STUDY);
            put(GLOGO, GLOGO);
            put(DRUG_PURCHASE, DRUG_PURCHASE);
            put(MEDIWIKI, MEDIWIKI);
            put(MY_MESSAGE, MY_MESSAGE);
            put(CM_MARKET, CM_MARKET);
            put(MY_WEALTH, MY_WEALTH);
            put(YZQ, YZQ);
            put(CAREER, CAREER);
        }
    };//对应AdList中的顺序

    /**
     * The flag lets only one icon request run at a time; both callbacks clear it. onPause can run
     * again before the reply arrives, and this prevents duplicate requests and downloads.
     */
    private void updateIcon() {
        if (!this.bIconUpdating) {
            this.bIconUpdating = true;
            AdHelper.getAdData(28, -1, new OnGetAdDataListener() {
                @Override
                public void getData(List<GetAdDetailModel> models) {
                    bIconUpdating = false;
                    GetAdDetailModel model = models.get(0);
                    // Saving first fills in each entry's localDownloadPath, which the skip check
                    // in the loop below relies on.
                    saveIconsModel(model);
                    // An entry is skipped only if the previously loaded model contains it, by
                    // AdListDetailModel equality, and its derived file already exists. Every other
                    // entry starts ImageDownLoadService with its image URL and the icon folder.
                    for (AdListDetailModel adl : model.adList) {
                        if (mIconsModel != null
                                && mIconsModel.adList != null
                                && mIconsModel.adList.contains(adl)) {
                            if (adl.localDownloadPath != null
                                    && !adl.localDownloadPath.equals("")
                                    && StringUtils.isFileExists(adl.localDownloadPath)) {
                                continue;
                            }
                        }

                        Intent service = new Intent(YSBHomeActivity.this, ImageDownLoadService.class);
                        service.putExtra("imageUrl", adl.imgUrl);
                        service.putExtra("imageSaveDir", HOME_ICONS_IMAGE_PATH);
                        startService(service);
                    }
                }

                @Override
                public void getNoData() {
                    // No icon data from the server clears the memory copy, the saved file and the
                    // image folder, so the next resume shows the defaults.
                    mIconsModel = null;
                    saveIconsModel(null);
                    FileUtil.delete(HOME_ICONS_IMAGE_PATH);
                    bIconUpdating = false;
                }
            });
        }
    }

    /**
     * A null model or an empty list deletes the saved file instead of writing one. Otherwise each
     * entry's local path becomes the icon folder plus the last segment of its image URL, and the
     * model is written as JSON.
     */
    private void saveIconsModel(GetAdDetailModel model) {
        if (model == null) {
            FileUtil.deleteContextFile(this, HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
            return;
        }
        if (model.adList == null || model.adList.size() == 0) {
            FileUtil.deleteContextFile(this, HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
            return;
        }

        for (AdListDetailModel adl : model.adList) {
            if (adl.imgUrl != null && !adl.imgUrl.equals("")) {
                int lastIndexOfSlash = adl.imgUrl.lastIndexOf("/");
                // The slash must be past index 0. For example, "img/a/b.png" has its last slash at
                // 5, giving tail "b.png". "/b.png" (slash at 0) or a URL with no slash (-1) leaves
                // the local path unset.
                if (lastIndexOfSlash > 0) {
                    String tail = adl.imgUrl.substring(lastIndexOfSlash + 1);
                    adl.localDownloadPath = HOME_ICONS_IMAGE_PATH + tail;
                }
            }
        }

        // The old file is removed before the new JSON is written, so the stored copy is fully
        // replaced.
        FileUtil.deleteContextFile(this, HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
        FileUtil.saveContextFile(this, HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE, model.toJsonString());
    }

    /**
     * Returns null when nothing has been saved or the saved text is empty. Otherwise it fills a
     * new model from the stored JSON.
     */
    private GetAdDetailModel getIconsModel() {
        String jsonData = FileUtil.readContextFile(this, HOME_ICONS_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
        if (jsonData == null || jsonData.equals("")) {
            return null;
        }

        GetAdDetailModel model = new GetAdDetailModel();
        model.setModelByJson(jsonData);
        return model;
    }

    /**
     * Assumes homeIconViews and iconDatas have the same length, which initView guarantees by
     * sizing the views from iconDatas.
     */
    private void setDefaultIcon() {
        for (int i = 0; i < homeIconViews.length; i++) {
            homeIconViews[i].setIcon(iconDatas[i].resId);
            homeIconViews[i].setText(iconDatas[i].name);
        }
    }

    /**
     * Needs the views from initView. Each feature that requires login starts login with its own
     * request code, and onActivityResult continues to the feature after a non-cancelled result.
     */
    private void setListener() {
        /**
         * 左侧按钮点击事件监听
         */
        navHome.setLeftListener(v -> {
            // Request code 1001 makes onActivityResult open the person center after login.
            if (YSBAuthManager.isLogin()) {
                PersoncenterManager.enterPersoncenter(this);
            } else {
                YSBAuthManager.enterLogin(this, 1001);
            }
        });

        /**
         * 广告点击事件监听
         */
        slideShowView.setOnPageClickListener((view, model) -> AdHelper.ADOnclick(model, YSBHomeActivity.this));

        /**
         * 各个Icon的点击事件
         */
        //药学习：0
        homeIconViews[DRUG_STUDY].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                // The login hint is shown only on the first tap by a logged-out user per activity
                // instance, because the flag is an instance field and is not saved. Later taps go
                // straight to the study screen.
                if (IS_FIRST_LOGIN_HINT_TO_YXX && !YSBAuthManager.isLogin()) {
                    IS_FIRST_LOGIN_HINT_TO_YXX = false;
                    final LoginHintDialog dialog = new LoginHintDialog(YSBHomeActivity.this, new LoginHintDialog.OnDismissListener() {
                        @Override
                        public void onNotLogin() {
                            YaoXueXiManager.enterYaoXueXiActivity(YSBHomeActivity.this);
                        }

                        @Override
                        public void onLogin() {
                            // Request code 1004 makes onActivityResult open the study screen once
                            // login returns.
                            YSBAuthManager.enterLogin(YSBHomeActivity.this, 1004);
                        }
                    });
                    dialog.contentText(YSBHomeActivity.this.getString(R.string.hint_login_to_yxx));
                    dialog.showDialog("随便逛逛", "马上登录");
                } else {
                    YaoXueXiManager.enterYaoXueXiActivity(YSBHomeActivity.this);
                }
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //全球购：1
        homeIconViews[GLOGO].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                // A tap counted as a fast repeat is ignored, so double taps do not open the screen
                // twice.
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, YSBHomeActivity.class);
                    return;
                }
                GloGoManager.enterGloGo(YSBHomeActivity.this);
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //药采购：2
        homeIconViews[DRUG_PURCHASE].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, YSBHomeActivity.class);
                    return;
                }
                YCGManager.enterYCGHome(YSBHomeActivity.this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //我的财富：6
        homeIconViews[MY_WEALTH].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                // Request code 1002 makes onActivityResult open MyWealthActivity after login.
                if (!YSBAuthManager.isLogin()) {
                    YSBAuthManager.enterLogin(YSBHomeActivity.this, 1002);
                    g.a.b(v, YSBHomeActivity.class);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(YSBHomeActivity.this, MyWealthActivity.class);
                startActivity(intent);
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //药知识：3
        homeIconViews[MEDIWIKI].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                if (!isLogin()) {
                    g.a.b(v, YSBHomeActivity.class);
                    return;
                }
                // The loading view is hidden in onGetResultModel. When the result code is "40001",
                // the data field is treated as the URL to open in a web view.
                showLoadingView();

                HomeWebHelper.getHomeIconTarget(4, new IModelResultListener<HomeIconTargetModel>() {

                    @Override
                    public boolean onGetResultModel(NetResultModel model) {
                        if (model.code.equals("40001")) {
                            String weburl = (String) model.data;
                            WebViewManager.enterWebView(YSBHomeActivity.this, weburl);
                        }
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onSuccess(String action, HomeIconTargetModel homeIconTargetModel, List<HomeIconTargetModel> listInfo, String asyncId, String message) {

                    }

                    @Override
                    public void onError(String action) {

                    }

                    @Override
                    public void onFail(String action, String errorMsg, String errorCode) {
                        showToast(errorMsg);
                    }
                });
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //我的消息：4
        homeIconViews[MY_MESSAGE].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                // Opens without a login check, unlike the wealth and study icons.
                Intent intent = new Intent(YSBHomeActivity.this, YaoShiTongActivity.class);
                startActivity(intent);
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        // 药品牌：8，接口 code = 9
        homeIconViews[CAREER].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                YSBHomeActivity.this.showLoadingView();

                HomeWebHelper.getHomeIconTarget(9, new IModelResultListener<HomeIconTargetModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        hideLoadingView();
                        // "40001" opens the returned URL. "40020" shows a login hint whose login
                        // button starts login without a request code, so no screen follows
                        // automatically. Any other code only hides the loading view.
                        switch (netResultModel.code) {
                            case "40001":
                                String weburl = (String) netResultModel.data;
                                WebViewManager.enterWebView(YSBHomeActivity.this, weburl);
                                break;
                            case "40020":
                                new LoginHintDialog(YSBHomeActivity.this).contentText(
                                        YSBHomeActivity.this.getResources().getString(R.string.hint_login_to_ycg))
                                        .setOnDismissListener(
                                                new LoginHintDialog.OnDismissListener() {
                                                    @Override
                                                    public void onLogin() {
                                                        YSBAuthManager.enterLogin(YSBHomeActivity.this);
                                                    }

                                                    @Override
                                                    public void onNotLogin() {
                                                    }
                                                }).showDialog();
                            default:
                                break;
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(String s, HomeIconTargetModel homeIconTargetModel, List<HomeIconTargetModel> list, String s1, String s2) {

                    }

                    @Override
                    public void onFail(String s, String s1, String s2) {
                        showToast(s1);
                    }

                    @Override
                    public void onError(String s) {

                    }
                });
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //中药馆：5
        homeIconViews[CM_MARKET].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                CMMarketManager.enterCmMarketActivity(YSBHomeActivity.this);
                g.a.b(v, YSBHomeActivity.class);
            }
        });

        //药赚钱：7
        homeIconViews[YZQ].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YSBHomeActivity.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, YSBHomeActivity.class);
                    return;
                }
                // The loading view stays up while the next screen starts. onBackPressed hides it
                // when the user comes back with the back key.
                YSBHomeActivity.this.showLoadingView();
                Intent intent = new Intent(YSBHomeActivity.this, YaoMMActivity.class);
                YSBHomeActivity.this.startActivity(intent);
                g.a.b(v, YSBHomeActivity.class);
            }
        });
    }

    /**
     * 告知 ，第一次登录提醒去我的药学习，用于提示
     */
    public boolean IS_FIRST_LOGIN_HINT_TO_YXX = true;

    /**
     * 初始化界面
     */
    private void initView() {
        // Finds views, sets up the guide overlay, the banner and the nine icon views, creates
        // myHandler, and adds the status line and IM listener in development mode.
        navHome = findViewById(R.id.navHome);
        iv_guide=findViewById(R.id.iv_guide);
        iv_guide.setMarkView(navHome);
        // The overlay uses the title bar's background colour only when the bar has this root view
        // and its background is a plain ColorDrawable; in any other case no colour is set.
        if (navHome.findViewById(R.id.ll_nav_root)!=null){
            Drawable drawable = navHome.findViewById(R.id.ll_nav_root).getBackground();
            if (drawable instanceof ColorDrawable){
                iv_guide.setStatusBarColor(((ColorDrawable) drawable).getColor());
            }
        }
        slideShowView = (AdSlideBanner) this.findViewById(R.id.home_adslidebanner);
        exchangeHistoryStoreDialog = new ExchangeHistoryStoreDialog(this);

        homeIconViews = new HomeIconView[iconDatas.length];
        for (int i = 0; i < homeIconViews.length; i++) {
            // Icon view ids are built by name from a 1-based number: position 0 looks up
            // ysb_home_iv_1 and position 8 looks up ysb_home_iv_9. The layout must define one for
            // each iconDatas entry.
            int resourceId = getResources().getIdentifier("ysb_home_iv_" + (i + 1),
                    "id", getPackageName());
            homeIconViews[i] = findViewById(resourceId);
        }

        navHome.setTitle("示例应用");
        AppConfig.getScreenWidth();

        // Built after onCreate has set bFirstLaunchApp, so the handler gets the final value.
        myHandler = new MyHandler(this, bFirstLaunchApp);
        AppConfig.setUserDefault("isReLoginDialogShow", false);

        // The development status text puts the current IM state line above the build and server
        // info. The listener below rewrites only the state line, with one colour per state.
        if (!DevModeManager.isDefault()) {
            final TextView serverType = (TextView) this.findViewById(R.id.server_type);
            String baseContent = "build svn version : 17060<br/>ExampleApp" + DevModeManager.getServerInfo();
            String status;
            if (IMManager.isConnected()) {
                status = "IM状态：<font color='#00ff00'>已连接</font><br/>";
            } else {
                status = "IM状态：<font color='#ff0000'>断开</font><br/>";
            }
            serverType.setText(Html.fromHtml(status + baseContent));

            dev_IMStatusListener = new IMStatusListener() {
                @Override
                public void onConnected() {
                    serverType.setText(Html.fromHtml("IM状态：<font color='#00ff00'>已连接</font><br/>" + baseContent));
                }

                @Override
                public void onException() {

                }

                @Override
                public void onConnecting() {
                    serverType.setText(Html.fromHtml("IM状态：<font color='#ffff00'>连接中</font><br/>" + baseContent));
                }

                @Override
                public void onDisconnected() {
                    serverType.setText(Html.fromHtml("IM状态：<font color='#ff0000'>断开</font><br/>" + baseContent));
                }

                @Override
                public void onDisconnecting() {
                    serverType.setText(Html.fromHtml("IM状态：<font color='#ff8800'>断开中</font><br/>" + baseContent));
                }


            };
            // Registered here only when logged in; onResume registers it again for later logins.
            if (YSBAuthManager.isLogin()) {
                IMManager.addIMStatusListener(dev_IMStatusListener);
            }
        }
    }

    /**
     * True while an updateIcon request is waiting for its reply.
     */
    public boolean bIconUpdating = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel continues to the feature. The codes 1001, 1002 and 1004
        // come from this class's login calls, and 1007 comes from the provider check in enterYRx.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1001:
                    PersoncenterManager.enterPersoncenter(this);
                    break;
                case 1002:
                    startActivity(new Intent(this, MyWealthActivity.class));
                    break;
                case 1007:
                    enterYRx();
                    break;
                case 1003:
                    YCGManager.enterYCGHome(this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
                    break;
                case 1006:
                    CMMarketManager.enterCmMarketActivity(this);
                    break;
                case 1004:
                    YaoXueXiManager.enterYaoXueXiActivity(YSBHomeActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the provider check with request code 1007. If it yields a model, it reads the
     * configured URL and opens it in a web view. A null model only hides the loading view.
     */
    private void enterYRx() {

        final String _loginHint = getString(R.string.hint_login_to_ycg);
        final String _joinHint = getString(R.string.hint_joinstore);
        // The hint texts are written into static fields of CheckProviderHelper before the check,
        // because the check reads them from there.
        CheckProviderHelper.dialog_login_hint = _loginHint;
        CheckProviderHelper.dialog_hint_join_store = _joinHint;
        CheckProviderHelper.checkProvider(YSBHomeActivity.this, 1007, new OnHasProviderSuccessListener() {

            @Override
            public void onResult(HasProvidersModel hasProvidersModel) {
                if (hasProvidersModel == null) {
                    hideLoadingView();
                    return;
                }
                GetSysConfHelper.getSysConf("HOSPITAL_APP_HOME_LOGO_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {

                    @Override
                    public boolean onGetResultModel(
                            NetResultModel netResultModel) {
                        hideLoadingView();
                        return true;
                    }

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(String action,
                                          BaseSysConfigModel baseSysConfigModel,
                                          List<BaseSysConfigModel> listInfo, String asyncId,
                                          String message) {
                        WebViewManager.enterWebView(YSBHomeActivity.this,baseSysConfigModel.get("HOSPITAL_APP_HOME_LOGO_URL", String.class));
                    }

                    @Override
                    public void onError(String action) {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String action, String errorMsg,
                                       String errorCode) {
                        hideLoadingView();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the base class ends back handling in finish(), the override below only moves the task
        // to the back, so this screen survives and the loading view still needs hiding.
        super.onBackPressed();
        hideLoadingView();
    }

    /**
     * 收到IM推送，更新消息小红点
     */
    @Override
    public void getData(SocketMessageModel messageModel, Object o) {
        // Each IM push of a subscribed type re-reads the unread count and redraws the badge.
        updateCursor();
    }

    /**
     * Controls the text badge on icon 6, the wealth icon. A model with mark set shows the server
     * message padded with two spaces on each side, mark unset clears the badge, and a null model
     * leaves it unchanged.
     */
    private void getShowMessageOrNot() {
        HomeWebHelper.decideShowMessageOrNot(new IModelResultListener<ShowMessageOrNotModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, ShowMessageOrNotModel showMessageOrNotModel, List<ShowMessageOrNotModel> list, String s1, String s2) {
                if (showMessageOrNotModel != null) {
                    if (showMessageOrNotModel.mark) {
                        homeIconViews[6].setCursor("  " + showMessageOrNotModel.message + "  ", 8, 11, Color.WHITE, Color.RED);
                        homeIconViews[6].setCursorBorder(1, Color.WHITE);
                    } else {
                        homeIconViews[6].setCursor("");
                    }
                }
            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onFail(String s, String s1, String s2) {

            }
        });
    }

    /**
     * 门店用户显示参加过门店类潜在门店
     */
    private void getUserHistoryWholesaleStore() {
        // The listener stays null unless the user is logged in and allowed to switch stores.
        // Setting null then removes any long-press from an earlier resume, for example after
        // logout.
        View.OnLongClickListener listener = null;
        if (YSBAuthManager.isLogin() && YSBUserManager.getUserInfo().hasLongClickForChangeStore) {
            // The guide is shown until the user taps it once. That tap saves the flag, so it never
            // shows again for this key.
            if (!AppConfig.getUserDefault("getUserHistoryWholesaleStorev3.15.0", boolean.class)) {
                iv_guide.setVisibility(View.VISIBLE);
                iv_guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YSBHomeActivity.class);
                        iv_guide.setVisibility(View.GONE);
                        AppConfig.setUserDefault("getUserHistoryWholesaleStorev3.15.0", true);
                        PopupAdvertisingHelper.showPopupAdvertisingAfterDownload(v.getContext(), 33);
                        g.a.b(v, YSBHomeActivity.class);
                    }
                });
            }

            listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLoadingView();

                    JoinStoreWebHelper.getUserHistoryWholesaleStore(new IModelResultListener<GetUserHistoryWholesaleStoreModel>() {
                        @Override
                        public boolean onGetResultModel(NetResultModel netResultModel) {
                            return true;
                        }

                        @Override
                        public void onSuccess(String action, GetUserHistoryWholesaleStoreModel getHistoryWholesaleStoreModel, List<GetUserHistoryWholesaleStoreModel> listInfo, String asyncId, String message) {
                            List<StoreInfos> storeInfos = getHistoryWholesaleStoreModel.storeInfos;
                            // A non-empty history shows the store popup under the title bar. An
                            // empty history removes the long-press until the next resume installs
                            // it again.
                            if (CollectionUtil.isListNotEmpty(storeInfos)) {
                                ChangeHistoryStorePopupWindow pop = new ChangeHistoryStorePopupWindow(YSBHomeActivity.this, storeInfos);
                                pop.showAsDropDown(navHome);
                                pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        g.a.c(view, YSBHomeActivity.class);
                                        // The store is taken from the popup adapter at the tapped
                                        // position and passed on with the popup, so the popup can
                                        // be closed once the dialog is shown.
                                        StoreInfos infos = (StoreInfos) parent.getAdapter().getItem(position);
                                        showExchangeHistoryStoreDialog(infos, pop);
                                        g.a.d(view, YSBHomeActivity.class);
                                    }
                                });
                            } else {
                                navHome.setOnLongClickListener(null);
                            }

                            hideLoadingView();
                        }

                        @Override
                        public void onError(String action) {
                            hideLoadingView();
                        }

                        @Override
                        public void onFail(String action, String errorMsg, String errorCode) {
                            hideLoadingView();
                        }
                    });
                    return true;
                }
            };
        }

        navHome.setOnLongClickListener(listener);
    }

    /**
     * Checks purchase authority for the chosen store before confirming. Only a "40001" result
     * whose data is a Boolean opens the dialog and closes the popup; any other result only hides
     * the loading view.
     */
    private void showExchangeHistoryStoreDialog(final StoreInfos infos, final ChangeHistoryStorePopupWindow pop) {
        showLoadingView();
        JoinStoreWebHelper.checkPurchaseAuthWhenSwitchStore(infos.storeid, new IModelResultListener<NearestStore>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                if (netResultModel.code.equals("40001")) {
                    if (netResultModel.data instanceof Boolean) {
                        boolean hasScAuth = (Boolean) netResultModel.data;
                        // True puts an empty string in the hint's second slot. False puts the
                        // orange authority notice there.
                        if (hasScAuth) {
                            exchangeHistoryStoreDialog.setContent(getString(R.string.text_history_store_change_hint_before, infos.storetitle, ""));
                        } else {
                            exchangeHistoryStoreDialog.setContent(getString(R.string.text_history_store_change_hint_before,
                                    infos.storetitle, "<font color='#fd5c02'>" + getString(R.string.text_history_store_change_hint_has_authority) + "</font>"));
                        }
                        exchangeHistoryStoreDialog.show();
                        exchangeHistoryStoreDialog.setOnSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                g.a.a(v, YSBHomeActivity.class);
                                // The old store carries only the current store id; the new store
                                // carries the chosen store's id, title and address for the
                                // join-confirm screen.
                                NearestStore oldStore = new NearestStore();
                                oldStore.storeid = YSBUserManager.getUserStoreId();
                                NearestStore newStore = new NearestStore();
                                newStore.storetitle = infos.storetitle;
                                newStore.address = infos.address;
                                newStore.storeid = infos.storeid;
                                Intent intent = new Intent(YSBHomeActivity.this, MakeSureJoinStoreActivity.class);
                                intent.putExtra("oldStore", oldStore);
                                intent.putExtra("nearestStore", newStore);
                                startActivity(intent);
                                exchangeHistoryStoreDialog.dismiss();
                                g.a.b(v, YSBHomeActivity.class);
                            }
                        });
                        pop.dismiss();
                    }
                }
                hideLoadingView();
                return false;
            }

            @Override
            public void onSuccess(String action, NearestStore nearestStore, List<NearestStore> listInfo, String asyncId, String message) {
            }

            @Override
            public void onError(String action) {
            }

            @Override
            public void onFail(String action, String errorMsg, String errorCode) {
            }
        });
    }

    /**
     * 初始化定位并每隔一段时间去查找附近门店
     */
    private void initGpsAndChangeStore() {
        // This is called again from onResume whenever the stored latitude is 0. Each call creates
        // a new GetLocation and a new scheduled executor, and the executor from the previous call
        // is shut down first.
        getLocation = new GetLocation(YSBHomeActivity.this);
        // 每隔UPDATE_CHANGE_GPS_FREQUENCY 秒钟查找附近门店一次
        if (gpsService != null) {
            gpsService.shutdownNow();
        }
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        gpsService = service;
        // The first round runs 1 s after scheduling and then every 1800 s. Each round starts
        // location and posts message 0 eight seconds later, so MyHandler stops location after an 8
        // s window.
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getLocation.start();
                myHandler.sendEmptyMessageDelayed(0, 8 * 1000);
            }
        }, DELAY_CHANGE_GPS_FIRST, UPDATE_CHANGE_GPS_FREQUENCY, TimeUnit.SECONDS);
        myHandler.sendEmptyMessageDelayed(1, 8 * 1000);
    }

    /**
     * 主界面 finish 时不销毁，只将任务退到后台
     */
    @Override
    public void finish() {
        e.a.j(YSBHomeActivity.class.getName());
        Log.e("YSBHomeActivity", "finish");
        // Does not call super.finish(), so the activity is never finished this way; the whole task
        // moves to the background instead.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating location job, which would otherwise keep running after the screen is
        // destroyed.
        if (gpsService != null) {
            gpsService.shutdownNow();
        }
        if (DownloadManager.hasInit()) {
            DownloadManager.getInstance().destroy();
        }
    }

    @Override
    public int[] getMsgTypes() {
        // The only IM message type sent to getData is 4.
        return new int[]{4};
    }

    @Override
    public int[] getEventIds() {
        // No event ids are subscribed.
        return new int[0];
    }

    /**
     * A count of 0 clears the badge with null; any other count is shown as text, for example 3
     * shows "3".
     */
    private void updateCursor() {
        int num = YSBHomeHelper.checkNewMyMessage();
        if (num == 0) {
            homeIconViews[MY_MESSAGE].setCursor(null);
        } else {
            homeIconViews[MY_MESSAGE].setCursor(num + "");
        }
    }

    /**
     * 通知权限提示弹窗
     */
    private void checkNotificationPermission() {
        // Shows the notification prompt at most once per 7 days and only while notifications are
        // off; each time it shows, the current time is saved. Any exception in this method is
        // caught and ignored, so the check can never stop onCreate.
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(this);
            boolean isOpened = notification.areNotificationsEnabled();
            if (!isOpened) {//未打开
                Long lastCheckTime = AppConfig.getUserDefault("lastCheckNotificationPermissionTime", Long.class);
                Long curTime = Calendar.getInstance().getTimeInMillis();
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
                long inteval = 7 * 24 * 60 * 60 * 1000;//7天
                if (curTime - lastCheckTime < inteval) {
                    return;
                }

                // The dialog is attached to whatever activity is on top, which may be a screen
                // other than this one.
                final Activity activity = TITApplication.mInstance.getTheTopActivity();
                CheckNotificationPermissionDialog dialog = new CheckNotificationPermissionDialog(activity);
                dialog.show();
                dialog.setOnNotificationPermissionClickListener(v -> {
                    try {

                        // Puts both the newer and older extra names on the intent so the
                        // notification settings page can find the app. If that fails, the catch
                        // opens the app's details page instead.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()); // < O
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid); // >= O
                        intent.putExtra("app_package", getPackageName());  // < O
                        intent.putExtra("app_uid", getApplicationInfo().uid);  // < O
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                    dialog.dismiss();
                });
                // Saved right after the dialog is shown, not after the user acts on it, so the
                // 7-day wait starts whether or not the dialog is used.
                AppConfig.setUserDefault("lastCheckNotificationPermissionTime", curTime);//记录一下
            }
        } catch (Exception e) {
        }
    }

    /**
     * Default icon data: a drawable id and a label, used by setDefaultIcon whenever server icons
     * are not ready.
     */
    class IconData {
        public int resId;
        public String name;

        public IconData(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }
}
