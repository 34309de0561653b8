/*
 * Player control bar that keeps two parallel sets of widgets, one for landscape and one for
 * portrait, and shows only one set at a time through landscapeMode and portraitMode. initViews
 * binds every widget from the layout, and setViews then wires the play toggles, orientation
 * buttons and seek bars to the inherited playback calls. updateController pushes position,
 * duration and playing state into both sets, so whichever set becomes visible is already current.
 * Seek bars count whole seconds while player positions are milliseconds, hence dividing by 1000
 * going in and multiplying by 1000 coming out. The isPlayAllChapterComplete flag, set from
 * outside, makes the next play tap restart playback instead of resuming it.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.custom_video_player.YSBMediaPlayer;
import pelrino.cn.libs.custom_video_player.base.IPlayer;
import pelrino.cn.libs.custom_video_player.base.OnPLScreenSwitch;
import pelrino.cn.libs.custom_video_player.base.VideoController;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoHelper;

public class CPAEduVideoControlBar extends VideoController
{

    /**
     * Root containers of the two widget sets; only these two have their visibility switched, and
     * the children follow.
     */
    public LinearLayout ll_landscape;
    public LinearLayout ll_portrait;

    public ImageView iv_playToggleLandscape;
    public ImageView iv_playTogglePortrait;

    public ImageView iv_portrait;
    public ImageView iv_landscape;
    public ImageView iv_share;
    public ImageView iv_nextLandscape;

    public TextView tv_currentLandscape;
    public TextView tv_currentPortrait;
    public TextView tv_totalLandscape;
    public TextView tv_totalPortrait;

    public SeekBar sb_landscape;
    public SeekBar sb_portrait;

    public OnPLScreenSwitch onPLScreenSwitchListener;

    /**
     * When true, the next tap on a play toggle calls rePlay instead of start, and the tap clears
     * the flag so later taps resume normally.
     */
    public boolean isPlayAllChapterComplete = false;

    public CPAEduVideoControlBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void initViews()
    {
        // Every field is assigned here, and setViews and updateController dereference them, so
        // this must run before either of them.
        setContentView(R.layout.cpaedu_videoplayer_controller_bar_layout);

        ll_landscape = (LinearLayout) this.findViewById(R.id.cpaedu_player_ctl_ll_landscape);
        ll_portrait = (LinearLayout) this.findViewById(R.id.cpaedu_player_ctl_ll_portrait);

        iv_playToggleLandscape = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_landscape_iv_play_toggle);
        iv_playTogglePortrait = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_portrait_iv_play_toggle);

        iv_nextLandscape = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_landscape_iv_next);
        iv_share = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_landscape_iv_share);
        iv_portrait = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_landscape_iv_portrait);
        iv_landscape = (ImageView) this.findViewById(R.id.cpaedu_player_ctl_portrait_iv_landscape);

        tv_currentLandscape = (TextView) this.findViewById(R.id.cpaedu_player_ctl_landscape_tv_current);
        tv_currentPortrait = (TextView) this.findViewById(R.id.cpaedu_player_ctl_portrait_tv_current);
        tv_totalLandscape = (TextView) this.findViewById(R.id.cpaedu_player_ctl_landscape_tv_total);
        tv_totalPortrait = (TextView) this.findViewById(R.id.cpaedu_player_ctl_portrait_tv_total);

        sb_landscape = (SeekBar) this.findViewById(R.id.cpaedu_player_ctl_landscape_sb_progress);
        sb_portrait = (SeekBar) this.findViewById(R.id.cpaedu_player_ctl_portrait_sb_progress);

    }

    @Override
    public void setViews()
    {
        // One listener is shared by both play toggles, and the button's selected state stands for
        // "playing": a selected button pauses, an unselected one plays.
        View.OnClickListener onClickListener_playToggle = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Selection is flipped here right away, but updateController resets it from the
                // real isPlaying value on each update, so a failed start is corrected on the next
                // update.
                if (v.isSelected())
                {
                    pause();
                    v.setSelected(false);
                }
                else
                {
                    // The flag is cleared before rePlay, so a second tap after finishing all
                    // chapters resumes instead of restarting again.
                    if (isPlayAllChapterComplete)
                    {
                        isPlayAllChapterComplete = false;
                        rePlay();
                    }
                    else
                        start();
                    v.setSelected(true);
                }

            }
        };
        // Both orientations share the toggle logic, so the two buttons cannot drift apart in
        // behaviour.
        iv_playToggleLandscape.setOnClickListener(onClickListener_playToggle);
        iv_playTogglePortrait.setOnClickListener(onClickListener_playToggle);

        iv_landscape.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null listener makes the tap do nothing rather than throw.
                if (onPLScreenSwitchListener != null)
                    onPLScreenSwitchListener.onPLScreenSwitch(true);
            }
        });

        iv_portrait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onPLScreenSwitchListener != null)
                    onPLScreenSwitchListener.onPLScreenSwitch(true);
            }
        });

        sb_landscape.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Drag start and end positions are recorded here, but seeking happens live in
            // onProgressChanged, not on release.
            public int beginDrag = 0;
            public int endDrag = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                endDrag = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                beginDrag = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags seek; the setProgress calls in updateController also fire this
                // callback, and without this check every update would seek the player back to its
                // own position.
                if (fromUser)
                {
                    // Progress is in seconds, so dragging to 75 seeks to 75 * 1000 = 75000 ms.
                    seekTo(progress * 1000);
                }

            }
        });

        sb_portrait.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public int beginDrag = 0;
            public int endDrag = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                endDrag = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                beginDrag = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Same seconds-to-milliseconds conversion as the landscape bar, e.g. 90
                    // becomes 90000 ms.
                    seekTo(progress * 1000);
                }

            }
        });
    }

    /**
     * Expects current and total in milliseconds; both orientations are written every time,
     * whichever one is visible.
     */
    @Override
    public void updateController(int current, int total, boolean isPlaying)
    {
        iv_playToggleLandscape.setSelected(isPlaying);
        iv_playTogglePortrait.setSelected(isPlaying);

        // A negative total, as a player may report before the duration is known, resets both
        // values so the bars and labels show zero instead of a negative range.
        if (total < 0)
        {
            total = 0;
            current = 0;
        }

        // Integer division truncates to whole seconds: total 125900 ms and current 61500 ms give
        // max 125 and progress 61.
        sb_landscape.setMax(total / 1000);
        sb_landscape.setProgress(current / 1000);
        sb_portrait.setMax(total / 1000);
        sb_portrait.setProgress(current / 1000);
        tv_currentLandscape.setText(CPAVideoHelper.getVideoTimeText(current));
        tv_currentPortrait.setText(CPAVideoHelper.getVideoTimeText(current));
        tv_totalLandscape.setText(CPAVideoHelper.getVideoTimeText(total));
        tv_totalPortrait.setText(CPAVideoHelper.getVideoTimeText(total));

    }

    @Override
    public void landscapeMode()
    {
        ll_portrait.setVisibility(View.GONE);
        ll_landscape.setVisibility(View.VISIBLE);
    }

    @Override
    public void portraitMode()
    {
        ll_landscape.setVisibility(View.GONE);
        ll_portrait.setVisibility(View.VISIBLE);
    }

    public void setOnPLScreenSwitchListener(OnPLScreenSwitch onPLScreenSwitchListener)
    {
        this.onPLScreenSwitchListener = onPLScreenSwitchListener;
    }

    /**
     * Disables both toggles together, so orientation changes cannot expose a usable button.
     */
    public void setPlayButtonEnable(boolean enable)
    {
        iv_playToggleLandscape.setEnabled(enable);
        iv_playTogglePortrait.setEnabled(enable);
    }

    public void setPlayAllChapterComplete(boolean isPlayAllChapterComplete)
    {
        this.isPlayAllChapterComplete = isPlayAllChapterComplete;
    }

    /**
     * Uses the player's own rePlay when the attached player is a YSBMediaPlayer; any other IPlayer
     * falls back to start, which may simply resume from the current position.
     */
    public void rePlay()
    {
        IPlayer iPlayer = this.iPlayer;
        if (iPlayer instanceof YSBMediaPlayer)
            ((YSBMediaPlayer) iPlayer).rePlay();
        else
            start();
    }

}
