/*
 * Base activity that wires shared behaviour into the lifecycle. onCreate reads the navigation
 * target from the intent, creates the failure overlay and a main-thread handler, and initialises
 * analytics and the loading-dialog manager. onResume and onPause report screen views to the
 * tracker, and onResume also checks connectivity. Chained navigation works through toCls and
 * rulesMap: each activity in a rule's list starts the next one until the target is reached, and
 * onNewIntent re-runs the check. Loading state is shown either by LoadingDialogManager or by an
 * inline layout that initLoadingView must build before changeLoadingViewMsg is used.
 */
package pelrino.cn.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;

import com.eltetor.TITApplication;
import com.eltetor.baseview.TITActivity;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.ysbnativelibrary.AppInfo;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.universal_loading.YSBLoadingDialog;
import pelrino.cn.base.widget.YSBLoadingFailed;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.yaocaigou.widgets.SwipeBackLayout;
import pelrino.cn.ysbanalytics.net.YSBAnalyticsWebHelper;

public class BaseActivity extends TITActivity {

    /**
     * 错误级日志
     */
    public void logErr(Exception e) {
        // Logs with an empty message, tagged with the runtime subclass rather than BaseActivity.
        LogUtil.LogErr(getClass(), "", e);
    }

    /**
     * 信息级日志
     */
    public void logMsg(String msg) {
        LogUtil.LogMsg(getClass(), msg);
    }

    /**
     * Callbacks for the loading UI. cancelClick and timeout come from the dialog of the
     * two-argument showLoadingView. backgroundClick and cancelClick come from the mask and close
     * button of the layout built by initLoadingView. exceptionCatch receives failures while that
     * layout is built.
     */
    public abstract interface loadingViewListener {
        public void cancelClick();

        public void timeout();

        public void backgroundClick();

        public void exceptionCatch(Exception e);
    }

    /**
     * Bound to getMainLooper(), so posted work runs on the UI thread; null until onCreate.
     */
    public Handler messageHandler;
    // 记录当前activity跳转的目标类型
    public Class toCls;
    // 跳转识别标志
    public static final String toFlag = "toActivity";

    /**
     * Null until openSwipeBack creates and attaches it.
     */
    public SwipeBackLayout swipeBackLayout;

    // 注册session超时跳转登录时返回码
    public static final int REQUEST_RELOGIN = 8009;

    // 用于判断网络是否畅通的标记
    public boolean isNetWorkOk = true;

    //跳转规则
    public final static Map<Class, List<Class>> rulesMap = new ToActivityRules();

    //正在显示加载dialog
    public boolean ifShowingLoading;


    //加载失败显示
    public YSBLoadingFailed loadingFailed;
    /**
     * Lets showFailedLoading add loadingFailed to the window only once; adding a view that already
     * has a parent throws.
     */
    public boolean isLoadingFailedAdded = false;

