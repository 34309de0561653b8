package pelrino.cn.scanner.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import pelrino.cn.base.BaseActivity;

/**
 * 扫码页面的基类：打开相机预览（预览画面放在子类布局的最底层），管理提示音、闲置超时。
 * 子类在 setContentViewWithViewFinderInited 中设置自己的布局，在 fixPreviewUI 中调整扫描框，
 * 在 handleDecode 中处理扫码结果。
 */
public abstract class BaseCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    public CameraManager cameraManager;
    public ViewfinderView viewfinderView;
    public BeepManager beepManager;
    public InactivityTimer inactivityTimer;
    public Result lastResult;
    public boolean hasSurface;
    public DisplayMetrics dm;
    public Handler handler;
    public SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dm = getResources().getDisplayMetrics();
        handler = new Handler();
        hasSurface = false;
        beepManager = new BeepManager(this);
        inactivityTimer = new InactivityTimer(this);
        setContentViewWithViewFinderInited();
        addPreviewSurface();
    }

    /**
     * 相机预览画面放在子类布局的最底层
     */
    private void addPreviewSurface() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0)
            return;
        View root = content.getChildAt(0);
        surfaceView = new SurfaceView(this);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            content.addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 相机在 onResume 时创建，onPause 时释放
        cameraManager = new CameraManager(getApplication());
        lastResult = null;
        fixPreviewUI(null);
        if (surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
            }
        }
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        inactivityTimer.onPause();
        if (cameraManager != null)
            cameraManager.closeDriver();
        if (!hasSurface && surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        beepManager.close();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
        fixPreviewUI(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 打开相机，失败时提示并关闭页面
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null || cameraManager == null)
            return;
        if (cameraManager.isOpen())
            return;
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            showToast("无法打开相机，请检查相机权限");
            finish();
        }
    }

    /**
     * 延时后继续扫码（清除上一次的结果）
     */
    public void restartPreviewAfterDelay(long delayMS) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastResult = null;
            }
        }, delayMS);
    }

    /**
     * 设置布局，并初始化 viewfinderView 等扫描框控件
     */
    public abstract void setContentViewWithViewFinderInited();

    /**
     * 调整扫描框位置，surfaceHolder 为 null 时按屏幕宽度计算
     */
    public abstract void fixPreviewUI(SurfaceHolder surfaceHolder);

    /**
     * 扫码成功：记下结果，重新开始闲置计时，提示音和振动。子类在此基础上处理扫到的码
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        lastResult = rawResult;
        beepManager.playBeepSoundAndVibrate();
    }

    public void drawViewfinder() {
        if (viewfinderView != null)
            viewfinderView.invalidate();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 扫码成功的提示音和振动
     */
    public static class BeepManager {
        public Context mContext;
        public ToneGenerator toneGenerator;

        public BeepManager(Context context) {
            mContext = context;
        }

        public synchronized void playBeepSoundAndVibrate() {
            try {
                if (toneGenerator == null)
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            try {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.vibrate(200L);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        public synchronized void close() {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }

    /**
     * 一段时间（5 分钟）没有扫码时关闭页面，以免相机一直开着
     */
    public static class InactivityTimer {
        public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
        public final Activity activity;
        public final Handler timerHandler = new Handler();
        public final Runnable finishTask;

        public InactivityTimer(final Activity activity) {
            this.activity = activity;
            this.finishTask = new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            };
            onActivity();
        }

        public void onActivity() {
            timerHandler.removeCallbacks(finishTask);
            timerHandler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }

        public void onPause() {
            timerHandler.removeCallbacks(finishTask);
        }

        public void onResume() {
            onActivity();
        }

        public void shutdown() {
            timerHandler.removeCallbacks(finishTask);
        }
    }
}
