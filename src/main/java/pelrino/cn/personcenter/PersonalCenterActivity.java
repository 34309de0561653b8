/*
 * Drives the personal center screen: it binds the header, shortcut rows and the sign-in and invite
 * entries. It refreshes user details, sign-in points and the online store entry from the network
 * on every resume and on every socket message of the subscribed type. Sign-in starts in
 * checkSignUp, which compares a cached per-user last sign-in date with the server date. It then
 * either opens the calendar from that cache or goes through signUp and showDaySign, and
 * showDaySign writes back the cache that the next checkSignUp reads. The today field carries the
 * server date between these steps, and the stretchable header fades the navigation bar.
 */
package pelrino.cn.personcenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.im.model.SocketMessageModel;

import java.util.Date;
import java.util.Map;

import pelrino.cn.IM.OnReceiveSocketMessageListener;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.net.YSBWebHelper;
import pelrino.cn.base.widget.YSBAlphaNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.more.main.VC_more;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.mywealth.MyWealthActivity;
import pelrino.cn.personcenter.model.SignUpModel;
import pelrino.cn.personcenter.modules.MyInviteCode;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.network.RequestMyInviteCode;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaoxuexi_new.component.mystudy.MyStudyActivity;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements OnReceiveSocketMessageListener, FlexibleFrameLayout.OnTopListener {

    // 签到积分 + 50积分 默认显示
    private static String todaySignScores = "+50积分";
    /**
     * Fallback invite reward text, used when the sign info request fails or returns a code other
     * than 40001, and never reassigned. Like todaySignScores above it is static, so the
     * today-points text that setDatas last received carries over to later instances as their
     * fallback.
     */
    private static String mInvitePointString = "+500积分";

    /**
     * Rebuilt on every setData call and used only for the avatar load there.
     */
    private DisplayImageOptions mOptions;

    //签到，邀请
    LinearLayout signButton, invite;
    RelativeLayout personalCenterLayout;
    LinearLayout infoLayout;
    private LinearLayout myLesson, myZhanggui, caigoudan, ll_onlineStore, ll_Replenish;
    private LinearLayout modify_personal_info, help_and_feedback, more;

    private RoundedImageView profile;
    private ImageView authLogo;
    private TextView name, app_name_and_version;
    private TextView userInfo;
    /**
     * Reassigned from the system config on each help click, so this initial empty value is never
     * opened.
     */
    private String url_helpandfeedback = "";
    /**
     * Set only by showOnlineStore when the server returns non-empty data. The click handler
     * ignores it while it is null or empty.
     */
    private String onlineUrl;
    private YSBAlphaNavigationBar navPersonalCenter;
    private TextView tv_todayIntegration, tv_inviteScores;//今日可获积分, 邀请一位立得多少积分！

    public DisplayMetrics dm;
    public int screenW, screenH;
    private int avatarY = 0;
    private com.eltetor.baseview.widget.FlexibleFrameLayout ffl;
    private View ffl_view;
    /**
     * Server date set by checkSignUp, or fetched in showDaySign if still null. It is sent to the
     * calendar screen and used to build the cached last sign-in date.
     */
    Date today;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initLoading and initListener, because those use
        // personalCenterLayout and the navigation bar it looks up. User data is not loaded here;
        // onResume does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_layout);
        initView();
        initLoading();
        initListener();
        setView();
    }

    void initView() {
        navPersonalCenter = (YSBAlphaNavigationBar) findViewById(R.id.navPersonalCenter);
        ffl = (com.eltetor.baseview.widget.FlexibleFrameLayout) findViewById(R.id.ffl_personal_center);
        ffl_view = findViewById(R.id.ffl_view);
        personalCenterLayout = (RelativeLayout) findViewById(R.id.personalCenterLayout);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        myLesson = (LinearLayout) findViewById(R.id.myLesson);
        myZhanggui = (LinearLayout) findViewById(R.id.myZhanggui);
        caigoudan = (LinearLayout) findViewById(R.id.caigoudan);

        ll_Replenish = (LinearLayout) findViewById(R.id.ll_Replenish);
        ll_onlineStore = (LinearLayout) findViewById(R.id.ll_online_store);

        signButton = (LinearLayout) findViewById(R.id.signButton);
        tv_todayIntegration = (TextView) findViewById(R.id.tv_todayIntegration);
        tv_inviteScores = (TextView) findViewById(R.id.tv_inviteScores);
        more = (LinearLayout) findViewById(R.id.more);
        modify_personal_info = (LinearLayout) findViewById(R.id.modify_personal_info);
        help_and_feedback = (LinearLayout) findViewById(R.id.help_and_feedback);
        invite = (LinearLayout) findViewById(R.id.invite);
        profile = (RoundedImageView) findViewById(R.id.profile);
        authLogo = (ImageView) findViewById(R.id.authLogo);
        name = (TextView) findViewById(R.id.name);
        app_name_and_version = (TextView) findViewById(R.id.app_name_and_version);
    }

    private void setView() {
        navPersonalCenter.setTitle("个人中心");
        // The bar starts fully transparent until the header listener below reports a stretch.
        navPersonalCenter.setAlphaPercent(0);
        ffl.setFlexible(true);
        ffl.setFlexView(ffl_view);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH = dm.heightPixels;
        screenW = dm.widthPixels;
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            // Shows the app name, two spaces, "V" and the package versionName. If the package
            // lookup fails, the catch shows the name alone.
            app_name_and_version.setText(getString(R.string.app_name) + "  V" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            app_name_and_version.setText(getString(R.string.app_name));
            e.printStackTrace();
        }

        this.ffl.setOnFlexChangeListener(new com.eltetor.baseview.widget.FlexibleFrameLayout.OnFlexChangeListener() {

            @Override
            public void onFlexChange(int max, int currentFlex, boolean isFlexing, boolean wantDismiss) {
                // Alpha is the stretch ratio capped at 1, e.g. max 200 and currentFlex 50 give
                // 0.25, and 250 gives 1. A ratio of zero or below switches the bar to style 1 and
                // clamps alpha to 0, and any positive ratio restores the default bar colour.
                double alpha = 0;
                if (currentFlex > max) {
                    alpha = 1;
                } else {
                    alpha = (double) currentFlex / max;
                }
                if (alpha <= 0) {
                    navPersonalCenter.changeStyle(1);
                    alpha = 0;
                } else {
                    navPersonalCenter.setDefaultColorBar();
                }
                navPersonalCenter.setAlphaPercent(alpha);
            }
        });

        myLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this, MyStudyActivity.class);
                startActivity(intent);
            }
        });
        myZhanggui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this, MyWealthActivity.class);
                startActivity(intent);
            }
        });
        caigoudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YCGMyorderManager.enterMyorder(PersonalCenterActivity.this);
            }
        });

        ll_Replenish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stock-out memo only when isJoinedStore() returns true; otherwise the
                // tap does nothing.
                if (isJoinedStore()) {
//                    缺货申报
                    OosMemoManager.enterOosMemoActivity(PersonalCenterActivity.this);
                }
            }
        });

        ll_onlineStore.setOnClickListener(v -> {
            // onlineUrl stays empty until showOnlineStore succeeds, so taps made before then are
            // ignored.
            if (!TextUtils.isEmpty(onlineUrl)) {
                WebViewManager.enterWebView(this, onlineUrl, true);
            }
        });

