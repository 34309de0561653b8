// Stand-in for zxing's Android client (not published to any registry), in the customised form the
// app uses: the camera behind the scan screens and the framing rectangle codes are read in. A camera
// is a device: this one sees the picture in the file that the setting ysb.camera.image names (a Java
// system property; another file named there is another picture held up to it). Each preview frame
// asked for is that picture in a camera's NV21 form (the luminance plane, then the chroma plane at
// grey), handed on about ten times a second on the main thread, as a camera's one-shot preview
// callback is. The picture fills the framing rectangle, so buildLuminanceSource reads the whole
// frame. Without the setting there is no camera: openDriver() fails with an IOException, and
// getFramingRect() answers null while no camera is open (the scan screens then keep their own
// frame). The torch has nothing to light.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {
    /** Width of the framing rectangle, as a fraction of the screen width. */
    public static float screenradioofwidth = 0.7f;
    /** Width over height of the framing rectangle. */
    public static float widthVsheight = 1.0f;

    private static final long FRAME_INTERVAL_MS = 100;

    private final Context context;
    private final Handler previewHandler = new Handler(Looper.getMainLooper());
    private String picture;
    private byte[] frame;
    private int width;
    private int height;
    private boolean open;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        see();
        open = true;
    }

    /** Reads the picture in front of the camera when it is another than the one seen last. */
    private void see() throws IOException {
        String path = System.getProperty("ysb.camera.image");
        if (path == null || path.isEmpty()) {
            throw new IOException("no camera");
        }
        if (path.equals(picture)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("no picture at " + path);
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            nv21[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
        for (int i = pixels.length; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        frame = nv21;
        picture = path;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        stopPreview();
        open = false;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler.removeCallbacksAndMessages(null);
    }

    public void setTorch(boolean on) {
    }

    /** The next preview frame goes to the handler as message (arg1 width, arg2 height, obj the NV21 data). */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (!previewing) {
            return;
        }
        try {
            see();
        } catch (IOException e) {
            // no other picture: the camera still sees the last one
        }
        final byte[] data = frame;
        final int w = width, h = height;
        previewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(message, w, h, data).sendToTarget();
            }
        }, FRAME_INTERVAL_MS);
    }

    /** The frame on the screen: widthRatio of its width, centred, as tall as widthVsHeight makes it; null while no camera is open. */
    public synchronized Rect getFramingRect(float widthVsHeight, float widthRatio) {
        if (!open) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int frameWidth = (int) (dm.widthPixels * widthRatio);
        int frameHeight = (int) (frameWidth / widthVsHeight);
        int left = (dm.widthPixels - frameWidth) / 2;
        int top = dm.widthPixels * 400 / 1129;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