    //加载中显示
    public RelativeLayout loadingLayout;
    /**
     * These, progressBar and loadingLayout are assigned only by initLoadingView, and
     * changeLoadingViewMsg dereferences them.
     */
    public TextView loadingMsgTextView;
    public ProgressBar progressBar;
    /**
     * Set by initLoadingView and read by the dialog callbacks of the two-argument showLoadingView.
     */
    public loadingViewListener loadingViewListener;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_RELOGIN is handled here. RESULT_OK with the same account calls the
        // setRequestReLoginSameAccount hook and keeps the stack; a different account or a cancel
        // pops every activity above YSBHomeActivity.
        switch (requestCode) {
            case REQUEST_RELOGIN:
                switch (resultCode) {
                    case RESULT_OK:
                        if (YSBAuthManager.mInstance.isSameAccount) {
                            setRequestReLoginSameAccount();
                        } else {
                            TITApplication.mInstance.finishToActivity(YSBHomeActivity.class); //不是同一账号时清除后面activity任务栈
                        }
                        break;
                    case RESULT_CANCELED:
                        TITApplication.mInstance.finishToActivity(YSBHomeActivity.class); //点击“稍后登录”时，也用同上方法清除后面的任务栈；
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得跳转类型
        toCls = (Class) getIntent().getSerializableExtra(toFlag);

        // The overlay is created here but attached to the window only by the first
        // showFailedLoading call.
        loadingFailed = new YSBLoadingFailed(this);
        messageHandler = new Handler(getMainLooper());

        // 埋点初始化
        YsbTrackerManager.mInstance.init(this,
                new BaseYsbTrackerOption().addTrackerKey(YsbTrackerConst.TRACKER_CHANNEL_UMENG,
                        AppInfo.getInfo(5))
                        .addTrackerKey(YsbTrackerConst.TRACKER_CHANNEL_SENSOR,
                                AppInfo.getInfo(DevModeManager.isDefault() ? 10 : 9))
                        .addTrackerKey(YsbTrackerConst.TRACKER_CHANNEL_YSB, YSBAnalyticsWebHelper.class.getName()));

        // Registers the dialog class by name; showLoadingView and hideLoadingView go through this
        // shared manager.
        LoadingDialogManager.mInstance.init(YSBLoadingDialog.class.getName());
    }

    public void changeStatusBarStyle(int color, boolean fontColor) {
        // Applies only on API 23 (M) and later; earlier versions are left unchanged. color is a
        // colour resource id, since it is resolved through getResources().getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
            // fontColor true keeps the default light icons, and false sets
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons; either way any other system UI flags
            // already set are replaced.
            window.getDecorView()
                    .setSystemUiVisibility(fontColor ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 显示带文字的加载对话框
     *
     * @param msg 要显示的文字
     */
    public void showLoadingView(String msg, long waitMillis, LoadingDialogManager.OnCancelListener cancelListener) {
        // Zero becomes 30000 ms; every other value, including a negative one, reaches the manager
        // unchanged.
        if (waitMillis == 0) {
            waitMillis = 30000;
        }
        // Wrapping cancelListener lets it be null: cancel and timeout are forwarded only when it
        // is set.
        LoadingDialogManager.mInstance.showLoadingDialog(this, waitMillis, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }

            @Override
            public void onTimeout() {
                if (cancelListener != null) {
                    cancelListener.onTimeout();
                }
            }
        });
    }

    /**
     * 不提供取消按钮
     *
     * @param msg
     * @param waitMillis
     */
    public void showLoadingView(String msg, long waitMillis) {
        // Unlike the three-argument overload, any non-positive wait becomes 30000 ms.
        if (waitMillis <= 0) {
            waitMillis = 30000;
        }
        // Forwards to the loadingViewListener field, not a parameter; exceptions it throws are
        // printed and swallowed inside the dialog callback.
        LoadingDialogManager.mInstance.showLoadingDialog(this, waitMillis, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                if (loadingViewListener != null) {
                    try {
                        loadingViewListener.cancelClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout() {
                if (loadingViewListener != null) {
                    try {
                        loadingViewListener.timeout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void showLoadingView() {
        // Empty text, a wait of 0 (so 30000 ms) and no listener.
        showLoadingView("", 0, null);
    }

    @Override
    public void hideLoadingView() {
        // Dismisses only the manager's dialog; the inline loadingLayout is untouched.
        LoadingDialogManager.mInstance.dismissDialog();
    }

    /**
     * 开启侧滑动效
     */
    public void openSwipeBack() {
        swipeBackLayout = new SwipeBackLayout(this, null, 0);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipBackLayout() {
        return swipeBackLayout;
    }

    /**
     * 完成加入商圈
     *
     * @return
     */
    public boolean isJoinedStore() {
        // When the store is not yet joined, starts the join flow and returns false, so the caller
        // should stop; true launches nothing.
        if (!JoinStoreHelper.isAddStore()) {
            JoinStoreHelper.addStore(this);
            return false;
        }
        return true;
    }

    /**
     * 登陆检测
     *
     * @return
     */
    public boolean isLogin() {
        // Opens the login screen with request code 9001 and returns false when no one is logged
        // in.
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(this, 9001);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 宿主Activity销毁时调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 埋点-页面路径
        String screenName = getLocalClassName();
        // Same screen name as the onResume report, so each visit is tracked as a resume and pause
        // pair.
        YsbTrackerManager.mInstance.screenTrack(this, screenName, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // getLocalClassName gives the class name relative to the app package.
        String screenName = getLocalClassName();
        String screenPage = screenName + " started";
        // 埋点-页面路径
        YsbTrackerManager.mInstance.screenTrack(this, screenName, "onResume");
        checkNetworkState();// 不判断是否登录
    }

    /**
     * 重构弹出的toast<br>
     * type用于区分展现时长
     *
     * @param msg
     * @param type
     */
    public Toast showToast(String msg, int type) {
        // Null or empty text returns null and shows nothing. Type 0 uses the one-argument
        // showToast, type 1 shows a long toast, and any other type returns null without showing.
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = null;
            switch (type) {
                case 0:
                    return showToast(msg);
                case 1:
                    toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                    toast.show();
                    break;
            }
            return toast;
        }
        return null;
    }

    /**
     * 重写TIA的showToast方法
     *
     * @param text
     * @return
     */
    @Override
    public Toast showToast(String text) {
        // showToast(msg, 0) routes here.
        return super.showToast(text);
    }

    public void checkPermissionState(boolean finish) {
        // isLogin already opens the login screen; finish true also closes this activity behind it.
        if (!isLogin()) {
            if (finish)
                finish();
        }
    }

    @Deprecated
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T compiles but throws ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A target recorded earlier is kept; the new intent supplies one only when none exists.
        if (toCls == null) {
            toCls = (Class) intent.getSerializableExtra(toFlag);
        }
        // Falls back to an empty Bundle so extras is never null. If the new intent lacks the
        // target key, the recorded toCls is added so checkToCls can still forward it.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras != null && !extras.containsKey(toFlag)) {
            extras.putSerializable(toFlag, toCls);
        }
        checkToCls(extras);
    }

    /**
     * 根据规则跳转至特定的 activity<br />
     * 跳转规则定义见rulesMap
     */
    public void checkToCls() {
        // The launch intent's extras may be null.
        checkToCls(getIntent().getExtras());
    }

    public void checkToCls(Bundle extras) {
        try {
            // Does nothing without a target or when this activity is the target. Example: the
            // target is YaoCaiGouActivity with rule [WelcomeActivity, YSBHomeActivity,
            // YaoCaiGouActivity]. WelcomeActivity starts YSBHomeActivity, and YSBHomeActivity, if
            // it runs this check, starts YaoCaiGouActivity. Activities not in the rule do nothing.
            if (toCls != null && toCls != this.getClass()) {
                // 根据规则Map进行跳转
                if (rulesMap.containsKey(toCls)) {
                    List<Class> rule = rulesMap.get(toCls);
                    if (rule.contains(this.getClass())) {
                        // The class after this one in the rule; an index past the end throws and
                        // is logged by the catch below.
                        Class pos = rule.get(rule.indexOf(this.getClass()) + 1);
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this, pos);
                        // With SINGLE_TOP, an instance already on top receives onNewIntent instead
                        // of being created again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        // 原始intent的数据访问
                        if (extras != null && !extras.containsKey(toFlag)) {
                            // Added only when extras exist but lack the key; with null extras the
                            // next activity receives no target.
                            intent.putExtra(toFlag, toCls);
                        }
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a bad cast of the extra, is logged instead of crashing.
            logErr(e);
        }
    }

    /**
     * session失效后同一账号重新登录时调用
     */
    public void setRequestReLoginSameAccount() {
    }

    /**
     * 检查网络状态
     */
    private void checkNetworkState() {
        // With no connection, shows a toast and sets isNetWorkOk false; a connected check leaves
        // the flag as it is.
        if (!CheckNetworkState.hasNetWork(this)) {
            showToast("网络连接已断开");
            isNetWorkOk = false;
        }
    }

    /**
     * 改变加载页面显示文字的样式
     */
    public void changeLoadingViewMsg(String msg) {
        // Needs initLoadingView to have run, since both views come from it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingMsgTextView.setText(msg);
    }

    public void setFailedLoadingReload(final View.OnClickListener listener) {
        // Replaces the overlay's reload handler: a tap hides the overlay, then calls listener,
        // which must not be null.
        loadingFailed.setOnReloadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadingFailed.setVisibility(View.GONE);
                listener.onClick(arg0);
            }
        });
    }

    public void showFailedLoading(final View.OnClickListener listener) {

        try {
            // After the first add the overlay stays attached, and later calls only toggle its
            // visibility.
            if (!isLoadingFailedAdded) {
                getWindow().addContentView(loadingFailed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                isLoadingFailedAdded = true;
                Log.e("failloading", "added");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("failloading", "show");
        loadingFailed.setVisibility(View.VISIBLE);

        // Same wrapping as setFailedLoadingReload: a reload tap hides the overlay, then delegates.
        loadingFailed.setOnReloadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadingFailed.setVisibility(View.GONE);
                listener.onClick(arg0);
            }
        });

    }

    public void showFailedLoading() {

        try {
            if (!isLoadingFailedAdded) {
                getWindow().addContentView(loadingFailed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                isLoadingFailedAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leaves the reload handler as it is, so any listener set earlier stays in effect.
        loadingFailed.setVisibility(View.VISIBLE);


    }

    public void hideFailedLoading() {
        Log.e("failloading", "hide");
        // Hides without detaching, so the next showFailedLoading only has to make it visible.
        loadingFailed.setVisibility(View.GONE);
    }


    //loadingViewListener初始化
    public void initLoadingView(View v, loadingViewListener listener) {

        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;

            // Inflated with v as parent for its layout params but not attached; v must be a
            // ViewGroup, or the cast fails and the error goes to exceptionCatch.
            View loadingView = getLayoutInflater().inflate(R.layout.libs_base_loading_layout, (ViewGroup) v, false);
            loadingLayout = (RelativeLayout) loadingView.findViewById(R.id.libs_base_loading);
            RelativeLayout contentLayout = (RelativeLayout) loadingView.findViewById(R.id.contentLayout);
            ImageButton cancelIb = (ImageButton) loadingView.findViewById(R.id.libs_base_loading_cancel);
            ImageView mask = (ImageView) loadingView.findViewById(R.id.libs_base_loading_mask);
            progressBar = (ProgressBar) loadingView.findViewById(R.id.libs_base_loading_progress_bar);
            loadingMsgTextView = (TextView) loadingView.findViewById(R.id.libs_base_loading_msg);

            {
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // 90% of the screen width with a 576:206 ratio. At 1080 px this gives 972 wide and
                // 972*206/576 = 347.6, truncated to 347 high.
                lps.width = width * 9 / 10;
                lps.height = lps.width * 206 / 576;
                contentLayout.setLayoutParams(lps);
            }
            {
                //初始化右上角关闭按钮位置
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) cancelIb.getLayoutParams();
                // A square of width*26/640 with half-size top and right margins. At 1080 px this
                // gives 43 px and margins of 21. Multiplying before dividing keeps integer
                // precision.
                lps.width = width * 26 / 640;
                lps.height = lps.width;
                lps.setMargins(0, lps.width / 2, lps.width / 2, 0);
                cancelIb.setLayoutParams(lps);
            }

            // The click handlers read this field when tapped, not the parameter.
            loadingViewListener = listener;
            mask.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingViewListener.backgroundClick();
                }
            });

            cancelIb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingViewListener.cancelClick();
                }
            });
            // Starts hidden; changeLoadingViewMsg makes it visible.
            loadingLayout.setVisibility(View.GONE);
            ((ViewGroup) v).addView(loadingLayout);
        } catch (Exception e) {
            // Build failures go to exceptionCatch on whatever loadingViewListener holds at that
            // moment.
            loadingViewListener.exceptionCatch(e);
        }
    }

}
