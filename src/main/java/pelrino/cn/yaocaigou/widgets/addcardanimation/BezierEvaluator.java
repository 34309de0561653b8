/*
 * Computes points on a quadratic Bézier curve for a PointF animation, using the three points given
 * to the constructor, which rejects any other count with IllegalArgumentException.
 */
package pelrino.cn.yaocaigou.widgets.addcardanimation;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

/**
 * 贝塞尔曲线计算器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator  implements TypeEvaluator<PointF> {

    private PointF[] points;

    public BezierEvaluator(PointF... p){
        if(p.length!=3){
            throw new IllegalArgumentException("只演示三次方贝赛尔曲线");
        }
        this.points=p;
    }

    @Override
    public PointF evaluate(float time, PointF startValue,
                           PointF endValue) {
        float timeLeft = 1.0f - time;
        PointF point = new PointF();//结果
        PointF point0=points[0];//起点
        PointF point1=points[1];//控制点
        PointF point2=points[2];//终点

        // Applies (1-t)²·p0 + 2t(1-t)·p1 + t²·p2, so t=0 gives p0 and t=1 gives p2. At t=0.5 the
        // result is 0.25·p0 + 0.5·p1 + 0.25·p2, for example (200, 100) for p0 (0, 0), p1 (200,
        // 200) and p2 (400, 0).
        point.x = (float)( point0.x * Math.pow(timeLeft, 2.0)
                + point1.x * 2.0f * time * Math.pow(timeLeft, 1.0)
                + point2.x * Math.pow(time, 2.0));

        point.y = (float) (point0.y * Math.pow(timeLeft, 2.0)
                + point1.y * 2.0f * time * Math.pow(timeLeft, 1.0)
                + point2.y * Math.pow(time, 2.0));
        return point;
    }
}
