/*
 * Runs the app's launch screen, which shows the logo for three seconds and then goes to the home
 * screen, a swipeable introduction, or a cached launch advertisement with a skip countdown. At
 * creation it sets share-platform keys, starts a network speed test, reads the ad saved on the
 * previous launch and logs in. The login callback fetches a fresh ad and saves it, then either
 * starts ImageDownLoadService for a new image or shows the cached image at once. The service is
 * bound from onStart to onStop so its download-finished callback can show the ad.
 * bNeedShowLaunchAD is cleared when the logo delay ends; it is both the lock and the flag that
 * stop late ad callbacks from acting. An application-wide lifecycle callback relaunches the app
 * after it has spent 24 hours in the background.
 */
package pelrino.cn.main;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltetor.TITApplication;
import com.eltetor.common.ScreenUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pelrino.cn.IM.MessageHelper;
import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnGetAdDataListener;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NetTestUtil;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.main.service.ImageDownLoadService;
import pelrino.cn.permissioncenter.PermissionChecker;

/**
 * Every path ends by finishing this activity once the home screen has been started.
 */
public class WelcomeActivity extends BaseActivity {
    public static final String Tag = "欢迎页";
    /**
     * True only when the stored guide version name equals the current version name. When false,
     * the introduction pages are shown and the launch ad is never shown.
     */
    public boolean isNotFirstOpenApp;//判断是否为第一次打开app

    /**
     * Holds the introduction pages and is filled only when isNotFirstOpenApp is false;
     * WelcomePagerAdapter reads it for its pages and its count.
     */
    public List<ImageView> viewList;

    public LinearLayout ll_dotTask;

    public Button btn_coming;
    /**
     * Set false when a drag begins and true when the pager settles. If the pager reaches idle on
     * the last page while it is still false, the user dragged but the page did not move, meaning a
     * swipe past the last page, and that enters the home screen.
     */
    public boolean misScrolled;

    public ImageView iv_logo;
    public ViewPager viewPager;

    public RoundTextView rtx_countDown;
    /**
     * Starts as the ad whose image was already on disk from an earlier launch, or null, and is
     * replaced by the server's ad in checkLaunchAd. showLaunchAD and dispatch both read it.
     */
    public AdListDetailModel mADModel;
    /**
     * Directory for the downloaded ad image; it is deleted whenever the ad URL changes or the
     * server returns no ad.
     */
    public final String LAUNCH_AD_IMAGE_PATH = AppConfig.imagePath + "launch/";
    /**
     * Name of the app-private file that keeps the ad model as JSON between launches.
     */
    public final String LAUNCH_AD_IMAGE_DETAIL_MODEL_CONTEXT_FILE = "launch_ad";

    /**
     * (滑动!)动画页面的图(片)资源文件
     */
    public int[] imgResIDs = new int[]{
            R.drawable.welcome_introduction1,
            R.drawable.welcome_introduction2,
            R.drawable.welcome_introduction3,
            R.drawable.welcome_introduction4,
    };

    /**
     * Default action after the logo delay. Each path that shows the ad removes it from iv_logo's
     * handler so it cannot navigate a second time.
     */
    public Runnable launcherRunnable;

    /**
     * Used both as the monitor that the ad callbacks synchronize on and as the flag saying an ad
     * may still be shown.
     */
    public final AtomicBoolean bNeedShowLaunchAD = new AtomicBoolean(true);

    public ServiceConnection imageDownloadServiceConnection;

    /**
     * Static so a later WelcomeActivity can unregister the previous callback instead of adding a
     * second one.
     */
    private static Application.ActivityLifecycleCallbacks activitiesCallbacks;

    /**
     * Width divided by height, e.g. 1080x1920 gives 0.5625. Images narrower than this are
     * center-cropped to fill the screen; wider ones are fit-centered on black.
     */
    public float screenRatio = ScreenUtil.getScreenWidth() * 1.0f / ScreenUtil.getScreenHeight() * 1.0f;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
     */
    public int restartTimeout = 1000 * 60 * 60 * 24; // (毫秒) 24小时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(WelcomeActivity.class.getName());

        super.onCreate(savedInstanceState);

