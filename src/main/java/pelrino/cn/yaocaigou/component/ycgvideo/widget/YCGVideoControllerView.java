/*
 * Player control bar built on VideoController, with a play toggle, a seek bar counted in whole
 * seconds, current and total time labels, and a spinning loading image. updateController is the
 * refresh entry point. While the player is not ready it shows the spinner and hides the total
 * time; once ready it rescales the seek bar to the duration and copies position and buffering from
 * iPlayer. User drags turn seconds back into milliseconds, seek the player and report through the
 * optional IinProgress hooks. Play clicks go through clickPlayBtn, which toggles the player and
 * notifies OnPlayBtnClickListener. initViews must run before setViews or any update, since every
 * handler uses the views it looks up.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import pelrino.cn.R;
import pelrino.cn.libs.custom_video_player.base.VideoController;

public class YCGVideoControllerView extends VideoController {
    public ImageView playBtn;
    public TextView currentPositionTv, durationTv;
    public SeekBar mSeekBar;
    public ImageView loadingImg;
    public RotateAnimation anim;
    public OnPlayBtnClickListener playBtnClickListener;

    public YCGVideoControllerView(Context context) {
        super(context);
    }

    public YCGVideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ycg_video_player_controller_bar_view);
        playBtn = findViewById(R.id.ycg_player_ctl_iv_play_toggle);
        mSeekBar = findViewById(R.id.ycg_player_ctl_sb_progress);
        currentPositionTv = findViewById(R.id.ycg_player_ctl_tv_current);
        durationTv = findViewById(R.id.ycg_player_ctl_tv_total);
        loadingImg = findViewById(R.id.ycg_player_ctl_loading_pb);
        // Rotates about its own centre from 0 to 350 degrees. With a linear interpolator, endless
        // repeat (-1) and 700 ms per turn, it gives a steady spin while loading.
        anim = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(-1);
        anim.setDuration(700);
    }

    @Override
    public void setViews() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int beginDrag=0, endDrag=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set from updateController arrives with fromUser
                // false, so it does not feed back into the player. Progress is in seconds, so 42
                // becomes 42000 ms for seekTo, the label and the listener.
                if (fromUser) {
                    seekTo(progress * 1000);
                    currentPositionTv.setText(getVideoTimeText(progress * 1000));
                    if (_inProgress!=null) {
                        _inProgress.onChanged(progress * 1000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The listener keeps the drag's start and end positions in its own fields and
                // forwards start and end to the optional hooks around each drag.
                beginDrag = seekBar.getProgress();
                if (_inProgress!=null) {
                    _inProgress.start();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                endDrag = seekBar.getProgress();
                if (_inProgress!=null) {
                    _inProgress.end();
                }
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPlayBtn();
            }
        });
    }

    @Override
    public void portraitMode() {

    }

    @Override
    public void landscapeMode() {

    }

    @Override
    public void updateController(int position, int duration, boolean ready) {
        int miliPosition;
        if (!ready) {
            loadingImg.setVisibility(VISIBLE);
            if (anim != null) {
                loadingImg.startAnimation(anim);
            }
            durationTv.setVisibility(GONE);
        } else {
            loadingImg.setVisibility(GONE);
            loadingImg.clearAnimation();
            durationTv.setVisibility(VISIBLE);
            // The maximum is the duration in whole seconds with the remainder dropped, so 125500
            // ms gives 125. Secondary progress is reset first and then set to the buffered amount
            // in seconds when a player is attached.
            mSeekBar.setMax(duration/1000);
            mSeekBar.setSecondaryProgress(0);

            updatePlayBtnStatus();
            durationTv.setText(getVideoTimeText(duration));

            // With no player attached, the seek bar and label fall back to position zero.
            miliPosition = 0;
            if(iPlayer != null) {
                miliPosition = iPlayer.getCurrentVideoPosition();
                mSeekBar.setSecondaryProgress(iPlayer.getCurrentVideoBuffering()/1000);
            }

            mSeekBar.setProgress(miliPosition/1000 );
            currentPositionTv.setText(getVideoTimeText(miliPosition));

            updatePlayBtnStatus();
        }
    }

    /**
     * Splits milliseconds into minutes and seconds. For 3725000 ms, sec is 3725, giving 62 minutes
     * and 5 seconds; the modulo then keeps 2 minutes, so hours are not shown.
     */
    private String getVideoTimeText(int miliseconds) {
        int sec = miliseconds/1000;
        int minute = sec/60;
        int second = sec%60;
        minute %= 60;

        return String.format(Locale.US, "", minute, second);
    }

    /**
     * With no player attached the icon is left as it is. Otherwise it shows the pause icon while
     * playing and the start icon when not.
     */
    private void updatePlayBtnStatus() {
        if (iPlayer != null) {
            if(iPlayer.isVideoPlaying()) {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ycg_video_player_contorl_bar_pause_btn));
            } else {
                playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ycg_video_player_contorl_bar_start_btn));
            }
        }
    }
    /**
     * Optional drag hooks. Every call is null-checked, so they may stay unset.
     */
    public IinProgress _inProgress;
    public void setInProgress(IinProgress inProgress) {
        this._inProgress = inProgress;
    }
    public interface IinProgress{
        void start();
        void onChanged(int newProgress);
        void end();
    }
    public interface OnPlayBtnClickListener {
        void onStart();
        void onPause();
    }
    public void SetOnPlayBtnClickListener(OnPlayBtnClickListener listener) {
        this.playBtnClickListener = listener;
    }

    public void clickPlayBtn() {
        // Any state other than an attached, playing player, including no player at all, counts as
        // stopped and leads to start.
        if(iPlayer != null && iPlayer.isVideoPlaying()) {
            pause();
            if(playBtnClickListener != null) {
                playBtnClickListener.onPause();
            }
        } else {
            start();
            if(playBtnClickListener != null) {
                playBtnClickListener.onStart();
            }
        }

        updatePlayBtnStatus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the bar also disables the toggle and the seek bar, so neither takes input.
        playBtn.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }

    @Override
    public void start(){
        super.start();
        // The icon swaps as soon as start is called, without waiting for the player to report that
        // it is playing.
        playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ycg_video_player_contorl_bar_pause_btn));

    }
    @Override
    public void pause() {
        super.pause();
        playBtn.setImageDrawable(getResources().getDrawable(R.drawable.ycg_video_player_contorl_bar_start_btn));

    }
}
