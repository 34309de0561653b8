/*
 * Overlay that shows a seek position while sliding: a progress bar scaled to the video duration
 * and an hh:mm:ss label. Every constructor inflates the same layout into the frame and binds both
 * views. setDuration must receive a positive value before update does anything, and the view
 * consumes every touch so gestures don't reach views beneath it.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import pelrino.cn.R;

public class CPAEduVideoSlideProgressBar extends FrameLayout
{
    public int duration;
    public ProgressBar pb_progress;
    public TextView tv_time;

    public CPAEduVideoSlideProgressBar(Context context)
    {
        super(context);
        init();
    }

    public CPAEduVideoSlideProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CPAEduVideoSlideProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.cpaedu_videoplayer_slide_progress_bar, this);
        tv_time = (TextView) findViewById(R.id.cpaedu_player_slide_progress_tv_time);
        pb_progress = (ProgressBar) findViewById(R.id.cpaedu_player_slide_progress_pb_progress);
    }

    /**
     * Turns milliseconds into hours, minutes and seconds: 3725000 ms is 3725 s, giving 1 h, 2 min,
     * 5 s and "01:02:05". Locale.US keeps the digits ASCII on any device locale.
     */
    private String getTimeString(int millionSeconds)
    {
        int seconds = millionSeconds / 1000;
        int hour = seconds / 60 / 60;
        int minute = seconds / 60 % 60;
        seconds %= 60;
        String text = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, seconds);
        return text;
    }

    /**
     * Returning true consumes each touch, so taps on the overlay never fall through to the player
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    /**
     * Non-positive durations are ignored, so an earlier valid duration and bar maximum stay in
     * place.
     */
    public void setDuration(int duration)
    {
        if (duration <= 0)
            return;
        this.duration = duration;
        pb_progress.setMax(duration);
    }

    /**
     * Does nothing until setDuration has stored a positive value. The position must be in
     * milliseconds, the same unit as the bar maximum.
     */
    public void update(int currentPosition)
    {
        if (duration == 0)
            return;
        tv_time.setText(getTimeString(currentPosition));
        pb_progress.setProgress(currentPosition);
    }
}
