/*
 * Overlay that shows a time text and a progress bar for a drag-to-seek position. setDuration sets
 * the bar's maximum in milliseconds, and update moves the bar and the hh:mm:ss text. update does
 * nothing until a positive duration has been set.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import pelrino.cn.R;

/**
 * 视频拖动进度条
 */

public class YXXCoursePlayerSlideProgressBar extends FrameLayout
{

    public TextView tv_time;
    public ProgressBar pb_progress;

    public int duration;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCoursePlayerSlideProgressBar(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public YXXCoursePlayerSlideProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 资源样式
     */
    public YXXCoursePlayerSlideProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 格式化时间
     *
     * @param duration 时间（毫秒）
     */
    private String getTimeString(int duration)
    {
        // For example, 3725000 ms gives sec 3725, s 5, m 2 and h 1, formatted as "01:02:05"; hours
        // are not wrapped at 24, and Locale.US keeps the digits ASCII.
        int sec = duration / 1000;
        int s = sec % 60;
        int m = (sec / 60) % 60;
        int h = (sec / 60) / 60;

        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    /**
     * 初始化页面
     */
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.yaoxuexi_course_player_slide_progress_bar, this);

        tv_time = (TextView) findViewById(R.id.yxx_course_player_slide_progress_tv_time);
        pb_progress = (ProgressBar) findViewById(R.id.yxx_course_player_slide_progress_pb_progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes every touch that reaches this view, so touches on the overlay do
        // not fall through to sibling views below it.
        return true;
    }

    /**
     * 设置视频时长
     *
     * @param duration 时长
     */
    public void setDuration(int duration)
    {
        // Zero or negative durations are ignored, and the previous duration stays in effect.
        if (duration <= 0)
        {
            return;
        }

        YXXCoursePlayerSlideProgressBar.this.duration = duration;
        pb_progress.setMax(duration);
    }

    /**
     * 播放事件
     *
     * @param currentPosition 当前播放时间
     */
    public void update(int currentPosition)
    {
        if (duration == 0)
        {
            return;
        }

        tv_time.setText(getTimeString(currentPosition));
        // Unlike the control bar, this bar's progress stays in milliseconds, matching the maximum
        // set in setDuration.
        pb_progress.setProgress(currentPosition);
    }
}
