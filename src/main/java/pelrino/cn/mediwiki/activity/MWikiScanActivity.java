/*
 * Runs a camera barcode scan, looks up the decoded code as a drug barcode, and opens a drug search
 * by the returned Chinese name. It overrides hooks declared by BaseCaptureActivity.
 * setContentViewWithViewFinderInited builds the layout and the flashlight toggle. fixPreviewUI
 * sizes the framing image and starts the laser sweep. handleDecode sends the decoded text to the
 * server. The shown decode callbacks close the loading dialog; on failure or error they restart
 * the preview after one second.
 */
package pelrino.cn.mediwiki.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mediwiki.model.GetDrugInfoByBarcodeModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;
import pelrino.cn.mediwiki.search.MediWikiSearchHelper;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;

/**
 * 药知识 条形码搜索产品
 *
 */
public class MWikiScanActivity extends BaseCaptureActivity {
    /**
     * Toggles the torch; its icon and label are swapped in the click listener in setViews.
     */
    public TextView flashlight_btn;

    /**
     * This field hides the inherited lastResult, so handleDecode sets both to keep them in step.
     */
    public Result lastResult;
    public boolean hasSurface;

    public static final String EXTRA_RAW_RESULT = "rawResult";

    /**
     * The two sweeps start each other when they end, so the laser keeps moving down and up.
     */
    public TranslateAnimation laserDownAnimation;// 控制扫描条做向下运动
    public TranslateAnimation laserUpAnimation;// 控制扫描条做向上运动
    /**
     * Milliseconds for one sweep, so a full down-and-up cycle of the laser takes 7000 ms.
     */
    public static final int ANIMATION_DURATION = 3500;

    /**
     * Distance the laser travels, set to the framing image height in fixPreviewUI; for example, a
     * 600 px tall frame gives a 600 px sweep.
     */
    public int laserHeight;

    public YSBNavigationBar navigationBar; // 导航条
    public RelativeLayout rl_promptpanel; // 半透明部分的提示信息条的载体
    public RelativeLayout rl_navigationbarcontainer; // 导航条的
    public TextView scanLabel;

    public ImageView viewfinder_bg;
    public ImageView viewfinder_laser;

    // handler回调
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The beep and vibration only play when a barcode bitmap came with the result.
        inactivityTimer.onActivity();
        super.lastResult = rawResult;
        this.lastResult = rawResult;
        if (barcode != null) {
            beepManager.playBeepSoundAndVibrate();
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("preferences_bulk_mode", false);
        edit.commit();

        // if bulk mode is enabled, restart the preview
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            // Then not from history
            boolean bulkMode = prefs.getBoolean("preferences_bulk_mode", false);
            if (bulkMode) {
                // Wait a moment or else it will scan the same barcode
                // continuously about 3 times
                restartPreviewAfterDelay(1000L);

            }
        }

        // Shown before the request; onSuccess, onFail and onError each dismiss it.
        LoadingDialogManager.mInstance.showLoadingDialog(this);

        // The decoded text is sent unchanged as the barcode to look up.
        final String gtin = rawResult.getText();

        MediwikiWebHelper.getMWikiDrugInfoByBarcode(gtin, new IModelResultListener<GetDrugInfoByBarcodeModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String resultCode, GetDrugInfoByBarcodeModel resultModel,
                    List<GetDrugInfoByBarcodeModel> resultModelList, String message, String rawData) {

                // The scanner closes and the search opens with the returned drug's cn_name, using
                // this activity as the context.
                MWikiScanActivity.this.finish();
                MediWikiSearchHelper.doSearch(MWikiScanActivity.this, resultModel.cn_name);

                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String resultCode, String message, String rawData) {
                LoadingDialogManager.mInstance.dismissDialog();
                // After a failed lookup the preview restarts after 1000 ms so the user can scan
                // again.
                restartPreviewAfterDelay(1000L);
            }

            @Override
            public void onError(String errorString) {
                LoadingDialogManager.mInstance.dismissDialog();
                restartPreviewAfterDelay(1000L);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MWikiScanActivity.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(MWikiScanActivity.class.getName());

    }

    @Override
    public void setContentViewWithViewFinderInited() {
        // The layout must be set before setViews, because every view lookup there needs it in
        // place.
        setContentView(R.layout.activity_barcode_search_scanner_v3);
        setViews();
    }

    private void setViews() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinder_bg = (ImageView) findViewById(R.id.viewfinder_bg);
        viewfinder_laser = (ImageView) findViewById(R.id.viewfinder_laser);
        rl_navigationbarcontainer = (RelativeLayout) findViewById(R.id.rl_navigationbarcontainer);
        rl_promptpanel = (RelativeLayout) findViewById(R.id.rl_promptpanel);
        scanLabel = (TextView) findViewById(R.id.scanLabel);
        flashlight_btn = (TextView) findViewById(R.id.flashlight_btn);

        // 调整激光 宽度
        RelativeLayout.LayoutParams laserParamsTemp = (RelativeLayout.LayoutParams) viewfinder_laser.getLayoutParams();
        // The laser is 709/1129 of dm.widthPixels; multiplying first keeps integer precision, e.g.
        // 1080 * 709 / 1129 = 678, whereas 709 / 1129 alone would be 0.
        laserParamsTemp.width = dm.widthPixels * 709 / 1129;
        viewfinder_laser.setLayoutParams(laserParamsTemp);

