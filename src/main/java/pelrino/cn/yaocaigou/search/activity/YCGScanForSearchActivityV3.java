/*
 * Camera scan screen that draws a square viewfinder, runs a laser line up and down inside it,
 * toggles the torch and acts on decoded barcodes. fixPreviewUI sizes the viewfinder background
 * from the camera framing rect and starts the laser loop, in which the end of each pass starts the
 * opposite pass until onDestroy cancels both. In handleDecode, QR codes go to ScanDispachManager,
 * whose listener either restarts the preview or closes the screen. Other formats reach
 * onResultAction, which writes the text as the search key into the model read from the intent,
 * opens search results and finishes. Subclasses override onResultAction to send the text
 * elsewhere.
 */
package pelrino.cn.yaocaigou.search.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.eltetor.TITApplication;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.scanner.ScanDispachManager;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class YCGScanForSearchActivityV3 extends BaseCaptureActivity {
    // 是否有预览
    public boolean hasSurface;

    // 单次扫描得到的数据
    public Result lastResult;
    /**
     * Background image that fixPreviewUI resizes and positions to match the framing rectangle.
     */
    public ImageView viewfinder_bg;
    /**
     * Moving laser image; setViews sets its width as a fraction of the screen width.
     */
    public ImageView viewfinder_laser;
    public RelativeLayout rl_navigationbarcontainer;
    public RelativeLayout rl_promptpanel;
    public TextView scanLabel;
    public YSBNavigationBar navigationBar;

    /**
     * Set to the viewfinder background height, so the laser travels the full frame.
     */
    public int laserHeight; // 下移平移高度
    /**
     * Each animation's end listener starts the other, so the pair loops until cancelled.
     */
    public TranslateAnimation laserUpAnimation; // 激光动画-上移
    public TranslateAnimation laserDownAnimation; // 激光动画-下移
    /**
     * Milliseconds per direction, so one full down-and-up cycle takes 7 seconds.
     */
    public static final int ANIMATION_DURATION = 3500; // 单程动画时间

    // 前进对象
    public YCGSearchParamModel searchParamModel = null;

    // 传参key
    public static final String INTENT_KEY_param_model = "param_model";

    public TextView flashlight_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so searchParamModel is ready before any decode result
        // arrives.
        getIntentData();
        e.a.b(getClass().getName());
    }

    @Override
    public void onResume() {

        e.a.e(getClass().getName());
        super.onResume();
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor;
        editor = prefs.edit();
        // Bulk mode is switched on at every resume, and handleDecode switches it off again.
        // commit() writes synchronously.
        editor.putBoolean("preferences_bulk_mode", true);
        editor.commit();
        // 打开扫描器
        restartPreviewAfterDelay(1000);

        e.a.f(getClass().getName());
    }

    /**
     * 取出intent参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra gives null, which the next lines replace with an empty model so
                // onResultAction can always write the search key.
                this.searchParamModel = (YCGSearchParamModel) intent.getSerializableExtra(INTENT_KEY_param_model);
                if (this.searchParamModel == null) {
                    this.searchParamModel = new YCGSearchParamModel();
                }
            } catch (Exception e) {
                Log.e(YCGScanForSearchActivityV3.class.getSimpleName(), e.getMessage().toLowerCase());
            }
        }
    }

    /**
     * 初始化下移动画，并开始动画
     *
     * @param parentHeight
     */
    private void initAnimationAndStart(int parentHeight) {
        // 扫描线动画
        laserDownAnimation = new TranslateAnimation(0f, 0f, 0f, parentHeight);
        // Both offsets are in pixels relative to the laser's layout position: down goes from 0 to
        // parentHeight and up goes back from parentHeight to 0.
        laserUpAnimation = new TranslateAnimation(0f, 0f, parentHeight, 0f);

        // 下移
        laserDownAnimation.setDuration(ANIMATION_DURATION);
        laserDownAnimation.setStartOffset(0);
        // Fill-after holds the laser at the end position until the opposite pass starts, so it
        // does not snap back between passes.
        laserDownAnimation.setFillAfter(true);
        laserDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The end of the downward pass starts the upward pass.
                laserUpAnimation();
            }
        });

        // 上移
        laserUpAnimation.setDuration(ANIMATION_DURATION);
        laserUpAnimation.setStartOffset(0);
        laserUpAnimation.setFillAfter(true);
        laserUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The end of the upward pass starts the downward pass again, which closes the
                // loop.
                laserDownAnimation();
            }
        });

        // 触发动画
        laserDownAnimation();

    }

    /**
     * 初始化组件，主要是调整了扫描线和标题栏
     */
    private void setViews() {
        // viewfinderView is an inherited field that the base class exposes through
        // getViewfinderView.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinder_bg = (ImageView) findViewById(R.id.viewfinder_bg);
        viewfinder_laser = (ImageView) findViewById(R.id.viewfinder_laser);
        rl_navigationbarcontainer = (RelativeLayout) findViewById(R.id.rl_navigationbarcontainer);
        rl_promptpanel = (RelativeLayout) findViewById(R.id.rl_promptpanel);
        scanLabel = (TextView) findViewById(R.id.scanLabel);
        flashlight_btn = (TextView) findViewById(R.id.flashlight_btn);

        // 调整扫描线宽度
        RelativeLayout.LayoutParams laseLayoutParams =
                (RelativeLayout.LayoutParams) viewfinder_laser.getLayoutParams();
        // Integer arithmetic, for example a 1080 px wide screen gives 1080*709/1129 = 678 px.
        laseLayoutParams.width = dm.widthPixels * 709 / 1129;
        viewfinder_laser.setLayoutParams(laseLayoutParams);

        // 标题栏
        navigationBar = new YSBNavigationBar(getApplicationContext());
        // Back button: the g.a calls wrap finish().
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGScanForSearchActivityV3.class);
                finish();
                g.a.b(view, YCGScanForSearchActivityV3.class);
            }
        });
        navigationBar.setTitle("扫一扫");
        navigationBar.changeStyle(2);
        RelativeLayout.LayoutParams navparams =
                (RelativeLayout.LayoutParams) rl_navigationbarcontainer.getLayoutParams();
        // Only the width is forced; the container keeps its layout height.
        navparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl_navigationbarcontainer.addView(navigationBar, navparams);

        flashlight_btn.setOnClickListener(new View.OnClickListener() {

            // Per-listener torch state. It flips only when cameraManager exists, so a click before
            // the camera is ready changes nothing and the button text stays in step with the
            // torch.
            public boolean flag = false;

            @Override
            public void onClick(View v) {
                g.a.a(v, YCGScanForSearchActivityV3.class);
                if (!flag) {
                    if (cameraManager != null) {
                        cameraManager.setTorch(true);
                        flag = true;
                        // The icon and text show the action the next click will take.
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_on, 0, 0);
                        flashlight_btn.setText("点击关闭闪光灯");
                    }
                } else {
                    if (cameraManager != null) {
                        cameraManager.setTorch(false);
                        flag = false;
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_off, 0, 0);
                        flashlight_btn.setText("点击开启闪光灯");
                    }
                }
                g.a.b(v, YCGScanForSearchActivityV3.class);
            }
        });
    }

    @Override
    public void fixPreviewUI(SurfaceHolder holder) {
        // Without a surface, the frame is computed from the screen width alone, with no camera.
        // Only the background is placed here; laserHeight and the animation wait for the holder
        // path.
        if (holder == null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screensize = new Point();
            display.getSize(screensize);
            int screenwidth = screensize.x;
            int framewidth;
            int frameleft;
            framewidth = (int) (screenwidth * CameraManager.screenradioofwidth);
            // Centres the square horizontally.
            frameleft = (screenwidth - framewidth) / 2;

            int frametop;
            // For example, 1080 px width gives 1080*400/1129 = 382 px from the top.
            frametop = screenwidth * 400 / 1129;

            // 预览框为正方形
            Rect framingRect = new Rect(
                    frameleft,
                    frametop,
                    frameleft + framewidth,
                    frametop + framewidth);

            RelativeLayout.LayoutParams viewfinderbgParams =
                    (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
            viewfinderbgParams.width = framingRect.right - framingRect.left;
            viewfinderbgParams.height = framingRect.bottom - framingRect.top;
            viewfinderbgParams.setMargins(framingRect.left, framingRect.top, 0, 0);
            viewfinder_bg.setLayoutParams(viewfinderbgParams);

            return;
        }

        // With a surface, the camera manager supplies the rectangle.
        Rect framingRect = cameraManager.getFramingRect(
                CameraManager.widthVsheight,
                CameraManager.screenradioofwidth);

        // A null rectangle here leads to one initCamera call, guarded by hasSurface, and then a
        // second request for the rectangle.
        if (framingRect == null) {
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
            framingRect = cameraManager.getFramingRect(
                    CameraManager.widthVsheight,
                    CameraManager.screenradioofwidth);
        }

        // If it is still null, nothing is placed and the laser does not animate.
        if (framingRect == null) {
            return;
        }
        RelativeLayout.LayoutParams viewfinderbgParams;
        viewfinderbgParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
        viewfinderbgParams.width = framingRect.right - framingRect.left;
        viewfinderbgParams.height = framingRect.bottom - framingRect.top;
        viewfinderbgParams.setMargins(framingRect.left, framingRect.top, 0, 0);
        viewfinder_bg.setLayoutParams(viewfinderbgParams);

        // Each call with a usable rectangle builds new animations sized to the current frame.
        laserHeight = viewfinderbgParams.height;
        initAnimationAndStart(laserHeight);
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void setContentViewWithViewFinderInited() {
        // setViews must follow setContentView because findViewById only finds views in the
        // inflated layout.
        setContentView(R.layout.activity_barcode_search_scanner_v3);
        setViews();
    }

    // 激光开始下移的方法
    public void laserDownAnimation() {
        // The null check makes this a no-op once onDestroy has cleared viewfinder_laser.
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserDownAnimation);
        }
    }

    // 激光开始上移的方法
    public void laserUpAnimation() {
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserUpAnimation);
        }

    }

    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        // The beep plays here for decodes without a bitmap, and below for live scans, so every
        // scan beeps once.
        inactivityTimer.onActivity();
        // The base class has its own lastResult. This class declares a field with the same name
        // that hides it, so both are assigned.
        super.lastResult = result;

        // 执行滴滴声
        if (barcode == null) {
            beepManager.playBeepSoundAndVibrate();
        }

        boolean fromLiveScan = barcode != null;
        this.lastResult = result;

        // Play beep if beep is enabled.
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor;
        editor = prefs.edit();
        // Turns bulk mode off, undoing the true written in onResume.
        editor.putBoolean("preferences_bulk_mode", false);
        editor.commit();

        // 如果是连扫不一样的数据，继续扫下一条
        if (fromLiveScan) {
            boolean bulkmode = prefs.getBoolean("preferences_bulk_mode", false);
            if (bulkmode) {
                restartPreviewAfterDelay(1000);
            }
        }

        // QR codes are handed to the dispatcher. Every other format is treated as a search key.
        if (result.getBarcodeFormat().equals(BarcodeFormat.QR_CODE)) {
            // Listener outcomes: onInvalidate resumes scanning after 1000 ms, and onStore and
            // onLogin close this screen.
            ScanDispachManager.dispatchQRCode(this, result.getText(), new ScanDispachManager.QRListener() {

                @Override
                public void onInvalidate() {
                    restartPreviewAfterDelay(1000);
                }

                @Override
                public void onStore() {
                    finish();
                }

                @Override
                public void onLogin() {
                    finish();
                }
            });
        } else {
            // 关闭搜索结果
            TITApplication.mInstance.FinishActivity(YaoCaiGouSearchResultActivity.class);
            // The preceding call passes the results activity class to FinishActivity.
            // onResultAction is the overridable step: here it opens search results, while
            // ScanActivityStyle1 returns the text to its caller.
            onResultAction(result.getText());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回成功结果时关闭页面
        if(resultCode == RESULT_OK){
            // Any child activity returning RESULT_OK closes the scanner too, whatever the
            // requestCode.
            finish();
        }
    }



    // 结果处理（跳出页面）
    public void onResultAction(String resultText) {
        // Relies on getIntentData having set searchParamModel. clearDrugFilterParams and
        // resetSaProps run on the model before it is passed on.
        this.searchParamModel.searchkey = resultText;
        this.searchParamModel.clearDrugFilterParams();
        this.searchParamModel.resetSaProps();

        Intent intent = new Intent(this, YaoCaiGouSearchResultActivity.class);
        // Uses the same key that YCGSearchManager.enterSearchResult uses for the results activity.
        intent.putExtra(INTENT_KEY_param_model, this.searchParamModel);
        startActivity(intent);

        // Finishing removes the scanner from the back stack, so Back from results does not return
        // to it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both animations ends the ping-pong chain started in initAnimationAndStart.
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
     * Left empty: the viewfinder_bg and viewfinder_laser images take the place of the drawn
     * viewfinder.
     */
    @Override
    public void drawViewfinder() {

    }
}