//        签到领积分
        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Users who have joined a store start the sign-in flow with a progress dialog.
                // Everyone else gets the join-store prompt with its sign-in reason text.
                if (JoinStoreHelper.isAddStore()) {
                    checkSignUp(true);
                } else {
                    JoinStoreHelper.addStore(PersonalCenterActivity.this, "加入药店即可签到赚积分");
                }
            }
        });

        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this, PersonCenterMyDataActivity.class);
                startActivity(intent);
            }
        });

        modify_personal_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this, PersonCenterMyDataActivity.class);
                startActivity(intent);

            }
        });

        help_and_feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Read at click time, so a system config refreshed after this screen was built is
                // still used. A null or empty URL makes the tap do nothing.
                url_helpandfeedback = YSBUserManager.getSystemConfig().helpWebUrl;
                if (url_helpandfeedback != null && !url_helpandfeedback.equals("")) {
                    WebViewManager.enterWebView(PersonalCenterActivity.this, url_helpandfeedback, false);
                }
            }
        });

        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonalCenterActivity.this, VC_more.class);
                startActivity(intent);
            }
        });

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joined users request their invite code asynchronously and see the detail screen
                // only when a non-null code arrives. The exception callback is empty, so a failed
                // request leaves the user here with no message.
                if (JoinStoreHelper.isAddStore()) {
                    RequestMyInviteCode action = new RequestMyInviteCode();
                    action.setGetMyInviteCodeListener(new RequestMyInviteCode.GetMyInviteCodeListener() {
                        @Override
                        public void exception(String message) {
                        }

                        @Override
                        public void complete(MyInviteCode result) {
                            if (result != null) {
                                Intent subIntent = new Intent(PersonalCenterActivity.this, ActivityInvitingDetailActivity.class);
                                // The code object is passed under the "data" extra key, which the
                                // detail screen is expected to read.
                                subIntent.putExtra("data", result);
                                startActivity(subIntent);
                            }
                        }
                    });
                    action.getInviteCode(PersonalCenterActivity.this);
                } else {
//                    没有加入药店的用户 则进入邀请说明
                    Intent subIntent = new Intent(PersonalCenterActivity.this, ActivityInvitingDescription.class);
                    startActivity(subIntent);
                }
            }
        });

        // Called once per creation, after all listeners are bound.
        YSBAuthManager.syncUserInfo();
    }

    private void signUp() {
        // The dialog cannot be cancelled while the request runs, so the user waits for the
        // outcome. Every failure branch below hides the progress bar and makes it cancelable
        // again.
        final UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle("签到");
        dialog.setContent("正在签到");
        dialog.setProgressBarVisibility(true);
        dialog.setCancelable(false);
        dialog.show();
        PersonWebHelper.signUp(new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                try {
                    if (coreFuncReturn.isOK) {
                        NetResultModel<Object> returnModel = new NetResultModel<>();
                        returnModel.setModelByJson(String.valueOf(coreFuncReturn.tag));
                        // 40001 is treated as success by every response check in this class. The
                        // still-open dialog is handed to showDaySign, which fetches the sign data,
                        // dismisses the dialog and opens the calendar.
                        if (returnModel.code.equals("40001")) {
                            showDaySign(dialog);
                        } else {
                            // Server-side failure: the dialog stays open with a retry message and
                            // can now be dismissed.
                            dialog.setContent("签到失败，原因：" + returnModel.message);
                            dialog.setContent("暂时无法完成签到,请稍后重试");
                            dialog.setProgressBarVisibility(false);
                            dialog.setCancelable(true);
                        }
                    } else {
                        // Transport failure: coreFuncReturn.msg carries the reason, handled like
                        // the server-side failure.
                        dialog.setContent("签到失败，失败代码：" + coreFuncReturn.msg);
                        dialog.setContent("暂时无法完成签到,请稍后重试");
                        dialog.setProgressBarVisibility(false);
                        dialog.setCancelable(true);
                    }
                } catch (Exception e) {
                    // Parse or cast errors end in the same dismissable retry state, so the dialog
                    // is never left stuck in its non-cancelable state.
                    logErr(e);
                    dialog.setContent("签到失败，失败代码：" + e.getMessage());
                    dialog.setContent("暂时无法完成签到,请稍后重试");
                    dialog.setProgressBarVisibility(false);
                    dialog.setCancelable(true);
                }
            }
        });
    }

    /**
     * 上面的显示今日签到和邀请赚积分
     */
    private void setDatas() {
        // Re-attaches the loading overlay before each refresh. Every path of the callback below
        // ends in hideLoadingView, including the catch.
        initLoading();
        PersonWebHelper.showDaySign(new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                try {

                    if (coreFuncReturn.isOK) {

                        NetResultModel<Object> returnModel = new NetResultModel<>();
                        returnModel.setModelByJson(String.valueOf(coreFuncReturn.tag));
                        if (returnModel.code.equals("40001")) {
                            SignUpModel signUpModel = new SignUpModel();
                            // The data map is turned into a SignUpModel only for display here;
                            // unlike showDaySign, nothing is cached.
                            signUpModel.setModelByMap((Map<String, Object>) returnModel.data);
                            tv_inviteScores.setText("+" + signUpModel.invitePoint + "积分");
                            // Not yet signed: the offered points are shown and also stored in the
                            // static todaySignScores, so later fallbacks show this value instead
                            // of the default. Already signed: a fixed label replaces the points.
                            if (!signUpModel.isSigned) {
                                todaySignScores = "+" + signUpModel.todayPoint + "积分";
                                tv_todayIntegration.setText(todaySignScores);
                            } else {
                                tv_todayIntegration.setText("今日已签到");
                            }
                        } else {
                            hideLoadingView();
                            tv_todayIntegration.setText(todaySignScores);
                            tv_inviteScores.setText(mInvitePointString);
                        }
                    } else {
                        // Transport failure keeps the static fallback texts.
                        tv_todayIntegration.setText(todaySignScores);
                        tv_inviteScores.setText(mInvitePointString);
                    }
                    hideLoadingView();
                } catch (Exception e) {
                    logErr(e);
                    hideLoadingView();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the calendar, profile or invite screens
        // refreshes name, avatar, badge, points and the store entry.
        setData();
    }



    private void setData() {
        name.setText(YSBUserManager.getUserName());
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.person_default_profile) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.person_default_profile) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.person_default_profile) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 构建完成
        String url = YSBUserManager.getUserHeadUrl();
        // The default profile drawable covers loading, an empty URL and a failed load. Images are
        // cached in memory and on disk, decoded as RGB_565 and subsampled.
        ImageLoader.getInstance().displayImage(url, profile, mOptions);
        // Verify states of 120 or above get the coloured badge; lower values get the grey one.
        if (YSBUserManager.getVerifyState() >= 120) {
            authLogo.setImageResource(R.drawable.teacherdetail_real_log);
        } else {
            authLogo.setImageResource(R.drawable.teacherdetail_real_log_gray);
        }

        // Starts two independent requests, so the points texts and the online store row can update
        // in either order.
        setDatas();
        showOnlineStore();
    }

    @Override
    public int[] getMsgTypes() {
        // Subscribes to socket message type 2 only, with no event ids. Each such message reruns
        // setData through getData.
        return new int[] { 2 };
    }

    @Override
    public int[] getEventIds() {
        return new int[] {};
    }

    @Override
    public void getData(SocketMessageModel msg, Object objData) {
        setData();
    }

    void initLoading() {
        // Only timeout and cancel hide the overlay; exceptions and background taps are ignored and
        // leave it as it is.
        initLoadingView(personalCenterLayout, new loadingViewListener() {

            @Override
            public void exceptionCatch(Exception e) {

            }

            @Override
            public void backgroundClick() {

            }

            @Override
            public void timeout() {
                hideLoadingView();
            }

            @Override
            public void cancelClick() {
                hideLoadingView();
            }
        });
    }

    /**
     * needShowDialog chooses between an interactive flow (progress dialog, sign-up or calendar)
     * and a silent one that only refreshes the cache through showDaySign(null).
     */
    private void checkSignUp(final boolean needShowDialog) {
        UniversalDialog dialog = null;
        if (needShowDialog) {
            dialog = new UniversalDialog(this);
            dialog.setTitle("签到");
            dialog.setContent("正在获取签到信息");
            dialog.setProgressBarVisibility(true);
            dialog.setCancelable(false);
            dialog.show();
        }
        // A final copy is needed because the anonymous listener cannot capture the reassigned
        // local dialog.
        final UniversalDialog finalDialog = dialog;
        YSBWebHelper.getServerTimeAsync(new YSBWebHelper.OnGetTimeListener() {
            @Override
            public void onGetTime(Date d) {
                if (finalDialog != null) {
                    // The lookup dialog is always closed before branching, so signUp can show its
                    // own new dialog.
                    finalDialog.dismiss();
                    finalDialog.cancel();
                }
                if (d != null) {
                    today = d;
                    // Both cache keys are prefixed with the user ID, so switching accounts never
                    // reuses another user's sign data.
                    String lastSignUpDate = AppConfig.getUserDefault(YSBUserManager.getUserID() + "_lastSignUpDate", String.class);
                    String todayString = DateUtil.Date2String(d, "yyyyMMdd");
                    // The cache counts as current only when showDaySign last stored this month
                    // with its latest signed day equal to today. Then the server date formatted as
                    // yyyyMMdd equals the stored string exactly, and no request is needed.
                    if (lastSignUpDate != null && lastSignUpDate.equals(todayString)) {
                        String json = AppConfig.getUserDefault(YSBUserManager.getUserID() + "_signUpModelJson", String.class);
                        SignUpModel model = new SignUpModel();
                        // The cached JSON is the model that showDaySign saved under the
                        // _signUpModelJson key.
                        model.setModelByJson(json);
                        if (!model.isSigned) {
                            // 未签到
                            if (needShowDialog) {
                                signUp();
                            }
                        } else {
                            // 已签到
                            if (needShowDialog) {
                                // Already signed today: the calendar opens from cached data with
                                // isSigned set, and no sign-up request is sent.
                                Intent intent = new Intent();
                                intent.setClass(PersonalCenterActivity.this, SignInCalendarActivity.class);
                                intent.putExtra("signUpModel", model);
                                intent.putExtra("today", today);
                                intent.putExtra("isSigned", true);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // 重新请求数据
                        if (needShowDialog) {
                            // Stale or missing cache: the interactive flow signs up, and the
                            // silent flow only refetches and recaches the sign info.
                            signUp();
                        } else {
                            showDaySign(null);
                        }
                    }
                } else {
                    // Without a server date the cache cannot be checked, so the same sign-up or
                    // refetch path is taken.
                    if (needShowDialog) {
                        signUp();
                    } else {
                        showDaySign(null);
                    }
                }
            }

        });
    }

    /**
     * A null dialog means a silent refresh; with a dialog, success also dismisses it and opens the
     * calendar. Either way a 40001 response rewrites both per-user cache entries read by
     * checkSignUp.
     */
    private void showDaySign(final UniversalDialog dialog) {
        PersonWebHelper.showDaySign(new IResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                try {
                    if (coreFuncReturn.isOK) {

                        NetResultModel<Object> returnModel = new NetResultModel<>();
                        returnModel.setModelByJson(String.valueOf(coreFuncReturn.tag));
                        if (returnModel.code.equals("40001")) {
                            SignUpModel signUpModel = new SignUpModel();
                            signUpModel.setModelByMap((Map<String, Object>) returnModel.data);
                            // Covers calls that did not pass through checkSignUp or got a null
                            // server date there.
                            if (today == null) {
                                today = YSBWebHelper.getServerTime();
                            }
                            String json = signUpModel.toJsonString();
                            // The whole model is cached as JSON so checkSignUp can rebuild it
                            // without a request.
                            AppConfig.setUserDefault(YSBUserManager.getUserID() + "_signUpModelJson", json);
                            // Picks the largest signed day of the month, starting from 1, e.g.
                            // daySet {3, 12, 7} gives 12, and an empty set gives 1.
                            int lastDate = 1;
                            for (int date : signUpModel.daySet) {
                                lastDate = date > lastDate ? date : lastDate;
                            }
                            // The two-digit day is fixed into the pattern, so the stored value is
                            // today's year and month followed by that day, e.g. day 12 ends in
                            // "12". It matches today's yyyyMMdd string only when the latest signed
                            // day is today.
                            String lastSignUpDate = DateUtil.Date2String(today, String.format("yyyyMM%02d", lastDate));
                            AppConfig.setUserDefault(YSBUserManager.getUserID() + "_lastSignUpDate", lastSignUpDate);

                            if (dialog != null) {
                                dialog.dismiss();
                                dialog.cancel();

                                // This calendar launch does not set isSigned, unlike the cached
                                // path in checkSignUp.
                                Intent intent = new Intent();
                                intent.setClass(PersonalCenterActivity.this, SignInCalendarActivity.class);
                                intent.putExtra("signUpModel", signUpModel);
                                intent.putExtra("today", today);
                                startActivity(intent);
                            }
                        } else {
                            // Failure branches touch the dialog only when one was passed; silent
                            // refreshes fail without any visible change.
                            if (dialog != null) {
                                dialog.setContent("签到失败，原因：" + returnModel.message);
                                dialog.setContent("暂时无法完成签到,请稍后重试");
                                dialog.setProgressBarVisibility(false);
                                dialog.setCancelable(true);
                            }
                        }
                    } else {
                        if (dialog != null) {
                            dialog.setContent("签到失败，失败代码：" + coreFuncReturn.msg);
                            dialog.setContent("暂时无法完成签到,请稍后重试");
                            dialog.setProgressBarVisibility(false);
                            dialog.setCancelable(true);
                        }
                    }
                } catch (Exception e) {
                    logErr(e);
                    if (dialog != null) {
                        dialog.setContent("签到失败，失败代码：" + e.getMessage());
                        dialog.setContent("暂时无法完成签到,请稍后重试");
                        dialog.setProgressBarVisibility(false);
                        dialog.setCancelable(true);
                    }
                }
            }
        });
    }

    /**
     * Shows the online store row only on a 40001 response carrying non-empty data. Transport
     * failure, other codes, empty data and exceptions all hide it.
     */
    private void showOnlineStore() {
        PersonWebHelper.showOnlineStore(new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                try {
                    if (!coreFuncReturn.isOK) {
                        ll_onlineStore.setVisibility(View.GONE);
                        return;
                    }
                    NetResultModel<Object> returnModel = new NetResultModel();
                    returnModel.setModelByJson(String.valueOf(coreFuncReturn.tag));
                    if ("40001".equals(returnModel.code)) {
                        // A non-String payload throws ClassCastException, which the catch turns
                        // into a hidden row. A null payload is not equal to "", so the row shows
                        // with a null onlineUrl, and the click handler then ignores taps.
                        String data = (String) returnModel.data;
                        if (TextUtils.equals(data, "")) {
                            ll_onlineStore.setVisibility(View.GONE);
                        } else {
                            onlineUrl = data;
                            ll_onlineStore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_onlineStore.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    logErr(e);
                    ll_onlineStore.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        // The left navigation button closes this screen.
        navPersonalCenter.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onTop(boolean isAtTop) {
        // Stretching is allowed only while the content is scrolled to the top, so the header does
        // not stretch in the middle of a scroll.
        if (isAtTop) { //置顶
            ffl.setFlexible(true);
        } else {
            ffl.setFlexible(false);
        }
    }
}
