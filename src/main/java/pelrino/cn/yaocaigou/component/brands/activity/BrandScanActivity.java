/*
 * Runs a barcode scan screen built on the shared capture activity. Each decoded code is posted
 * with the item id from the launching intent, and a bottom dialog then offers to go back or to
 * resume scanning. fixPreviewUI fits the viewfinder frame image to the camera's framing rectangle.
 * It then starts a laser image that slides down and back up without end, because each animation's
 * end listener starts the other. Finishing the screen sends a JSON message to every open
 * WebViewActivity before closing.
 */
package pelrino.cn.yaocaigou.component.brands.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvilio.k.e;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.scanner.activitys.BaseCaptureActivity;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaocaigou.component.brands.model.BrandsScanResultModel;
import pelrino.cn.yaocaigou.component.brands.net.BrandsWebHelper;

public class BrandScanActivity extends BaseCaptureActivity {

    /**
     * 品牌扫码传入itemId
     */
    public final static String EXTRA_ITEM_ID = "itemId";
    public final static int SCAN_RESULT_CODE = 1005354;
    /**
     * 激光动画时间
     */
    public final static int ANIMATION_DURATION = 3500;
    /**
     * 品牌商品总览id
     */
    public int mItemId;
    /**
     * Laser image moved by the two animations; onDestroy sets it to null, after which
     * laserDownAnimation and laserUpAnimation skip starting anything.
     */
    public ImageView viewfinder_laser;
    /**
     * Frame image that preview resizes and repositions so it covers the scanning rectangle.
     */
    public ImageView viewfinder_bg;
    /**
     * Built only in initAnimationAndStart, so they stay null until a framing rectangle is found;
     * onDestroy checks for null before cancelling.
     */
    public TranslateAnimation laserDownAnimation;
    public TranslateAnimation laserUpAnimation;

