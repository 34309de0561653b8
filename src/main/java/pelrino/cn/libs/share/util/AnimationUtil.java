/*
 * Starts a 3D flip on a view, pivoting on the screen's centre rather than on the view's own
 * centre, and reports progress through the caller's animation listener.
 */
package pelrino.cn.libs.share.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import pelrino.cn.config.AppConfig;

/**
 * 动画实现
 */
public class AnimationUtil {
	
	/**
     * 以屏幕中心为轴对视图做3D翻转
     */
    public static void applyRotation(View v, final float fromDegrees, final float toDegrees, Animation.AnimationListener animationListener) {
        final float centerX = AppConfig.getScreenWidth() / 2.0f;
        final float centerY = AppConfig.getScreenHeight() / 2.0f;
        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // Fill-after keeps the view at the end angle, so a 0 to 90 degree turn leaves it edge-on
        // until it is hidden.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(animationListener);
        v.startAnimation(rotation);
    }
}
