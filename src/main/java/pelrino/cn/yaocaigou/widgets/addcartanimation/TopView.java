package pelrino.cn.yaocaigou.widgets.addcartanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * @desc 加入购物车动画的顶层视图
 * 盖在 Activity 内容层(android.R.id.content)之上，不拦截触摸；
 * 每次 add() 放入一个小图，沿 p0(起点) -> p1(控制点) -> p2(终点) 的二次贝塞尔曲线移动，到达后移除并回调
 */
public class TopView extends FrameLayout {

    /**
     * 动画时长(毫秒)
     */
    private static final long DURATION = 600;

    public TopView(Context context) {
        super(context);
    }

    /**
     * 建立在顶部：把一个铺满的 TopView 加到 Activity 内容层的最上面
     */
    public static TopView attach2Window(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        TopView topView = new TopView(activity);
        contentView.addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return topView;
    }

    /**
     * 添加一个抛物线动画；点的坐标为窗口坐标(getLocationInWindow)
     */
    public void add(final AnimationInfo info) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(info.resId);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //窗口坐标换算到本视图内的坐标
        final int[] selfLoc = new int[]{0, 0};
        getLocationInWindow(selfLoc);

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(info.p0, info.p1, info.p2), info.p0, info.p2);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                imageView.setX(point.x - selfLoc[0]);
                imageView.setY(point.y - selfLoc[1]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(imageView);
                if (info.callback != null) {
                    info.callback.animationEnd();
                }
            }
        });
        imageView.setX(info.p0.x - selfLoc[0]);
        imageView.setY(info.p0.y - selfLoc[1]);
        animator.start();
    }

    /**
     * 动画结束回调
     */
    public interface AnimationCallback {
        void animationEnd();
    }

    /**
     * 一次动画的参数：图片资源、起点、控制点、终点和结束回调
     */
    public static class AnimationInfo {
        public int resId;
        public PointF p0;
        public PointF p1;
        public PointF p2;
        public AnimationCallback callback;

        public static class Builder {
            private final AnimationInfo info = new AnimationInfo();

            public Builder resId(int resId) {
                info.resId = resId;
                return this;
            }

            public Builder p0(PointF p0) {
                info.p0 = p0;
                return this;
            }

            public Builder p1(PointF p1) {
                info.p1 = p1;
                return this;
            }

            public Builder p2(PointF p2) {
                info.p2 = p2;
                return this;
            }

            public Builder callback(AnimationCallback callback) {
                info.callback = callback;
                return this;
            }

            public AnimationInfo create() {
                return info;
            }
        }
    }
}