    /**
     * Must run after setContentView, because its findViewById calls look up views in
     * brands_scan_activity; viewfinderView is a field inherited from the base capture activity.
     */
    private void init() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinder_bg = (ImageView) findViewById(R.id.viewfinder_bg);
        viewfinder_laser = (ImageView) findViewById(R.id.viewfinder_laser);
        // -1 when the launching intent carries no itemId; that value is still sent with every scan
        // request.
        mItemId = getIntent().getIntExtra(EXTRA_ITEM_ID, -1);
    }

    //初始化动画和启动动画
    private void initAnimationAndStart(int height) {

        // Both legs move only along Y. The down leg goes from 0 to the frame height in pixels and
        // the up leg goes back, so a 600 px frame moves the laser 600 px each way.
        laserDownAnimation = new TranslateAnimation(0, 0, 0, height);
        laserUpAnimation = new TranslateAnimation(0, 0, height, 0);

        laserDownAnimation.setDuration(ANIMATION_DURATION);
        laserDownAnimation.setStartOffset(0);
        // Fill-after holds the laser at its end position, so it does not snap back to its layout
        // position before the next leg starts.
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
                // Ending one leg starts the other, so the sweep repeats with no repeat count set,
                // each leg taking ANIMATION_DURATION (3500 ms), or 7 seconds per full cycle.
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
        //开启动画
        laserDownAnimation();
    }

    /**
     * Lays out the viewfinder frame. With no surface holder it computes a square from the display
     * width only. Otherwise it uses the camera manager's framing rectangle and starts the laser
     * animation at that height.
     */
    private void preview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            //没有SurfaceHolder时按屏幕宽度计算扫描框
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The width is the screen width times CameraManager.screenradioofwidth, centred
            // horizontally. For example, a ratio of 0.6 on a 1080 px screen gives width 648 and
            // left 216, and top is 1080 * 400 / 1129 = 382 by integer division.
            int width = (int) (size.x * CameraManager.screenradioofwidth);
            int left = (size.x - width) / 2;
            int top = size.x * 400 / 1129;
            // The rect is square because its height equals its width; this branch sets the frame
            // but starts no laser animation.
            Rect rect = new Rect(left, top, left + width, top + width);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
            layoutParams.width = rect.right - rect.left;
            layoutParams.height = rect.bottom - rect.top;
            layoutParams.setMargins(rect.left, rect.top, 0, 0);

            viewfinder_bg.setLayoutParams(layoutParams);
        } else {
            //计算并设置扫描框的位置
            Rect rect = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
            // A null rect triggers initCamera and one more query. hasSurface guards the call, so
            // this path opens the camera at most once.
            if (rect == null) {
                if (!hasSurface) {
                    hasSurface = true;
                    initCamera(surfaceHolder);
                }
                rect = cameraManager.getFramingRect(CameraManager.widthVsheight, CameraManager.screenradioofwidth);
            }

            // If the rect is still null, the frame keeps its layout size and the laser never
            // starts.
            if (rect != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewfinder_bg.getLayoutParams();
                layoutParams.width = rect.right - rect.left;
                layoutParams.height = rect.bottom - rect.top;
                layoutParams.setMargins(rect.left, rect.top, 0, 0);
                viewfinder_bg.setLayoutParams(layoutParams);

                //按扫描框高度开启动画
                initAnimationAndStart(layoutParams.height);
            }
        }
    }

    /**
     * 设置带扫描框UI初始化完成时的UI
     */
    @Override
    public void setContentViewWithViewFinderInited() {

        // The layout has to be set before init, whose view lookups depend on it.
        setContentView(R.layout.brands_scan_activity);
        init();
    }

    /**
     * 动画从零点移动到最大高度
     */
    public void laserDownAnimation() {

        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserDownAnimation);
        }
    }

    /**
     * 动画重新回到零点
     */
    public void laserUpAnimation() {

        if (viewfinder_laser != null) {
            viewfinder_laser.startAnimation(laserUpAnimation);
        }
    }

    /**
     * 扫码成功回调
     *
     * @param result 扫码成功返回的result对象,保存了详细信息
     * @param scaleFactor 识别图片时的缩放比例
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {

        inactivityTimer.onActivity();
        // The decoder stays paused after a result; it is resumed through
        // restartPreviewAfterDelay from the dialog or after a failed request.
        lastResult = result;
        beepManager.playBeepSoundAndVibrate();
        // commitResult starts an asynchronous request, and its callbacks decide whether scanning
        // resumes.
        commitResult(result.getText());
    }

    /**
     * 打开二维码前设置UI
     */
    @Override
    public void fixPreviewUI(SurfaceHolder surfaceHolder) {

        preview(surfaceHolder);
    }

    @Override
    public void onDestroy() {
        // Cancelling both animations and then dropping the laser view turns any later start call
        // from a listener into a no-op through the null checks.
        super.onDestroy();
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
     * 提交结果
     *
     * @param drugCode 药品编码
     */
    private void commitResult(String drugCode) {

        // The loading dialog is dismissed again in each of the success, fail and error callbacks.
        LoadingDialogManager.mInstance.showLoadingDialog(BrandScanActivity.this);
        BrandsWebHelper.getScanResult(mItemId, drugCode, new IModelResultListener<BrandsScanResultModel>() {
            @Override
            public void onSuccess(String s, BrandsScanResultModel scanResultModel, List<BrandsScanResultModel> list, String s1, String s2) {

                LoadingDialogManager.mInstance.dismissDialog();

                // With a null model, no dialog is shown and restartPreviewAfterDelay is not called
                // here.
                if (scanResultModel != null) {

                    // A scanStatus of 0 shows the server's msg with the continue button. Any other
                    // value is handled by taskStatus, and the null desc there makes the dialog
                    // choose its default text.
                    if (scanResultModel.scanStatus == 0) {
                        //弹窗继续扫码
                        showScanResultDialog(scanResultModel.msg, true);
                    } else {
                        //0-任务未完成, 1-任务已完成
                        if (scanResultModel.taskStatus == 0) {//任务未完成
                            //弹窗继续扫码
                            showScanResultDialog(null, true);
                        } else {
                            //弹窗返回上一页
                            showScanResultDialog(null, false);
                        }
                    }
                }
            }

            @Override
            public void onFail(String s, String s1, String s2) {

                LoadingDialogManager.mInstance.dismissDialog();
                // onFail shows its second string argument and onError its only one; both resume
                // scanning at once with a zero delay.
                showToast(s1);
                restartPreviewAfterDelay(0L);
            }

            @Override
            public void onError(String s) {

                LoadingDialogManager.mInstance.dismissDialog();
                showToast(s);
                restartPreviewAfterDelay(0L);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {

                return true;
            }
        });
    }

    @Override
    public void finish() {

        String className = BrandScanActivity.class.getName();
        e.a.j(className);
        // Runs on every finish of this screen, including the dialog's back button. Each
        // WebViewActivity in the application's activity list receives the same callJs message.
        for (Activity activity : TITApplication.mInstance.getActivityList()) {
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).callJs("{\"webType\":254}");
            }
        }
        super.finish();
    }

    /**
     * 显示扫码结果
     */
    private void showScanResultDialog(String desc, boolean isRestartPreview) {

        final UniversalDialogV2 dialog = new UniversalDialogV2(this);
        dialog.setTitleVisible(false);
        // A null desc picks the default text from isRestartPreview: the continue wording when
        // scanning may resume, the completed wording when it may not.
        if (desc == null) {
            if (isRestartPreview) {
                desc = "扫码成功，您可以继续扫码，也可以点击返回";
            } else {
                desc = "扫码成功，扫码成功次数已完成，请点击返回";
            }
        }
        dialog.setContentText(desc);
        dialog.setCutLineEnable_content_bottom(true);
        // The back button is always added, and the continue-scanning button only when
        // isRestartPreview is true.
        dialog.addButton("返回", 2, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                BrandScanActivity.this.finish();
            }
        });
        if (isRestartPreview) {
            dialog.addButton("继续扫码", 2, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    restartPreviewAfterDelay(0L);
                }
            });
        }
        // The back key and outside touches cannot dismiss the dialog, so the user has to press a
        // button, and scanning resumes only through continue.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSize(ScreenUtil.getScreenWidth(), -2);//设置大小,宽度全屏
        // Y is the screen height minus the dialog window's height, which pins the dialog to the
        // bottom; for example, 1920 - 500 gives 1420.
        dialog.setPosition(0, ScreenUtil.getScreenHeight() - dialog.getWindowHeight());//设置位置,底部
        dialog.setInAnimation(4);
        dialog.setOutAnimation(3);
        dialog.show();
    }

    private void showToast(CharSequence content) {

        Toast.makeText(BrandScanActivity.this, content, Toast.LENGTH_SHORT).show();
    }
}
