package pelrino.cn.scanner.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import pelrino.cn.base.BaseActivity;

/**
 * 扫码页面的基类：打开相机预览（预览画面放在子类布局的最底层），在解码线程里用 zxing 解码预览帧，
 * 扫到后回到主线程调用 handleDecode，restartPreviewAfterDelay 开始下一次扫码；管理提示音、闲置超时。
 * 子类在 setContentViewWithViewFinderInited 中设置自己的布局，在 fixPreviewUI 中调整扫描框，
 * 在 handleDecode 中处理扫码结果。
 */
public abstract class BaseCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    public static final int MSG_DECODE = 1;
    public static final int MSG_DECODE_SUCCEEDED = 2;
    public static final int MSG_DECODE_FAILED = 3;
    public static final int MSG_RESTART_PREVIEW = 4;
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    public CameraManager cameraManager;
    public ViewfinderView viewfinderView;
    public BeepManager beepManager;
    public InactivityTimer inactivityTimer;
    public Result lastResult;
    public boolean hasSurface;
    public DisplayMetrics dm;
    public Handler handler;
    public SurfaceView surfaceView;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    // 正在取帧或解码
    public boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dm = getResources().getDisplayMetrics();
        handler = new CaptureHandler();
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
        quitDecodeThread();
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
            decodeThread = new HandlerThread("decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                    return true;
                }
            });
            cameraManager.startPreview();
            scanning = false;
            restartPreviewAndDecode();
        } catch (Exception e) {
            showToast("无法打开相机，请检查相机权限");
            finish();
        }
    }

    /**
     * 延时后继续扫码（清除上一次的结果）
     */
    public void restartPreviewAfterDelay(long delayMS) {
        handler.sendEmptyMessageDelayed(MSG_RESTART_PREVIEW, delayMS);
    }

    /**
     * 没在扫码时向相机要下一帧
     */
    public void restartPreviewAndDecode() {
        if (!scanning && decodeHandler != null && cameraManager != null && cameraManager.isOpen()) {
            scanning = true;
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
            drawViewfinder();
        }
    }

    /**
     * 停止解码线程，并丢掉它已发回的结果
     */
    public void quitDecodeThread() {
        scanning = false;
        if (decodeThread != null) {
            decodeThread.quit();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // continue
            }
            decodeThread = null;
            decodeHandler = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 在解码线程里解码一帧：扫到时把结果和扫到的画面发回主线程，否则要下一帧
     */
    public void decode(byte[] data, int width, int height) {
        CameraManager manager = cameraManager;
        PlanarYUVLuminanceSource source = manager == null ? null : manager.buildLuminanceSource(data, width, height);
        Result rawResult = null;
        if (source != null) {
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            try {
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 这一帧没有码
            }
        }
        if (rawResult == null) {
            Message.obtain(handler, MSG_DECODE_FAILED).sendToTarget();
            return;
        }
        Message message = Message.obtain(handler, MSG_DECODE_SUCCEEDED, rawResult);
        Bundle bundle = new Bundle();
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        int thumbnailHeight = source.getThumbnailHeight();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888));
        bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * 主线程收解码结果：扫到交给 handleDecode，没扫到要下一帧；restartPreviewAfterDelay 的消息开始下一次扫码
     */
    public class CaptureHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DECODE_SUCCEEDED:
                    scanning = false;
                    Bundle bundle = message.getData();
                    handleDecode((Result) message.obj, (Bitmap) bundle.getParcelable(BARCODE_BITMAP), bundle.getFloat(BARCODE_SCALED_FACTOR, 1f));
                    break;
                case MSG_DECODE_FAILED:
                    if (scanning && decodeHandler != null && cameraManager != null)
                        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                    break;
                case MSG_RESTART_PREVIEW:
                    lastResult = null;
                    restartPreviewAndDecode();
                    break;
            }
        }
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
