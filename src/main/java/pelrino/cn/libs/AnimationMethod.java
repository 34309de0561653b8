/*
 * Wraps view animations for fading, scaling and sliding: each method builds an AnimationSet
 * holding one animation with the given duration and start delay, starts it on the view, and uses
 * listener callbacks to set visibility at start and end. All three share the instance's
 * ifAnimationDuring flag, which is true between an animation's start and end callbacks.
 */
package pelrino.cn.libs;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画封装类
 */
public class AnimationMethod {

    /**
     * Shared by every animation started through this instance, so when animations overlap, the
     * first one to end clears it while the others are still running.
     */
    public boolean ifAnimationDuring = false;
    public void alphaView(final View view, float from, float to, int duration, int delay, final boolean ifInvisible){
        AnimationSet animationSet=new AnimationSet(true);
        AlphaAnimation alphaAnimation=new AlphaAnimation(from ,to);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ifAnimationDuring = true;
                // Unless the view is meant to disappear, it is shown once the delay elapses, so
                // fading in works on a view that was hidden.
                if(!ifInvisible)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ifAnimationDuring = false;
                // Without ifInvisible the view stays VISIBLE, and because fillAfter is not set it
                // returns to full opacity when the animation ends.
                if(ifInvisible){
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        animationSet.setDuration(duration);
        animationSet.setStartOffset(delay);
        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * 缩放动画
     */
    public void scaleView(final View view, float startX, float endX, float startY, float endY, int duration, int delay, boolean ifHorizontal, final boolean ifInvisible)
    {    AnimationSet animationSet=new AnimationSet(true);
        // The pivot is the view's own top-left corner (0 of its width and height), so the view
        // grows or shrinks toward that corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(startX, endX, startY , endY,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ifAnimationDuring = true;
                if(!ifInvisible)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ifAnimationDuring = false;
                // Hiding here uses GONE, so unlike the other two methods the view also gives up
                // its layout space.
                view.setVisibility(ifInvisible?View.GONE:View.VISIBLE);
            }
        });

        animationSet.setDuration(duration);
        animationSet.setStartOffset(delay);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);

    }

    /**
     * 移动动画
     */
    public void slideview(final View view, float fromX, float toX, float fromY, float toY, int duration , int delay, final boolean ifRePosition, final boolean ifInvisible){
        AnimationSet animationSet=new AnimationSet(true);

        // The float constructor treats these offsets as absolute pixels measured from the view's
        // current position.
        TranslateAnimation slideAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ifAnimationDuring = true;
                if(!ifInvisible)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ifAnimationDuring = false;

                // Without repositioning, the view jumps back when the animation ends; moving its
                // layout bounds by the end offset keeps it where it stopped, e.g. left 100 with
                // toX 50 becomes left 150.
                if (!ifRePosition) {
                    //动画结束后，将控件布置到移动后的位置
                    int left = view.getLeft() + (int)toX;
                    int top = view.getTop() + (int)toY;
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // Clearing the animation first stops the finished translation from being drawn
                    // on top of the new bounds.
                    view.clearAnimation();
                    view.layout(left, top, left + width, top + height);
                }

                view.setVisibility(ifInvisible?View.INVISIBLE:View.VISIBLE);
            }
        });

        animationSet.setDuration(duration);
        animationSet.setStartOffset(delay);
        animationSet.addAnimation(slideAnimation);
        view.startAnimation(animationSet);
    }


}
