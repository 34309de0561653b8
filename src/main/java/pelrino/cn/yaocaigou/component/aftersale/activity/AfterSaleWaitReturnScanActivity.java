/*
 * Full-screen barcode scanner for after-sale returns, built on the capture flow inherited from
 * BaseCaptureActivity. The base class calls setContentViewWithViewFinderInited to build the
 * layout, fixPreviewUI to size the square viewfinder, and handleDecode when a code is read. The
 * first decoded text goes back to the caller through setResult and the screen closes, so
 * newInstance must be paired with onActivityResult in the caller. While scanning, a laser image
 * sweeps down and up inside the viewfinder in an endless loop of two animations that restart each
 * other, and a button toggles the torch.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;

public class AfterSaleWaitReturnScanActivity extends BaseCaptureActivity {
    /**
     * Extra key under which onResultAction returns the decoded text; callers read it from the
     * Intent handed to onActivityResult.
     */
    public static final String KEY_SCAN_CODE = "key_scan_code";
    /**
     * Length in milliseconds of each laser sweep, so one full down-and-up cycle takes 7000 ms.
     */
    public static final int ANIMATION_DURATION = 3500;

    public YSBNavigationBar navigationBar;
    public RelativeLayout rl_navigationbarcontainer;
    public RelativeLayout rl_promptpanel;
    public TextView scanLabel;
    public TextView flashlight_btn; // 按钮：点击开启/关闭闪光灯
    /**
     * Set just before the first initCamera call in fixPreviewUI, so the camera is opened at most
     * once even if the framing rect stays null.
     */
    public boolean hasSurface;
    /**
     * Travel distance of the laser, copied from the viewfinder height so the sweep spans exactly
     * the scan window.
     */
    public int laserHeight;
    public ImageView viewfinder_bg;
    public ImageView viewfinder_laser;
    public TranslateAnimation laserDownAnimation;
    public TranslateAnimation laserUpAnimation;

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Records activity for the inherited inactivity timer and keeps the result for the base
        // class, then signals success before handing the text on.
        inactivityTimer.onActivity();
        lastResult = rawResult;
        beepManager.playBeepSoundAndVibrate();
        onResultAction(rawResult.getText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AfterSaleWaitReturnScanActivity.class.getName());
        super.onCreate(savedInstanceState);
        e.a.b(AfterSaleWaitReturnScanActivity.class.getName());
    }

    /**
     * 动画初始化和开始
     *
     * @param height 动画执行的高度值
     */
    private void initAnimationAndStart(int height) {
        // The down leg moves the laser from its layout position to height pixels lower, and the up
        // leg is its exact reverse, so the two join into a seamless loop.
        laserDownAnimation = new TranslateAnimation(0, 0, 0, height);// 原点：动画开始的坐标(左上角)，即item的左上角
        laserUpAnimation = new TranslateAnimation(0, 0, height, 0);
        laserDownAnimation.setDuration(ANIMATION_DURATION);// 动画执行时间
        laserDownAnimation.setStartOffset(0);// 执行前的等待时间
        // fillAfter keeps the laser at the bottom after the down leg ends, so it does not jump
        // back before the up leg starts.
        laserDownAnimation.setFillAfter(true);
        laserDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each leg starts the other when it ends, which is what makes the sweep repeat
                // forever.
                laserUpAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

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
            public void onAnimationEnd(Animation animation) {
                laserDownAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts the loop; each call of this method replaces both animations with new ones sized
        // to the given height.
        laserDownAnimation();
    }

    /**
     * Starts the scanner for a result: the caller gets RESULT_OK with KEY_SCAN_CODE once a code is
     * decoded, while the back button finishes without setting a result.
     */
    public static void newInstance(@NonNull Activity context, int requestCode) {
        Intent intent = new Intent(context, AfterSaleWaitReturnScanActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void setViews() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinder_bg = (ImageView) findViewById(R.id.viewfinder_bg);
        viewfinder_laser = (ImageView) findViewById(R.id.viewfinder_laser);
        rl_navigationbarcontainer = (RelativeLayout) findViewById(R.id.rl_navigationbarcontainer);
        rl_promptpanel = (RelativeLayout) findViewById(R.id.rl_promptpanel);
        scanLabel = (TextView) findViewById(R.id.scanLabel);
        flashlight_btn = (TextView) findViewById(R.id.flashlight_btn);
        // 重置激光图片宽度值
        RelativeLayout.LayoutParams laserlayoutParams = (RelativeLayout.LayoutParams) viewfinder_laser.getLayoutParams();
        // Laser width scales with screen width by 709/1129; for example, 1080 px gives 1080 * 709
        // / 1129 = 678 px after integer division, and multiplying first avoids losing precision.
        laserlayoutParams.width = dm.widthPixels * 709 / 1129;
        viewfinder_laser.setLayoutParams(laserlayoutParams);

        navigationBar = new YSBNavigationBar(getApplicationContext());
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleWaitReturnScanActivity.class);
                finish();
                g.a.b(v, AfterSaleWaitReturnScanActivity.class);
            }
        });
        navigationBar.setTitle("扫一扫");
        navigationBar.changeStyle(2);
        android.widget.RelativeLayout.LayoutParams paramsbar = (android.widget.RelativeLayout.LayoutParams) rl_navigationbarcontainer
                .getLayoutParams();
        paramsbar.width = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
        // Reuses the container's own layout params with the width forced to MATCH_PARENT, so the
        // bar spans the whole container.
        rl_navigationbarcontainer.addView(navigationBar, paramsbar);

        flashlight_btn.setOnClickListener(new View.OnClickListener() {

            // Torch state lives in the listener itself, so it starts false whenever setViews
            // installs a new listener.
            public boolean flag = false;

            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleWaitReturnScanActivity.class);
                if (!flag) {//点击开关，第一次闪光灯：开
                    // With no camera manager the click does nothing, and the flag, icon and label
                    // are left unchanged.
                    if (cameraManager != null) {
                        cameraManager.setTorch(true);
                        flag = true;
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_on, 0, 0);
                        flashlight_btn.setText("点击关闭闪光灯");
                    }
                } else {//点击开关，第二次闪光灯：关
                    if (cameraManager != null) {
                        cameraManager.setTorch(false);
                        flag = false;
                        flashlight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_off, 0, 0);
                        flashlight_btn.setText("点击开启闪光灯");
                    }
                }
                g.a.b(v, AfterSaleWaitReturnScanActivity.class);
            }
        });
    }

    @Override
    public void drawViewfinder() {
        
    }

    @Override
    public void fixPreviewUI(SurfaceHolder surfaceholder) {
        // With no surface yet, the window is sized from the display alone. It is a square p.x *
        // screenradioofwidth wide, centered horizontally, with its top at p.x * 400 / 1129, so a
        // 1080 px wide display puts the top at 382 px. No laser animation starts on this path.
        if (surfaceholder == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point p = new Point();
            display.getSize(p);
            int rectanlage_width_height = (int) (p.x * CameraManager.screenradioofwidth);
            int left = (p.x - rectanlage_width_height) / 2;
            int top = p.x * 400 / 1129;
            Rect rect = new Rect(left, top, left + rectanlage_width_height, rectanlage_width_height + top);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
            layoutParams.width = rect.right - rect.left;
            layoutParams.height = rect.bottom - rect.top;
            layoutParams.setMargins(rect.left, rect.top, 0, 0);
            viewfinder_bg.setLayoutParams(layoutParams);
        } else {
            // With a surface, the window follows the camera framing rect. A null rect leads to
            // opening the camera once, guarded by hasSurface, and then fetching the rect again.
            Rect rect = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
            if (rect == null) {
                if (hasSurface == false) {
                    hasSurface = true;
                    initCamera(surfaceholder);
                }
                rect = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
            }

            // If the rect is still null, the viewfinder keeps its previous size and no animation
            // starts.
            if (rect != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
                layoutParams.width = rect.right - rect.left;
                layoutParams.height = rect.bottom - rect.top;
                layoutParams.setMargins(rect.left, rect.top, 0, 0);
                viewfinder_bg.setLayoutParams(layoutParams);
                // 开始扫描线在扫描窗口的动画
                laserHeight = layoutParams.height;
                initAnimationAndStart(laserHeight);
            }
        }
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

    /**
     * 激光图片向下移动的动画
     */
    public void laserDownAnimation() {
        // The null check makes this a no-op once onDestroy clears the view, which breaks the
        // down/up restart loop.
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserDownAnimation);
        }
    }

    /**
     * 激光图片向上移动的动画
     */
    public void laserUpAnimation() {
        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserUpAnimation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both legs and then clearing viewfinder_laser keeps a pending end callback
        // from restarting the loop on a destroyed screen.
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

    @Override
    public void setContentViewWithViewFinderInited() {
        // Called by the base class in place of a plain setContentView; setViews must follow it
        // because every lookup needs the inflated layout.
        setContentView(R.layout.ycg_aftersale_wait_return_scan_activity);
        setViews();
    }

    public void onResultAction(String rawResult) {
        // The decoded text is returned unchanged, and the screen closes after the first decode, so
        // later frames are never delivered.
        Intent intent = new Intent();
        intent.putExtra(KEY_SCAN_CODE, rawResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