        // Returning here comes before setContentView, so no views, service connection or lifecycle
        // callback are set up for this instance.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 已有任务被带到前台时，直接结束欢迎页
            finish();
            e.a.b(WelcomeActivity.class.getName());
            return;
        }
        // 友盟分享配置
        SocializeConstants.APPKEY = AppInfo.getInfo(5);
        PlatformConfig.setWeixin(AppInfo.getInfo(1), AppInfo.getInfo(2));
        PlatformConfig.setQQZone(AppInfo.getInfo(3), AppInfo.getInfo(4));

        //进行网络测速
        NetTestUtil.netSpeedTest();

        // Read before login so that checkLaunchAd can compare the server's image URL with the one
        // already cached.
        mADModel = getLaunchAD();
        //自动登录，完成后检查启动广告
        YSBAuthManager.login(new YSBAuthManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(boolean success, String errstr) {
                checkLaunchAd();
            }
        });

        {
            // Must run before initViews, which builds the introduction pages only when
            // isNotFirstOpenApp is false.
            String lastShowWelcomeGuideImageVersionName = AppConfig.getUserDefault("lastShowWelcomeGuideImageVersionName", String.class);
            if (lastShowWelcomeGuideImageVersionName != null && lastShowWelcomeGuideImageVersionName.equals(AppConfig.getVersionName())) {
                isNotFirstOpenApp = true;
            } else {
                isNotFirstOpenApp = false;
            }
        }

        // The layout must be set before initViews calls findViewById.
        this.setContentView(R.layout.welcome);
        ScreenUtil.setFullScreen(this);

        this.initViews();
        this.setViews();

        registerActivitiesCallbacks();

        e.a.b(WelcomeActivity.class.getName());
    }

    private void registerActivitiesCallbacks() {
        // Removes the callback registered by an earlier instance so that the background timer is
        // counted only once.
        if (activitiesCallbacks != null) {
            TITApplication.mInstance.unregisterActivityLifecycleCallbacks(activitiesCallbacks);
        }
        activitiesCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Despite its name, counts resumes minus pauses. Zero means no activity of the app is
            // in the foreground.
            public int numStarted;
            // Time the count last fell to zero. It stays 0 until the first background, so the
            // first resume can never trigger a restart.
            public long userOfflineTime;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    // Only the resume that brings the app back from zero counts. For example,
                    // after 25 hours away the offline time is 90,000,000 ms, which is at least
                    // 86,400,000, so the launcher intent is started with CLEAR_TOP.
                    if (numStarted == 0) {
                        long offline = System.currentTimeMillis() - userOfflineTime;

                        Log.e("timer", "app went to foreground" + " | offline: " + offline);
                        Log.e("timer", "app went to foreground" + " | activityName: " + activity.getLocalClassName());

                        if (offline >= restartTimeout && userOfflineTime != 0) {
                            Intent intent = TITApplication.mInstance.getBaseContext().getPackageManager().getLaunchIntentForPackage(WelcomeActivity.this.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }

                    // Incremented after the check, so the check sees zero only on the move to the
                    // foreground.
                    numStarted++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                numStarted--;
                // Recording the time only when the count reaches zero ignores pauses that happen
                // while switching between the app's own activities.
                if (numStarted == 0) {
                    Log.e("timer", "app went to background");
                    userOfflineTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        TITApplication.mInstance.registerActivityLifecycleCallbacks(activitiesCallbacks);
    }

    @Override
    public void onResume() {
        e.a.e(WelcomeActivity.class.getName());

        super.onResume();
        ScreenUtil.setFullScreen(this);

        e.a.f(WelcomeActivity.class.getName());
    }

    @Override
    public void onStart() {
        e.a.c(WelcomeActivity.class.getName());

        super.onStart();
        Intent serviceIntent = new Intent(this, ImageDownLoadService.class);
        // Uses the connection created in initViews. Each bind here is paired with the unbind in
        // onStop.
        this.bindService(serviceIntent, this.imageDownloadServiceConnection, Service.BIND_AUTO_CREATE);

        e.a.d(WelcomeActivity.class.getName());
    }

    @Override
    public void onStop() {
        c tracer = e.a;
        super.onStop();
        // Ends the binding made in onStart, so download-finished callbacks stop reaching this
        // activity once it is no longer visible.
        this.unbindService(this.imageDownloadServiceConnection);
    }

    private void checkLaunchAd() {
        List<Integer> apptypes = new ArrayList<Integer>();
        // Asks for one app type and passes height divided by width, e.g. 1920/1080 ≈ 1.78, the
        // inverse of screenRatio.
        apptypes.add(5);
        AdHelper.getAdData(apptypes, (double) ScreenUtil.getScreenHeight() / (double) ScreenUtil.getScreenWidth(), new OnGetAdDataListener() {
            @Override
            public void getData(List<GetAdDetailModel> data) {
                // Uses the first ad of the first group. saveLaunchAD fills in its local path and
                // saves it before the comparison below.
                AdListDetailModel mADModel = data.get(0).adList.get(0);
                final String imgUrl = mADModel.imgUrl;
                WelcomeActivity.this.saveLaunchAD(mADModel);
                // Holding the flag's lock keeps this decision from interleaving with the
                // download-finished callback's check.
                synchronized (WelcomeActivity.this.bNeedShowLaunchAD) {
                    // A new download is needed when nothing was cached or the URL differs. Old
                    // images are deleted, and the bound service's listener shows the ad only if it
                    // is still wanted when the download finishes.
                    if (WelcomeActivity.this.mADModel == null || !WelcomeActivity.this.mADModel.imgUrl.equals(mADModel.imgUrl)) {
                        // strUrl和上次的不同，应该去下载新的图
                        WelcomeActivity.this.mADModel = mADModel;
                        FileUtil.delete(WelcomeActivity.this.LAUNCH_AD_IMAGE_PATH);

                        Intent intent = new Intent(WelcomeActivity.this, ImageDownLoadService.class);
                        intent.putExtra("imageUrl", imgUrl);
                        intent.putExtra("imageSaveDir", WelcomeActivity.this.LAUNCH_AD_IMAGE_PATH);
                        WelcomeActivity.this.startService(intent);
                    } else {
                        // Same URL means the image is already on disk, so if the logo delay has
                        // not ended yet, it is cancelled and the ad is shown now.
                        WelcomeActivity.this.mADModel = mADModel;
                        if (WelcomeActivity.this.bNeedShowLaunchAD.get()) {
                            WelcomeActivity.this.iv_logo.getHandler().removeCallbacks(WelcomeActivity.this.launcherRunnable);
                            WelcomeActivity.this.showLaunchAD();
                        }
                    }
                }
            }

            @Override
            public void getNoData() {
                // With no ad, both the image directory and the saved model are removed, so the
                // next launch's getLaunchAD returns null.
                FileUtil.delete(WelcomeActivity.this.LAUNCH_AD_IMAGE_PATH);
                WelcomeActivity.this.saveLaunchAD(null);
            }
        });


    }

    /**
     * Runs when the ad image is tapped. It opens the home screen with the ad model in the
     * "launchAd" extra and the coupon group id if present, and does nothing when there is no
     * model.
     */
    private void dispatch() {
        if (mADModel == null) {
            return;
        }


        Intent intent = new Intent(WelcomeActivity.this, YSBHomeActivity.class);
        if (getIntent().hasExtra("WEB_SUPPORT_COUPON_GROUP_ID")) {
            intent.putExtra("WEB_SUPPORT_COUPON_GROUP_ID", getIntent().getStringExtra("WEB_SUPPORT_COUPON_GROUP_ID"));
        }

        intent.putExtra("launchAd", mADModel);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the saved model only when the JSON is non-empty and its localDownloadPath names a
     * file that exists, so an ad whose download never finished is treated as no ad.
     */
    private AdListDetailModel getLaunchAD() {
        String jsonString = FileUtil.readContextFile(this, LAUNCH_AD_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
        if (jsonString != null && !jsonString.equals("")) {
            AdListDetailModel launchAD = new AdListDetailModel();
            launchAD.setModelByJson(jsonString);

            if (launchAD.localDownloadPath != null
                    && !launchAD.localDownloadPath.equals("")
                    && new File(launchAD.localDownloadPath).exists()) {
                return launchAD;
            }

        }
        return null;
    }

    private void initViews() {
        this.iv_logo = (ImageView) this.findViewById(R.id.welcome_iv_logo);
        this.viewPager = (ViewPager) this.findViewById(R.id.welcome_vp);
        this.ll_dotTask = (LinearLayout) this.findViewById(R.id.welcome_ll_task);
        this.btn_coming = (Button) this.findViewById(R.id.welcome_btn_coming);
        this.rtx_countDown = (RoundTextView) this.findViewById(R.id.welcome_rtx_count_down);

        // For each page, builds one full-screen page and one 20x20 indicator dot with 20px
        // margins. Dot i matches page i, which onPageSelected relies on.
        if (!isNotFirstOpenApp) {
            this.viewList = new ArrayList<ImageView>();

            for (int i = 0; i < this.imgResIDs.length; i++) {
                ImageView view = new ImageView(this);
                view.setBackgroundColor(Color.BLACK);
                Drawable drawable = this.getResources().getDrawable(this.imgResIDs[i]);

                int drawableHeight = drawable.getIntrinsicHeight();
                int drawableWidth = drawable.getIntrinsicWidth();
                // For example, a 720x1280 drawable (0.5625) on a 1080x2160 screen (0.5) is wider
                // than the screen, so it is fit-centered with black bars.
                float drawableRatio = (float) drawableWidth / (float) drawableHeight;
                ImageView.ScaleType type =
                        drawableRatio < this.screenRatio
                                ? ImageView.ScaleType.CENTER_CROP
                                : ImageView.ScaleType.FIT_CENTER;
                view.setScaleType(type);

                view.setImageDrawable(drawable);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewList.add(view);

                ImageView dotView = new ImageView(this);
                dotView.setImageResource(R.drawable.banner_scroll_normal3x);
                dotView.setScaleType(ImageView.ScaleType.FIT_XY); //使图像适合View的大小

                LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(20, 20);
                parames.setMargins(20, 20, 20, 20);
                dotView.setLayoutParams(parames);
                this.ll_dotTask.addView(dotView);
            }
        }

        this.imageDownloadServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ImageDownLoadService.ImageDownloadBinder binder = (ImageDownLoadService.ImageDownloadBinder) service;
                // The listener is registered each time the service connects. Downloads started by
                // checkLaunchAd report back through it.
                binder.getService().setOnImageDownloadFinishedListener(new ImageDownLoadService.OnImageDownloadStateListener() {
                    @Override
                    public void onImageDownloadFinished(String imageUrl, String imagePath) {
                        synchronized (WelcomeActivity.this.bNeedShowLaunchAD) {
                            if (WelcomeActivity.this.bNeedShowLaunchAD.get()) {
                                // The flag is checked again on the UI thread because the logo
                                // delay may end between posting this and running it.
                                runOnUiThread(() -> {
                                    if (!bNeedShowLaunchAD.get()) {
                                        return;
                                    }
                                    // Cancels the pending logo-delay action so that it does not
                                    // also navigate while the ad is on screen.
                                    if (null != iv_logo && launcherRunnable != null && iv_logo.getHandler() != null && launcherRunnable != null) {
                                        iv_logo.getHandler().removeCallbacks(launcherRunnable);
                                    }
                                    showLaunchAD();
                                });
                            }
                        }
                    }

                    @Override
                    public void onImageDownloading(String imageUrl, int percent, int status) {

                    }

                    @Override
                    public void onImageDownloadError(String imageUrl, String msg) {

                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    private void jumpToHomeActivity() {
        // toCls is inherited. When it is null, the home screen opens with the coupon group id
        // passed along; otherwise checkToCls chooses the target.
        if (toCls == null) {
            Intent intent = new Intent(WelcomeActivity.this, YSBHomeActivity.class);
            if (getIntent().hasExtra("WEB_SUPPORT_COUPON_GROUP_ID")) {
                intent.putExtra("WEB_SUPPORT_COUPON_GROUP_ID", getIntent().getStringExtra("WEB_SUPPORT_COUPON_GROUP_ID"));
            }

            startActivity(intent);
        } else {
            //判断将要传至的界面
            checkToCls();
        }

        finish();
    }

    private void jumpToHomeActivityWithWelcomeMessage() {
        // After the home screen is started, "isRemenber" is stored and a simulated push carrying
        // the welcome text is created.
        jumpToHomeActivity();
        AppConfig.setUserDefault("isRemenber", true);
        MessageHelper.createSimulatePush(
                "康联宝，便捷高效的药店报货&学习平台",
                "亲爱的用户：欢迎使用康联宝！康联宝为您打造便捷高效的药店报货&学习平台。\n"
                        + "药店报货请前往【药采购】，品种齐全、服务到位、价格优惠；\n"
                        + "执业药师教育前往【药学习】，系统的考前培训&继续教育；\n"
                        + "疾病、药品知识一键阅览，尽在【药知识】；\n"
                        + "医药圈招聘&求职，快去【药招聘】看看吧。");
    }

    /**
     * A null model deletes the saved JSON and nothing else.
     */
    private void saveLaunchAD(AdListDetailModel mADModel) {
        if (mADModel == null) {
            FileUtil.deleteContextFile(this, LAUNCH_AD_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
            return;
        }

        String url = mADModel.imgUrl;
        if (url != null && !url.equals("")) {
            // A URL ending in /ad/a.png gives localDownloadPath LAUNCH_AD_IMAGE_PATH + "a.png".
            // Without a slash after position 0, the path is left as it was.
            int index = url.lastIndexOf("/");
            if (index > 0) {
                String file = url.substring(index + 1);
                mADModel.localDownloadPath = this.LAUNCH_AD_IMAGE_PATH + file;
            }
        }

        // Deleting before saving replaces the previous model instead of appending to it.
        FileUtil.deleteContextFile(this, LAUNCH_AD_IMAGE_DETAIL_MODEL_CONTEXT_FILE);
        FileUtil.saveContextFile(this, LAUNCH_AD_IMAGE_DETAIL_MODEL_CONTEXT_FILE, mADModel.toJsonString());
    }

    private void setViews() {
        // Only the logo stays visible until the logo-delay action or the ad takes over.
        this.rtx_countDown.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.GONE);
        this.ll_dotTask.setVisibility(View.GONE);
        this.btn_coming.setVisibility(View.GONE);

        this.showLauncher();
    }

    private void showFirstLaunch() {
        WelcomePagerAdapter adapter = new WelcomePagerAdapter();
        this.viewPager.setAdapter(adapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                g.a.d(WelcomeActivity.class);
                // Highlights the dot at the selected position and resets all the others.
                for (int index = 0; index < WelcomeActivity.this.ll_dotTask.getChildCount(); index++) {
                    //当前引导界面点亮
                    if (index == position) {
                        ((ImageView) WelcomeActivity.this.ll_dotTask.getChildAt(index)).setImageResource(R.drawable.banner_scroll_orange3x);
                    } else {
                        ((ImageView) WelcomeActivity.this.ll_dotTask.getChildAt(index)).setImageResource(R.drawable.banner_scroll_normal3x);
                    }
                }

                // On the last page the enter button fades in; on any other page it fades out. The
                // visibility checks stop the animation from replaying on every selection.
                if (position == WelcomeActivity.this.viewList.size() - 1) {
                    if (WelcomeActivity.this.btn_coming.getVisibility() == View.GONE) {
                        WelcomeActivity.this.btn_coming.setEnabled(true);
                        WelcomeActivity.this.btn_coming.setVisibility(View.VISIBLE);
                        WelcomeActivity.this.btn_coming.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.alph0_in));
                    }
                } else {
                    if (WelcomeActivity.this.btn_coming.getVisibility() == View.VISIBLE) {
                        WelcomeActivity.this.btn_coming.setEnabled(false);
                        WelcomeActivity.this.btn_coming.startAnimation(AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.alph1_out));
                        WelcomeActivity.this.btn_coming.setVisibility(View.GONE);
                    }
                }
                g.a.e(WelcomeActivity.class);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Reaching idle on the last page without settling means the user swiped
                        // past the end.
                        if (WelcomeActivity.this.viewPager.getCurrentItem() == WelcomeActivity.this.viewPager.getAdapter().getCount() - 1 && !WelcomeActivity.this.misScrolled) {
                            WelcomeActivity.this.jumpToHomeActivityWithWelcomeMessage();
                        }

                        WelcomeActivity.this.misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        WelcomeActivity.this.misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        WelcomeActivity.this.misScrolled = true;
                        break;
                }
            }
        });
        this.ll_dotTask.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.viewPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        this.viewPager.setCurrentItem(0);
        ((ImageView) this.ll_dotTask.getChildAt(0)).setImageResource(R.drawable.banner_scroll_orange3x);
        this.btn_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v,WelcomeActivity.class);

                WelcomeActivity.this.jumpToHomeActivityWithWelcomeMessage();
                
                g.a.b(v,WelcomeActivity.class);
            }
        });
    }

    private void showLaunchAD() {
        // The tag holds the seconds left. Starting from 3, the runs show 3, 2, 1 and 0 one second
        // apart, storing RT - 1 each time. When 0 is reached it clears the tag and goes home,
        // about three seconds after the first post.
        Runnable countDown = new Runnable() {
            @Override
            public void run() {
                Object tag = rtx_countDown.getTag();
                int RT = tag == null ? 3 : (Integer) tag;
                WelcomeActivity.this.rtx_countDown.setText(RT + "S\n跳过");
                WelcomeActivity.this.rtx_countDown.setTag(RT - 1);
                if (RT > 0) {
                    WelcomeActivity.this.rtx_countDown.postDelayed(this, 1000);
                } else {
                    WelcomeActivity.this.rtx_countDown.removeCallbacks(this);
                    WelcomeActivity.this.rtx_countDown.setTag(null);
                    WelcomeActivity.this.jumpToHomeActivity();
                }
            }
        };

        // On a first open the introduction replaces the ad, before any ad view is touched.
        if (!isNotFirstOpenApp) {
            showFirstLaunch();
            return;
        }
        // Loads the cached file through the URI from PermissionChecker.requestFileProvider. On
        // completion it picks a scale type with the same ratio rule as the introduction pages.
        ImageLoader.getInstance().loadImage(PermissionChecker.requestFileProvider(this, mADModel.localDownloadPath), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int imageWidth = loadedImage.getWidth();
                int imageHeight = loadedImage.getHeight();
                ImageView.ScaleType type =
                        ((float) imageWidth / (float) imageHeight) < WelcomeActivity.this.screenRatio
                                ? ImageView.ScaleType.CENTER_CROP
                                : ImageView.ScaleType.FIT_CENTER;
                WelcomeActivity.this.iv_logo.setScaleType(type);
                WelcomeActivity.this.iv_logo.setBackgroundColor(Color.BLACK);
                WelcomeActivity.this.iv_logo.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // 去除倒计时圆圈背景
        rtx_countDown.setVisibility(View.VISIBLE);
        rtx_countDown.setBorderWidth(0);
        rtx_countDown.setBorderColor(0);
        rtx_countDown.setStrokeColor(0x44000000);
        // Resets the counter to 3 before the first post, because the runnable reads the tag.
        rtx_countDown.setTag(3);
        rtx_countDown.post(countDown);

        // Skip cancels the countdown and goes home without the ad model.
        rtx_countDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v,WelcomeActivity.class);

                rtx_countDown.removeCallbacks(countDown);
                jumpToHomeActivity();
                
                g.a.b(v,WelcomeActivity.class);
            }
        });

        // Tapping the ad cancels the countdown and hands the ad model to the home screen through
        // dispatch.
        iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v,WelcomeActivity.class);

                WelcomeActivity.this.rtx_countDown.removeCallbacks(countDown);
                WelcomeActivity.this.dispatch();
                
                g.a.b(v,WelcomeActivity.class);
            }
        });

    }

    private void showLauncher() {
        // Clearing the flag first makes any later ad callback do nothing. After that it goes home,
        // or shows the introduction on a first open.
        this.launcherRunnable = () -> {
            bNeedShowLaunchAD.set(false);
            if (isNotFirstOpenApp) {
                jumpToHomeActivity();
            } else {
                showFirstLaunch();
            }
        };
        // A three-second delay that checkLaunchAd or the download callback can cancel by removing
        // this runnable.
        this.iv_logo.postDelayed(this.launcherRunnable, 3000);
    }

    /**
     * Pages are the prebuilt ImageViews. instantiateItem adds the view at a position and returns
     * that same view as the key, so isViewFromObject compares by identity and destroyItem removes
     * the view by position.
     */
    private class WelcomePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return WelcomeActivity.this.viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(WelcomeActivity.this.viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(WelcomeActivity.this.viewList.get(position));
            return WelcomeActivity.this.viewList.get(position);
        }
    }
}
