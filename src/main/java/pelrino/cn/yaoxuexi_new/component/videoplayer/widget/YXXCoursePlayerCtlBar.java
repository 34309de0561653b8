/*
 * Player control bar with a portrait row and a landscape row from one layout; setPortraitMode and
 * setLandscapeMode show one row and hide the other. The play-toggle and seek-bar setters attach
 * the same listener to the control in both rows. updateController writes the same playing state,
 * progress and time texts to both rows, so switching rows needs no extra refresh. Seek bars count
 * whole seconds, while positions arrive in milliseconds. The two rotate icons carry a screen-mode
 * constant as their tag; a click stores it in screenMode and reports it to the
 * OnScreenModeChangeListener.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.videoplayer.factory.YXXCourseFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.PlaySpeedBean;

/**
 * 视频播放控制栏
 */
public class YXXCoursePlayerCtlBar extends FrameLayout
{

    /**
     * These values are stored as view tags on the rotate icons and passed on to
     * onScreenModeChange.
     */
    public static final int SCREEN_MODE_PORTRAIT = 0;
    public static final int SCREEN_MODE_LANDSCAPE = 1;

    //横屏播放控制
    public ImageView iv_landscape;
    public LinearLayout ll_landscape;
    public ImageView iv_playToggleLandscape;
    public ImageView iv_nextLandscape;
    public ImageView iv_share;
    public TextView tv_currentLandscape;
    public TextView tv_totalLandscape;
    public SeekBar sb_landscape;

    //竖屏播放控制
    public ImageView iv_portrait;
    public LinearLayout ll_portrait;
    public ImageView iv_playTogglePortrait;
    public TextView tv_currentPortrait;
    public TextView tv_totalPortrait;
    public SeekBar sb_portrait;
    public TextView tv_speedPortrait;

    /**
     * May be null; a click on a rotate icon still updates screenMode then, but no listener is
     * called.
     */
    public OnScreenModeChangeListener screenModeChangeListener;

