// Stand-in for zxing's Android client (not published to any registry), in the customised form the
// app uses: the camera behind the scan screens and the framing rectangle codes are read in. No
// camera is reachable here: openDriver() fails with an IOException, the torch stays off, and as the
// framing rectangle is known only from an open camera, getFramingRect() answers null (the scan
// screens then keep their own frame).
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    /** Width of the framing rectangle, as a fraction of the screen width. */
    public static float screenradioofwidth = 0.7f;
    /** Width over height of the framing rectangle. */
    public static float widthVsheight = 1.0f;

    public CameraManager(Context context) {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera");
    }

    public boolean isOpen() {
        return false;
    }

    public void closeDriver() {
    }

    public void setTorch(boolean on) {
    }

    public Rect getFramingRect(float widthVsHeight, float widthRatio) {
        return null;
    }
}