        // navbar
        navigationBar = new YSBNavigationBar(getApplicationContext());
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, MWikiScanActivity.class);
                MWikiScanActivity.this.finish();
                g.a.b(arg0, MWikiScanActivity.class);
            }
        });
        navigationBar.setTitle("扫条形码搜索产品");
        RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) rl_navigationbarcontainer
                .getLayoutParams();
        // Forces full width before the bar is added, whatever width the container's params had.
        navParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl_navigationbarcontainer.addView(navigationBar, navParams);

        // 闪光灯
        flashlight_btn.setOnClickListener(new View.OnClickListener() {
            // Tracks the torch state for this listener, starting off. It only changes when
            // cameraManager is non-null, so a tap without a camera leaves the icon and label as
            // they are.
            public boolean flag = false;

            @Override
            public void onClick(View v) {
                g.a.a(v, MWikiScanActivity.class);
                if (!flag) {
                    if (null != cameraManager) {
                        cameraManager.setTorch(true);
                        flag = true;
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_on, 0, 0);
                        flashlight_btn.setText("点击关闭闪光灯");
                    }
                } else {
                    if (null != cameraManager) {
                        cameraManager.setTorch(false);
                        flag = false;
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_off, 0, 0);
                        flashlight_btn.setText("点击开启闪光灯");
                    }
                }
                g.a.b(v, MWikiScanActivity.class);
            }
        });

    }

    /**
     * Left empty, so nothing is drawn here; the scan area is shown by viewfinder_bg and the laser
     * image.
     */
    @Override
    public void drawViewfinder() {
    }

    /**
     * Builds two vertical translations between 0 and laserHeight. Each one's end listener starts
     * the other, making an endless loop. fillAfter keeps the laser at the end position, so the
     * next sweep starts where the last one stopped.
     */
    private void initAnimationAndStart(int laserHeight) {
        laserDownAnimation = new TranslateAnimation(0, 0, 0, laserHeight);
        laserUpAnimation = new TranslateAnimation(0, 0, laserHeight, 0);

        laserDownAnimation.setDuration(ANIMATION_DURATION);
        laserDownAnimation.setStartOffset(0);
        laserDownAnimation.setFillAfter(true);
        laserDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                laserUpAnimation();
            }
        });

        laserUpAnimation.setDuration(ANIMATION_DURATION);
        laserUpAnimation.setStartOffset(0);
        laserUpAnimation.setFillAfter(true);
        laserUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                laserDownAnimation();
            }
        });

        laserDownAnimation();
    }

    /**
     * 扫描正中的激光线开始向下运动
     */
    public void laserDownAnimation() {
        // onDestroy sets viewfinder_laser to null, after which both sweep methods do nothing.
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserDownAnimation);
        }
    }

    /**
     * 扫描正中的激光线开始向上运动
     */
    public void laserUpAnimation() {
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserUpAnimation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels both sweeps so the loop stops with the activity.
        if (laserDownAnimation != null) {
            laserDownAnimation.cancel();
        }

        if (laserUpAnimation != null) {
            laserUpAnimation.cancel();
        }

        if (viewfinder_laser != null) {
            viewfinder_laser = null;
        }
    }

    /**
     * 调整预览UI, 包括激光Laser的定位和扫描对焦框viewFinderBg的定位
     * 
     * @param surfaceHolder 预览的SurfaceHolder, 为null时按屏幕宽度计算对焦框
     */
    @Override
    public void fixPreviewUI(SurfaceHolder surfaceHolder) {

        // 在预览界面绘制界面
        if (null == surfaceHolder) {
            // With no holder, the frame is worked out from the display width alone: a square whose
            // side is width times CameraManager.screenradioofwidth, centred horizontally. Its top
            // is width * 400 / 1129, e.g. 1080 gives 382. Only viewfinder_bg is placed; the laser
            // is not started in this branch.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int widthTemp = point.x;

            int widthAfterI = (int) (widthTemp * CameraManager.screenradioofwidth);
            int heightAfterI = widthAfterI;
            int left = (widthTemp - widthAfterI) / 2;
            int top = (widthTemp * 400) / 1129;
            int right = left + widthAfterI;
            int bottom = top + heightAfterI;

            Rect frame = new Rect(left, top, right, bottom);
            RelativeLayout.LayoutParams viewFinderBgParams = (RelativeLayout.LayoutParams) viewfinder_bg
                    .getLayoutParams();
            viewFinderBgParams.width = frame.right - frame.left;
            viewFinderBgParams.height = frame.bottom - frame.top;
            viewFinderBgParams.setMargins(frame.left, frame.top, 0, 0);
            viewfinder_bg.setLayoutParams(viewFinderBgParams);

        } else {
            // The camera manager may not have a framing rect yet. In that case the camera is
            // started once and the rect is asked for again. hasSurface is set before initCamera so
            // later calls don't start it again.
            Rect frame = cameraManager.getFramingRect(CameraManager.widthVsheight,
                    CameraManager.screenradioofwidth);
            if (frame == null) {
                if (!hasSurface) {
                    hasSurface = true;
                    initCamera(surfaceHolder);
                }
                frame = cameraManager.getFramingRect(CameraManager.widthVsheight,
                        CameraManager.screenradioofwidth);
            }
            // If the rect is still null, neither the frame image nor the laser is changed.
            if (frame != null) {

                RelativeLayout.LayoutParams viewFinderBgParams = (RelativeLayout.LayoutParams) viewfinder_bg
                        .getLayoutParams();
                viewFinderBgParams.width = frame.right - frame.left;
                viewFinderBgParams.height = frame.bottom - frame.top;
                viewFinderBgParams.setMargins(frame.left, frame.top, 0, 0);
                viewfinder_bg.setLayoutParams(viewFinderBgParams);

                // Each call that gets a frame builds new animations sized to its height and starts
                // them.
                laserHeight = viewFinderBgParams.height;
                initAnimationAndStart(laserHeight);
            }
        }
    }

    /**
     * These accessors expose the inherited viewfinderView, handler and cameraManager.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