    /**
     * Holds the last mode picked by a rotate-icon click; setPortraitMode and setLandscapeMode do
     * not change it.
     */
    public int screenMode;
    /**
     * In seconds: currentProgress and maxProgress are the millisecond values given to
     * updateController divided by 1000.
     */
    public int currentProgress;
    public int maxProgress;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCoursePlayerCtlBar(Context context)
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
    public YXXCoursePlayerCtlBar(Context context, AttributeSet attrs)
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
    public YXXCoursePlayerCtlBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化页面
     */
    public void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.yaoxuexi_course_player_controller_bar, this);

        ll_landscape = (LinearLayout) findViewById(R.id.yxx_player_ctl_ll_landscape);
        ll_portrait = (LinearLayout) findViewById(R.id.yxx_player_ctl_ll_portrait);
        iv_playToggleLandscape = (ImageView) findViewById(R.id.yxx_player_ctl_landscape_iv_play_toggle);
        iv_playTogglePortrait = (ImageView) findViewById(R.id.yxx_player_ctl_portrait_iv_play_toggle);
        iv_nextLandscape = (ImageView) findViewById(R.id.yxx_player_ctl_landscape_iv_next);
        iv_share = (ImageView) findViewById(R.id.yxx_player_ctl_landscape_iv_share);
        iv_portrait = (ImageView) findViewById(R.id.yxx_player_ctl_landscape_iv_portrait);
        iv_landscape = (ImageView) findViewById(R.id.yxx_player_ctl_portrait_iv_landscape);
        tv_currentLandscape = (TextView) findViewById(R.id.yxx_player_ctl_landscape_tv_current);
        tv_currentPortrait = (TextView) findViewById(R.id.yxx_player_ctl_portrait_tv_current);
        tv_totalLandscape = (TextView) findViewById(R.id.yxx_player_ctl_landscape_tv_total);
        tv_totalPortrait = (TextView) findViewById(R.id.yxx_player_ctl_portrait_tv_total);
        tv_speedPortrait = (TextView) findViewById(R.id.yxx_player_ctl_portrait_tv_speed);
        sb_landscape = (SeekBar) findViewById(R.id.yxx_player_ctl_landscape_sb_progress);
        sb_portrait = (SeekBar) findViewById(R.id.yxx_player_ctl_portrait_sb_progress);

        // A maximum of 0 keeps both bars empty until the first updateController call sets the real
        // length.
        sb_landscape.setMax(0);
        sb_portrait.setMax(0);
        // The tags must be set before any click, because the shared listener unboxes getTag() to
        // int and a missing tag would throw a NullPointerException.
        iv_portrait.setTag(SCREEN_MODE_PORTRAIT);
        iv_landscape.setTag(SCREEN_MODE_LANDSCAPE);

        initListener();
    }

    private void initListener()
    {
        OnClickListener onClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping iv_landscape, tagged SCREEN_MODE_LANDSCAPE, sets screenMode to 1 before
                // the listener is called.
                screenMode = (int) v.getTag();

                if (screenModeChangeListener != null)
                {
                    screenModeChangeListener.onScreenModeChange(YXXCoursePlayerCtlBar.this, screenMode);
                }
            }
        };

        iv_portrait.setOnClickListener(onClickListener);
        iv_landscape.setOnClickListener(onClickListener);

    }


    /**
     * 设置屏幕模式切换的事件
     *
     * @param listener 监听事件
     */
    public void setOnScreenModeChangeListener(OnScreenModeChangeListener listener)
    {
        screenModeChangeListener = listener;
    }

    /**
     * 设置下一集
     *
     * @param hasNext 视频是否有下一集
     */
    public void setHaveNextVideo(boolean hasNext)
    {
        // Only the landscape row has a next button, so this does not affect the portrait controls.
        iv_nextLandscape.setEnabled(hasNext);
    }

    /**
     * 横屏播放控制器
     */
    public void setLandscapeMode()
    {
        ll_portrait.setVisibility(GONE);
        ll_landscape.setVisibility(VISIBLE);
    }

    public void setLocalPlayMode()
    {
        // Local playback stays in the landscape row; share and back-to-portrait are hidden with
        // INVISIBLE, which keeps their layout space unlike GONE, and are disabled as well.
        setLandscapeMode();
        iv_share.setVisibility(INVISIBLE);
        iv_share.setEnabled(false);
        iv_portrait.setVisibility(INVISIBLE);
        iv_portrait.setEnabled(false);
    }

    /**
     * 播放暂停事件
     *
     * @param listener 点击事件
     */
    public void setOnPlayToggleChangeListener(OnClickListener listener)
    {
        iv_playToggleLandscape.setOnClickListener(listener);
        iv_playTogglePortrait.setOnClickListener(listener);
    }

    /**
     * 视频进度改变事件
     *
     * @param listener 监听事件
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        sb_landscape.setOnSeekBarChangeListener(listener);
        sb_portrait.setOnSeekBarChangeListener(listener);
    }

    /**
     * 分享事件
     *
     * @param listener 监听事件
     */
    public void setOnShareClickListener(OnClickListener listener)
    {
        iv_share.setOnClickListener(listener);
    }

    /**
     * 播放速度按钮-竖屏模式
     *
     * @param listener 监听事件
     */
    public void setOnSpeedClickListener(OnClickListener listener)
    {
        tv_speedPortrait.setOnClickListener(listener);
    }

    /**
     * Disables the toggle in both rows, so neither can trigger the listener from
     * setOnPlayToggleChangeListener while disabled.
     */
    public void setPlayButtonEnable(boolean enabled)
    {
        iv_playTogglePortrait.setEnabled(enabled);
        iv_playToggleLandscape.setEnabled(enabled);
    }

    /**
     * 下一集事件
     *
     * @param listener 监听事件
     */
    public void setPlayNextListener(OnClickListener listener)
    {
        iv_nextLandscape.setOnClickListener(listener);
    }

    /**
     * 竖屏播放控制器
     */
    public void setPortraitMode()
    {
        ll_landscape.setVisibility(GONE);
        ll_portrait.setVisibility(VISIBLE);
    }

    /**
     * 设置播放速度数值
     *
     * @param speed 数值
     */
    public void setSpeedValue(PlaySpeedBean speed)
    {
        tv_speedPortrait.setText(speed.speedName);
    }

    /**
     * 更新播放控制器
     *
     * @param currentPosition 当前播放位置
     * @param bufferedPercent 当前缓存进度
     * @param duration        当前播放时长
     * @param isPlaying       当前是否播放状态
     */
    public void updateController(int currentPosition, int bufferedPercent, int duration, boolean isPlaying)
    {
        // The selected state of both toggle icons mirrors isPlaying.
        iv_playToggleLandscape.setSelected(isPlaying);
        iv_playTogglePortrait.setSelected(isPlaying);

        // A negative duration is replaced by 0, and the position becomes 0 too, so the bars and
        // labels are fed zero for both length and position.
        if (duration < 0)
        {
            duration = 0;
            currentPosition = 0;
        }

        // Integer division truncates to whole seconds; for example, duration 125500 and position
        // 61999 give max 125 and progress 61.
        maxProgress = duration / 1000;
        currentProgress = currentPosition / 1000;

        sb_landscape.setMax(maxProgress);
        sb_landscape.setProgress(currentProgress);
        sb_portrait.setMax(maxProgress);
        sb_portrait.setProgress(currentProgress);

        // The secondary progress is only set when bufferedPercent is at least currentPosition, and
        // is then divided by 1000 like the primary progress; otherwise both bars keep their
        // previous secondary value.
        if (bufferedPercent >= currentPosition)
        {
            sb_landscape.setSecondaryProgress(bufferedPercent / 1000);
            sb_portrait.setSecondaryProgress(bufferedPercent / 1000);
        }

        // The time labels get the millisecond values, not the truncated seconds, formatted by
        // YXXCourseFactory.getVideoTimeText.
        tv_currentLandscape.setText(YXXCourseFactory.getVideoTimeText(currentPosition));
        tv_currentPortrait.setText(YXXCourseFactory.getVideoTimeText(currentPosition));
        tv_totalLandscape.setText(YXXCourseFactory.getVideoTimeText(duration));
        tv_totalPortrait.setText(YXXCourseFactory.getVideoTimeText(duration));
    }

    /**
     * Implemented by the owner of the bar; screenMode arrives as SCREEN_MODE_PORTRAIT or
     * SCREEN_MODE_LANDSCAPE, taken from the tapped icon's tag.
     */
    public interface OnScreenModeChangeListener
    {
        void onScreenModeChange(YXXCoursePlayerCtlBar ctlBar, int screenMode);
    }

}
