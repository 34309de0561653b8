/*
 * Builds curved flight paths from one screen position to another and hands them to a TopView
 * through its AnimationInfo builder, along with a drawable and an end callback. Each path is given
 * as a start, control and end point. All positions come from getLocationInWindow, so every point
 * is in window coordinates. Each end callback calls the caller's listener first and then
 * clearAnimation on the TopView.
 */
package pelrino.cn.yaocaigou.widgets.addcartanimation;

import android.graphics.PointF;
import android.view.View;

import pelrino.cn.R;

/**
 * @desc 加入购物车抛物线动画辅助
 */
public class AddAnimationHelp {
    public interface EndAnimationListener {
        void endListener();
    }

    /**
     * 设置抛物线动画
     */
    public static void setProductAddAnimation(View fromView,View toView,  final TopView topView,final EndAnimationListener endAnimationListener) {

        // getLocationInWindow fills the array with the view's top-left x and y within the window.
        int [] fvLoc = new int[]{0,0};
        fromView.getLocationInWindow(fvLoc);

        int [] tvLoc = new int[]{0,0};
        toView.getLocationInWindow(tvLoc);

        //构造动画的起点,终点和控制点
        PointF point0 = new PointF(fvLoc[0] , fvLoc[1]); //起点
        // The end point is centred on the target and lies two of its heights above its top; a
        // target at (300, 1000) that is 80 wide and 60 tall gives (340, 880).
        PointF point2 = new PointF(tvLoc[0] + toView.getWidth() / 2 , tvLoc[1] - toView.getHeight() * 2); //终点
        //控制点的一般情况为横坐标取起点与终点的中间，纵坐标取起点与终点中任意小一点的，这里直接-400（写死）
        PointF point1 = new PointF((fvLoc[0] + tvLoc[0]) / 2, fvLoc[1] - 400);

        //添加动画
        topView.add(new TopView.AnimationInfo.Builder()
                .callback(new TopView.AnimationCallback() {
                    @Override
                    public void animationEnd() {
                        // With a null listener, clearAnimation is skipped as well.
                        if (endAnimationListener != null) {
                            endAnimationListener.endListener();
                            topView.clearAnimation();
                        }
                    }
                }).resId(R.drawable.bg_circle_shopping_card)
                .p0(point0)
                .p1(point1)
                .p2(point2)
                .create());
    }

    /**
     * 添加到批发单
     */
    public static void setWholesaleListAddAnimation(View fromView,View toView, final TopView topView,final EndAnimationListener endAnimationListener) {

        int [] fvLoc = new int[]{0,0};
        fromView.getLocationInWindow(fvLoc);

        int [] tvLoc = new int[]{0,0};
        toView.getLocationInWindow(tvLoc);

        //构造动画的起点,终点和控制点
        PointF point0 = new PointF(fvLoc[0] + fromView.getWidth() / 2, fvLoc[1] - fromView.getHeight() / 2); //起点
        // The control point takes the target's left x at the start's height, so the path runs
        // sideways first and then bends toward the target.
        PointF point1 = new PointF(tvLoc[0], fvLoc[1] - fromView.getHeight() / 2); //控制点
        // The end point is the target's horizontal centre, one full height above its top.
        PointF point2 = new PointF(tvLoc[0] + toView.getWidth() / 2 , tvLoc[1] - toView.getHeight());

        //添加动画
        topView.add(new TopView.AnimationInfo.Builder()
                .callback(new TopView.AnimationCallback() {
                    @Override
                    public void animationEnd() {
                        if (endAnimationListener != null) {
                            endAnimationListener.endListener();
                            topView.clearAnimation();
                        }
                    }
                }).resId(R.drawable.bg_circle_shopping_card)
                .p0(point0)
                .p1(point1)
                .p2(point2)
                .create());


    }
    /**
     * This overload uses fixed 20 px offsets instead of view sizes; fvLoc (100, 900) and tvLoc
     * (300, 200) give start (120, 880), control (300, 880) and end (320, 180).
     */
    public static void setWholesaleListAddAnimation(int [] fvLoc,int [] tvLoc, final TopView topView,final EndAnimationListener endAnimationListener) {


        //构造动画的起点,终点和控制点
        PointF point0 = new PointF(fvLoc[0] + 20, fvLoc[1] - 20); //起点
        PointF point1 = new PointF(tvLoc[0], fvLoc[1] - 20); //控制点
        PointF point2 = new PointF(tvLoc[0] + 20, tvLoc[1] - 20);

        //添加动画
        topView.add(new TopView.AnimationInfo.Builder()
                .callback(new TopView.AnimationCallback() {
                    @Override
                    public void animationEnd() {
                        if (endAnimationListener != null) {
                            endAnimationListener.endListener();
                            topView.clearAnimation();
                        }
                    }
                }).resId(R.drawable.bg_circle_shopping_card)
                .p0(point0)
                .p1(point1)
                .p2(point2)
                .create());


    }
}
