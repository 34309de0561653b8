/*
 * Base activity that adds itself to the application's task list on create and removes itself on
 * finish and destroy. It locks the screen to portrait below Android O and offers toast and
 * loading-dialog helpers. When enabled through setHorizontalSlideEnable, it also detects a quick
 * horizontal swipe. dispatchTouchEvent decides for each gesture whether the movement is flat
 * enough, and if so takes the moves away from child views. onTouchEvent then measures the speed
 * and calls the OnHorizontalSlideListener once. The two methods share the volatile gesture fields,
 * and ACTION_DOWN resets them at the start of each gesture.
 */
package com.eltetor.baseview;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public abstract class TITActivity extends  FragmentActivity {

    /**
     * 最小识别滑动距离
     */
    public static final int MIN_SLIDE_DISTANCE = 50;
    /**
     * 最小识别速度
     */
    public static final int MIN_SLIDE_SPEED = 800;

    /**
     * 最大识别滑动时间
     */
    public static final int MAX_SLIDE_TIME = 500;
    /**
     * 最大识别滑动角度
     */
    public static final int MAX_SLIDE_DEGREE = 30;

    /**
     * Called at most once per gesture, from onTouchEvent, and only when a listener is set and
     * slide detection is enabled.
     */
    public interface OnHorizontalSlideListener{
        /**
         * 从左向右滑动
         */
        void slideLeftToRight();

        /**
         * 从右向左滑动
         */
        void slideRightToLeft();
    }

    public static final Map<Class, List<Class> > rulesMap = new HashMap<Class, List<Class>>();

    /**
     * Gesture state shared by dispatchTouchEvent and onTouchEvent. isSlideStart marks a gesture
     * claimed as a horizontal slide, and isSlideFinished marks one that was rejected, timed out or
     * already reported. downPoint and startSlideTime record where and when the gesture began.
     */
    public volatile boolean isSlideStart = false;
    public volatile boolean isSlideFinished = false;
    public volatile boolean isSlideEnable = false;
    public volatile Point downPoint;
    public volatile long startSlideTime;
    /**
     * Obtained lazily in onTouchEvent and recycled in onDestroy and setHorizontalSlideEnable,
     * which set it back to null so a fresh one is obtained later.
     */
    public volatile VelocityTracker mVelocityTracker = null;

    public OnHorizontalSlideListener mOnHorizontalSlideListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Calls on e.a, keyed by the class name, surround super.onCreate, and the activity is then
        // added to the application's task list.
        String name = getClass().getName();
        e.a.a(name);
        super.onCreate(savedInstanceState);
        TITApplication.mInstance.addActivityIntoTask(this);
        String name1 = getClass().getName();
        e.a.b(name1);
    }

    @Override
    public void finish() {

        String name = getClass().getName();
        e.a.j(name);
        // Removal happens here and again in onDestroy, so an activity destroyed without finish()
        // still leaves the task list.
        TITApplication.mInstance.removeActivityFromTask(this);
        super.finish();
    }

    /**
     * 隐藏loading框
     */
    public void hideLoadingView(){

        LoadingDialogManager.mInstance.dismissDialog();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        TITApplication.mInstance.removeActivityFromTask(this);
        String logTag = getLocalClassName() + " goodbye";
        // Returns the tracker to the system pool; setting it to null keeps a later onTouchEvent
        // from using the recycled object.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void onPause() {

        String name = getClass().getName();
        e.a.g(name);
        super.onPause();
        String name1 = getClass().getName();
        e.a.h(name1);
    }

    @Override
    public void onRestart() {

        String name = getClass().getName();
        e.a.i(name);
        super.onRestart();
    }

    @Override
    public void onResume() {

        String name = getClass().getName();
        e.a.e(name);
        super.onResume();
        String logTag = getLocalClassName() + " onResume";
        // The orientation is locked to portrait only below API 26; newer versions keep the
        // orientation otherwise requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 支持竖屏，禁用横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String name1 = getClass().getName();
        e.a.f(name1);
    }

    @Override
    public void onStart() {

        String name = getClass().getName();
        e.a.c(name);
        super.onStart();
        String name1 = getClass().getName();
        e.a.d(name1);
    }

    @Override
    public void onStop() {

        c agent = e.a;
        super.onStop();
    }

    public Toast showToast(String msg) {

        // A null or empty message shows nothing and returns null, so callers must check the result
        // before using it, for example to cancel the toast.
        if (msg == null || msg.isEmpty()) {
            return null;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public void showLoadingView() {

        // Both overloads go through the shared LoadingDialogManager instance, which
        // hideLoadingView also uses to dismiss the dialog.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
    }

    public void showLoadingView(LoadingDialogManager.OnCancelListener onCancelListener) {

        LoadingDialogManager.mInstance.showLoadingDialog(this, onCancelListener);
    }

    /**
     * 根据两个坐标值，计算出该两点间的角度
     */
    public int computeAngle(Point downPoint, Point upPoint) {

        // 999999 is a sentinel above any real angle; dispatchTouchEvent treats anything above 360
        // as not yet decided.
        if (downPoint == null || upPoint == null) {
            return 999999;
        }

        double a = Math.pow(downPoint.x - upPoint.x, 2.0);
        double b = Math.pow(downPoint.y - upPoint.y, 2.0);

        // The distance is truncated to whole pixels, and moves shorter than MIN_SLIDE_DISTANCE
        // (50) are too short to judge.
        int c = (int) Math.sqrt(b + a);
        if(c < MIN_SLIDE_DISTANCE){
            return 999999;
        }
        // The angle from the horizontal is asin(|dy| / distance), from 0 to 90 degrees. Because
        // |dy| is a whole number no larger than the true distance, it never exceeds the truncated
        // distance, so the ratio stays within asin's range. Example: down (0,0) and now (60,20)
        // give distance 63, and asin(20/63) is about 18.5, returned as 18, which counts as
        // horizontal.
        int v = Math.abs(upPoint.y - downPoint.y);
        return (int) Math.toDegrees(Math.asin(v / (double) (c)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With detection off, every event follows the normal dispatch path.
        if(!isSlideEnable){
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture resets the flags and the start time; the down event still reaches the
            // view hierarchy, but the activity reports it as not consumed.
            downPoint = new Point((int)ev.getX(), (int)ev.getY());
            isSlideFinished = false;
            isSlideStart = false;
            startSlideTime = System.currentTimeMillis();
            super.dispatchTouchEvent(ev);
            return false;
        }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(isSlideFinished){
                return super.dispatchTouchEvent(ev);
            }
             //计算滑动轨迹的角度
            Point nowPoint = new Point((int)ev.getX(), (int)ev.getY());
            // Until the finger has moved 50 pixels, the sentinel comes back and moves go to the
            // views as usual; the first move that can be judged decides the gesture.
            int angle = computeAngle(downPoint, nowPoint);
            if (angle > 360) {
                return super.dispatchTouchEvent(ev);
            }
            // Steeper than 30 degrees: the gesture is given up for the rest of its moves and
            // handled normally.
            if(angle > MAX_SLIDE_DEGREE){
                isSlideFinished = true;
                return super.dispatchTouchEvent(ev);
            }else{
                isSlideStart = true;
            }
            // A flat move is routed to onTouchEvent and consumed, so child views stop receiving
            // the moves.
            onTouchEvent(ev);
            return true;
        }else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a claimed slide sends its up event to onTouchEvent, and clearing isSlideStart
            // lets the next gesture start unclaimed.
            if(isSlideStart){
                isSlideStart = false;
            }else{
                return super.dispatchTouchEvent(ev);
            }
            onTouchEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The time is measured from the last ACTION_DOWN, and a gesture lasting over
        // MAX_SLIDE_TIME (500 ms) is ended and ignored. This check comes before the enable check,
        // and the method can also be reached from super.dispatchTouchEvent when no view consumes
        // an event.
        long slideTime = System.currentTimeMillis() - startSlideTime;
        if(slideTime > MAX_SLIDE_TIME){
            isSlideFinished = true;
        }
        if(isSlideFinished){
            return false;
        }

        if(!isSlideEnable){
            return super.onTouchEvent(event);
        }
        int xVelocity = 0;
        if(mVelocityTracker == null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Each event of the claimed slide is fed to the tracker so the velocity reflects the
        // movement.
        mVelocityTracker.addMovement(event);
        // With no recorded start point, this event becomes the start and nothing is judged yet.
        if(downPoint == null){
            downPoint = new Point((int)event.getX(), (int)event.getY());
            return true;
        }
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            int upX = (int)event.getX();

            // The direction comes from comparing the current x with the down point; an unchanged x
            // counts as leftward.
            if(upX > downPoint.x){
                //向右滑动
                mVelocityTracker.computeCurrentVelocity(1000); // 1000 代表每秒1000个像素速度
                xVelocity = (int)(mVelocityTracker.getXVelocity());
                // Rightward velocity must exceed MIN_SLIDE_SPEED (800 px/s). For example, a steady
                // 120 px per 100 ms is about 1200 px/s and fires, while 60 px per 100 ms is about
                // 600 px/s and waits for a faster move.
                if(xVelocity <= MIN_SLIDE_SPEED){
                    return true;
                }
                if(mOnHorizontalSlideListener == null){
                    return true;
                }
                mOnHorizontalSlideListener.slideLeftToRight();

            }else{
                //向左滑动
                mVelocityTracker.computeCurrentVelocity(1000); // 1000 代表每秒1000个像素速度
                // Leftward velocity is negative, so its magnitude is compared with the same
                // threshold.
                xVelocity = (int)(Math.abs(mVelocityTracker.getXVelocity()));
                if(xVelocity <= MIN_SLIDE_SPEED){
                    return true;
                }
                if(mOnHorizontalSlideListener == null){
                    return true;
                }
                mOnHorizontalSlideListener.slideRightToLeft();
            }
            // Marks the slide as reported, so later moves of the same gesture return false before
            // reaching the listener again.
            isSlideFinished = true;
        }
        return true;
    }

    public void setHorizontalSlideEnable(boolean isEnable){

        // Switching in either direction discards the tracker and the start point, so the next
        // gesture begins fresh.
        isSlideEnable = isEnable;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        downPoint = null;
    }

    public void setOnHorizontalSlideListener(OnHorizontalSlideListener listener){

        mOnHorizontalSlideListener = listener;
    }
}
