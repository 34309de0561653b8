/*
 * Evaluates a quadratic Bézier curve for a property animation, mapping animation progress to a
 * point on the curve through the start, control and end points fixed at construction.
 */
package pelrino.cn.yaocaigou.widgets.addcartanimation;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

/**
 * 二次贝塞尔曲线类型估值器
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator implements TypeEvaluator<PointF> {

    public PointF[] points;

    /***
     * 只接受三个点
     *
     * @param points 起点,控制点和终点
     */
    public  BezierEvaluator(PointF ... points) {
        // Exactly three points are needed (start, control, end); any other count throws.
        if(points.length != 3)throw new IllegalArgumentException("只演示三次方贝赛尔曲线");
        this.points = points;
    }

    /**
     * The start and end values from the animator are ignored in favour of the stored points. At f
     * = 0.5 the weights are 0.25, 0.5 and 0.25, so x values 100, 200 and 340 give 210.
     */
    @Override
    public PointF evaluate(float f, PointF pointF, PointF pointF1) {

        PointF point0 = points[0]; //起点
        PointF point1 = points[1]; //控制点
        PointF point2 = points[2]; //终点
        //公式：B(t)=P0 * (1-t)^2 + 2 * t * (1-t) * p1 + t^2 * p2
        PointF pointF2 = new PointF();
        pointF2.x = (float) (point0.x * Math.pow(1 - f,2)
                + 2 * point1.x * f * Math.pow(1 - f,1)
                + point2.x * Math.pow(f,2));
        pointF2.y = (float) (point0.y * Math.pow(1 - f,2)
                + 2 * point1.y * f * Math.pow(1 - f,1)
                + point2.y * Math.pow(f,2));
        return pointF2;
    }
}
