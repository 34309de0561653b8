/*
 * Extends the shared media player with a course screen built from one layout: a render surface, a
 * buffering overlay, a cover, a top bar, a control bar and a slide progress bar. Touches on the
 * surface drive the gestures. A tap toggles the bars, a horizontal drag previews a seek, and a
 * vertical drag changes music volume on the left half or window brightness on the right half.
 * Every start passes a network check that asks before using mobile data. After that, a 500 ms loop
 * refreshes the controller, spots stalls and shows the download speed. Chapter changes arrive from
 * the shared CPAVideoInstance through onDataChange.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.custom_video_player.YSBMediaPlayer;
import pelrino.cn.libs.custom_video_player.base.BaseVideoPlayer;
import pelrino.cn.libs.custom_video_player.listener.MediaBusinessListener;
import pelrino.cn.libs.custom_video_player.base.OnPLScreenSwitch;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;
import pelrino.cn.libs.custom_video_player.util.VideoPlayerHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.OnCPAVideoDataChangeListener;

/**
 * Acts as the data change listener registered with CPAVideoInstance in setListeners, and as the
 * orientation switch listener handed to the control bar.
 */
public class CPAEduVideoPlayerView extends YSBMediaPlayer implements OnCPAVideoDataChangeListener, OnPLScreenSwitch {

    // video player mainly view
    public IRender capedu_video_svYXXCoursePlayer;
    // loading info hint text
    public TextView capedu_video_bufferinfoYXXCoursePlayer;
    // loading content
    public RelativeLayout capedu_video_YXXCoursePlayer_buffering_content;

    /**
     * Tapping the cover starts playback through onPlaycoverClickedLogics. The cover is hidden only
     * once the video has reported ready.
     */
    public RelativeLayout capedu_video_YXXCoursePlayer_cover_layout;
    /**
     * Hidden in init; setBarVisible and onLandscape show it only in landscape, together with the
     * control bar.
     */
    public CPAEduVideoTopBar capedu_video_yxxCoursePlayerTopbar;
    /**
     * Besides showing progress, this bar's handler runs the seek-bar update loop.
     */
    public CPAEduVideoControlBar capedu_video_yxxCoursePlayerCtlbar;
    /**
     * Ui state
     */
    public CPAEduVideoSlideProgressBar slideProgressBar;

    /**
     * Set true when the load listener reports that loading has finished; until then a cover tap
     * does nothing.
     */
    public boolean isVideoReady;
    /**
     * Set by a cover tap and by startNow. While true, a finished load starts playback itself and a
     * video change seeks to the saved auto-play position.
     */
    public boolean isAutoPlay = false;
    /**
     * Set when the playlist reports completion and cleared by startNow. It decides whether the
     * play-in-order toast is shown in onDataChange.
     */
    public boolean isVideoFinished = false;
    /**
     * Remembers a "continue" answer in the mobile data dialog so that later start calls skip the
     * dialog. It is cleared on no network and by "not now" in start().
     */
    public boolean isUsingMobileDataConfirmed = false;
    /**
     * used for handling ui display delay/hide
     */
    public Runnable hideRunnable = () -> setBarVisible(false);
    /**
     * Assigned in init; each run reposts itself on the control bar after 500 ms.
     */
    public Runnable seekBarUpdateRunnable;
    //==============view end

    /**
     * Sliding related
     */
    public OnSlideListener _onSlideListener;
    /**
     * The gesture anchor. During a volume, brightness or progress slide it is moved to the latest
     * point on each move, so every move applies only its own delta.
     */
    public float downX;
    public float downY;
    /**
     * Read from the surface at ACTION_DOWN; the height scales vertical slides and half the width
     * splits volume from brightness.
     */
    public int playerWidth;
    public int playerHeight;
    /**
     * Holds one of the EVENT_ constants. It is picked on the first move past the threshold, kept
     * for the rest of the gesture and reset to EVENT_NONE on up or cancel.
     */
    public int eventType;

    public static final int EVENT_NONE = 0;
    public static final int EVENT_VOLUME = 1;// 声音
    public static final int EVENT_BRIGHTNESS = 2;// 亮度
    public static final int EVENT_PROGRESS = 3;// 进度

    public static final int MIN_SLIDE_DISTANCE = 20;//最低滑动距离判定（像素）

    /**
     * The ratio is the slide divided by the player height, then divided by 0.75. Sliding 75% of
     * the height therefore changes volume or brightness by its full range: 450 px on a 600 px
     * player gives 450/600/0.75 = 1.0.
     */
    public static final float RATE_VOLUME_CHANGE = 0.75f;//滑动屏幕改变音量时的系数
    public static final float RATE_BRIGHTNESS_CHANGE = 0.75f;//滑动屏幕改变亮度时的系数
    //==============slide related end
    public int updatedCurrentPosition = -1;
    public static long barDisplayTime = 0;
    /**
     * Used with TrafficStats to read the bytes this app has received, for the buffering speed
     * text.
     */
    public int uid = AppConfig.getAppUID(getContext());
    public String bufferText = "";

    /**
     * In milliseconds. It is refreshed from the current video info on each loop tick and on a
     * cover tap, and passed to the controller.
     */
    public int currentVideoDuration = 0;

    /**
     * Used in raw pixels to classify a gesture, and multiplied by density to get the distance of
     * one seek unit in updateProgress.
     */
    public static final int MIN_SLIDE_PIXEL = 20;

    /**
     * 快速滑动时的最快滑动速度
     */
    public static final int MAX_SPEED = 1000;

    /**
     * 快速滑动时的分级执行表<br/>
     * TIER_STEP：每级的执行单位，正数为秒，负数为百分比（不足1秒按1秒计）<br/>
     * TIER_WEIGH：每级的速度权值，滑动速度按权值依次扣减，落在哪一级即用哪一级的执行单位<br/>
     */
    public static final int[] TIER_STEP = {1, -1, -2};
    /**
     * The weights sum to 10, so each speed unit is a tenth of the cap. Worked cases: speed 1 gives
     * 1-2 ≤ 0, so tier 0 and 1 s per unit. Speed 5 gives 3, then -1, so tier 1 and one percent of
     * duration. Speed 9 gives 7, 3, -1, so tier 2 and two percent. If the loop never reaches zero,
     * tier stays 0.
     */
    public static final int[] TIER_WEIGH = {2, 4, 4};
    /**
     * Set when the playing position stops moving between ticks; the first stuck tick records
     * stuckTime.
     */
    public boolean isStuck = false;
    /**
     * The app's received-byte total at the previous loop tick. It is static, so all instances
     * share it, together with stuckTime.
     */
    public static long preTrafficByte = 0;
    public static long stuckTime = 0;

    /**
     * onSlide fires on every ACTION_DOWN on the surface and onSlideEnd on every up or cancel,
     * whether or not the touch became a slide.
     */
    public interface OnSlideListener {
        public void onSlide();

        public void onSlideEnd();
    }

    /**
     * init must run first, because the touch and click listeners use the views it binds.
     */
    public CPAEduVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initPlayerTouchListener();
        setListeners();
    }

    /**
     * Inflates the layout and binds the views; the casts rely on the layout's view types. It also
     * reads the audio service and the display density that the gesture code needs.
     */
    private void init() {
        setContentView(R.layout.cpaedu_video_player_view);
        capedu_video_svYXXCoursePlayer = (IRender) findViewById(R.id.capedu_video_svYXXCoursePlayer);
        capedu_video_YXXCoursePlayer_buffering_content = (RelativeLayout) findViewById(R.id.capedu_video_YXXCoursePlayer_buffering_content);
        capedu_video_bufferinfoYXXCoursePlayer = (TextView) findViewById(R.id.capedu_video_bufferinfoYXXCoursePlayer);
        capedu_video_yxxCoursePlayerTopbar = (CPAEduVideoTopBar) findViewById(R.id.capedu_video_yxxCoursePlayerTopbar);
        capedu_video_yxxCoursePlayerCtlbar = findViewById(R.id.capedu_video_yxxCoursePlayerCtlbar);
        capedu_video_YXXCoursePlayer_cover_layout = (RelativeLayout) findViewById(R.id.capedu_video_YXXCoursePlayer_cover_layout);
        slideProgressBar = (CPAEduVideoSlideProgressBar) findViewById(R.id.cpaedu_video_slide_progress);

        capedu_video_yxxCoursePlayerTopbar.setVisibility(View.GONE);
        slideProgressBar.setVisibility(View.GONE);

        // The runnable refers to its own field so it can repost itself. The 500 ms period matches
        // the interval passed to getNetWorkSpeed in updateSeekBar.
        seekBarUpdateRunnable = () -> {
            updateSeekBar();
            capedu_video_yxxCoursePlayerCtlbar.postDelayed(seekBarUpdateRunnable, 500);
        };
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Returns true so that every touch reaching the top bar itself is claimed by the bar.
     */
    public static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Same behaviour as consumeTouch, attached to the control bar.
     */
    public static boolean consumeTouchAlt(View view, MotionEvent event) {
        return true;
    }

    private void setListeners() {
        CPAVideoInstance.mInstance.addOnCPAVideoDataChangeListener(this);
        capedu_video_YXXCoursePlayer_cover_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, CPAEduVideoPlayerView.class);
                // On wifi the cover tap plays straight away. On mobile data the user must confirm
                // first. With no network it shows a toast and drops any earlier confirmation.
                NetHelper.netWorkStateWorkFlow(getContext(), new NetHelper.OnNetStateCallback() {
                    @Override
                    public void onWifi() {
                        onPlaycoverClickedLogics();
                    }

                    @Override
                    public void onMobileData() {
                        UniversalDialog dialog = new UniversalDialog(getContext());
                        dialog.setTitle("温馨提示");
                        dialog.setContent("当前使用2G/3G/4G网络");
                        dialog.addButton("继续观看", 2, new UniversalDialog.OnClickListener() {
                            @Override
                            public void onClick(UniversalDialog dialog1, View btn) {
                                // Setting the flag before onPlaycoverClickedLogics means the
                                // start() call inside it goes straight to startNow without asking
                                // again.
                                isUsingMobileDataConfirmed = true;
                                onPlaycoverClickedLogics();
                                dialog1.dismiss();
                            }
                        });
                        dialog.addButton("暂不观看", 1, new UniversalDialog.OnClickListener() {
                            @Override
                            public void onClick(UniversalDialog dialog1, View btn) {
                                dialog1.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onNoNetWork() {
                        Toast.makeText(getContext(), " 无网络链接", Toast.LENGTH_SHORT).show();
                        isUsingMobileDataConfirmed = false;
                    }

                    @Override
                    public void onCancle() {
                    }
                });
                g.a.b(v, CPAEduVideoPlayerView.class);
            }
        });

        setOnCompleteInitializeListener(new IRender.IRenderCallback() {
            @Override
            public void onSurfaceChanged(IRender.IRenderHolder surfaceHolder, int i, int i01, int i02) {
            }

            // Attaches the new surface to the player only if the player exists; the changed and
            // destroyed callbacks do nothing.
            @Override
            public void onSurfaceCreated(IRender.IRenderHolder surfaceHolder, int i, int i2) {
                if (myVideoPlayer != null) {
                    myVideoPlayer.setDisplay(surfaceHolder);
                }
            }

            /**
             * player destroy callback
             */
            @Override
            public void onSurfaceDestroy(IRender.IRenderHolder surfaceHolder) {
            }
        });
        // In landscape, back returns to portrait; in portrait it finishes the host, which the cast
        // requires to be an Activity.
        capedu_video_yxxCoursePlayerTopbar.setBackButtonClickListener(v -> {
            if (isLandscape()) {
                setLandscapeStatus(false);
            } else {
                ((Activity) getContext()).finish();
            }
        });
        capedu_video_yxxCoursePlayerTopbar.setOnTouchListener(CPAEduVideoPlayerView::consumeTouch);
        capedu_video_yxxCoursePlayerCtlbar.setOnTouchListener(CPAEduVideoPlayerView::consumeTouchAlt);
        capedu_video_yxxCoursePlayerCtlbar.setVideoPlayer(this);
        capedu_video_yxxCoursePlayerCtlbar.setOnPLScreenSwitchListener(this);
        // Play stays disabled until the load listener reports that loading has finished.
        capedu_video_yxxCoursePlayerCtlbar.setPlayButtonEnable(false);
        // updateSeekBar calls this with true when the position has stalled, and with false once it
        // has moved on by at least 200 ms.
        setLoadVideoListener(new ILoadVideoListener() {
            @Override
            public void onLoadStatus(boolean isLoading) {
                if (isLoading) {
                    showVideoLoading();
                } else {
                    hideVideoLoading();
                    isVideoReady = true;
                    capedu_video_yxxCoursePlayerCtlbar.setPlayButtonEnable(true);
                    // When auto-play is on, a finished load starts playback unless it is already
                    // playing; start still passes the network check.
                    if (isAutoPlay) {
                        if (!isVideoPlaying()) {
                            start();//此时初始化完成
                        }
                    }
                    capedu_video_yxxCoursePlayerCtlbar.setPlayAllChapterComplete(false);
                }
            }
        });
        setVideoChangeListener(new BaseVideoPlayer.IVideoChangeListener() {
            @Override
            public void onChanged(boolean playFromStart, VideoInfo newVideo) {
                // For a non-ad video played from the start with auto-play on, this seeks to the
                // stored auto-play position when it is positive and resets watch time. In every
                // case the bars are shown.
                showVideoLoading();
                if (playFromStart && isAutoPlay) {
                    hideVideoLoading();
                    if (myVideoPlayer != null) {
                        if (null != newVideo && !newVideo.isAd) {
                            if (CPAVideoInstance.mInstance.getAutoPlayPosition() > 0) {
                                seekTo(CPAVideoInstance.mInstance.getAutoPlayPosition());
                            }
                            CPAVideoInstance.mInstance.initVideoWatchTime(null);
                        }
                    }
                }
                setBarVisible(true);
            }
        });
    }//setlistners

    /**
     * init player's touch listner
     */
    private void initPlayerTouchListener() {
        ((View) capedu_video_svYXXCoursePlayer).setOnTouchListener((v, event) -> {
            // Always true, so the surface claims the whole gesture and keeps receiving its MOVE
            // and UP events.
            boolean touchingEnabled = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null != _onSlideListener) {
                        _onSlideListener.onSlide();
                    }
                    playerWidth = v.getWidth();
                    playerHeight = v.getHeight();
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A touch that never passed the threshold counts as a tap and flips the
                    // control bar's visibility.
                    if (eventType == EVENT_NONE) {//展示或隐藏操作条
                        setBarVisible(View.GONE == capedu_video_yxxCoursePlayerCtlbar.getVisibility());
                    } else if (eventType == EVENT_PROGRESS) {//快进并隐藏快速滑动条
                        seekToSlidePosition();
                    }
                    // Resetting here ensures the next gesture is classified again from scratch.
                    eventType = EVENT_NONE;
                    downX = 0;
                    downY = 0;
                    if (null != _onSlideListener) {
                        _onSlideListener.onSlideEnd();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();

                    switch (eventType) {
                        case EVENT_NONE:
                            // The move that classifies a gesture applies no change itself.
                            // Example: down at (100,50) and move to (130,60) gives 30 against 10,
                            // so a progress slide. Moving to (105,80) gives 5 against 30, so a
                            // vertical slide, and on a 400 px wide player x=100 means volume.
                            int absMoveX = (int) Math.abs(moveX - downX);
                            int absMoveY = (int) Math.abs(moveY - downY);
                            //横纵滑动事件都不超过最小象数值时不触发事件
                            if (absMoveX < MIN_SLIDE_PIXEL && absMoveY < MIN_SLIDE_PIXEL) {
                                break;
                            }
                            if (absMoveX > absMoveY) {
                                eventType = EVENT_PROGRESS;
                            } else {
                                if (downX < (playerWidth / 2)) {//屏幕左半操作声音
                                    eventType = EVENT_VOLUME;
                                } else {
                                    //屏幕右半操作亮度
                                    eventType = EVENT_BRIGHTNESS;
                                }
                            }
                            break;
                        case EVENT_BRIGHTNESS:
                            //上下滑动的百分比计算
                            float brightRatio = (moveY - downY) / playerHeight / RATE_BRIGHTNESS_CHANGE;
                            if (brightRatio > 0) {
                                updateBrightness(false, brightRatio);
                            } else {
                                updateBrightness(true, -brightRatio);
                            }
                            downY = moveY;
                            break;
                        case EVENT_VOLUME:
                            //上下滑动的百分比计算
                            float volumeRatio = (moveY - downY) / playerHeight / RATE_VOLUME_CHANGE;
                            if (volumeRatio > 0) {
                                updateVolume(false, volumeRatio);
                            } else {
                                updateVolume(true, -volumeRatio);
                            }
                            downY = moveY;
                            break;
                        case EVENT_PROGRESS:
                            // The tracker is created once and reused. Only MOVE events of progress
                            // slides are added to it.
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            }
                            mVelocityTracker.addMovement(event);
                            // Units of 1000 give pixels per second, capped at MAX_SPEED*density.
                            mVelocityTracker.computeCurrentVelocity(1000, MAX_SPEED * density);
                            float x_velocity = mVelocityTracker.getXVelocity();
                            // Passes only this move's distance; updateProgress takes the seek
                            // direction from the velocity sign.
                            updateProgress(x_velocity, moveX - downX);
                            downX = moveX;
                            break;
                    }
                    break;
                default:
                    break;
            }
            return touchingEnabled;
        });
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        _onSlideListener = onSlideListener;
    }

    /**
     * 视频拖动起始位置，拖动后seek时用
     */
    public int beginVideoPosition = -1;

    /**
     * The preview target in ms, shown on the slide progress bar and sought to on release.
     */
    public int afterVideoPosition;

    public int totalWeigh;

    /**
     * Pixels per second per speed unit; with density 3 this is 3000/10 = 300.
     */
    public float gapOfSpeed;

    /**
     * Pixels of horizontal slide not yet turned into whole seek units; its sign is kept.
     */
    public float slidingCache;

    /**
     * Seconds in one percent of the duration, worked out again on each gesture.
     */
    public int percentLength;

    /**
     * 快速前进处理过程
     *
     * @param move_velocity {水平方向速度}
     * @param move_length   {水平方向滑动距离}
     */
    private void updateProgress(float move_velocity, float move_length) {
        // A duration of zero or less means it is unknown, so no preview is shown. totalWeigh and
        // gapOfSpeed are computed once and kept, but percentLength is reset after every slide.
        int duration = getCurrentVideoDuration();
        if (duration <= 0) {
            return;
        }
        if (0 == totalWeigh) {
            for (int weigh : TIER_WEIGH) {
                totalWeigh += weigh;
            }
        }
        if (0 == gapOfSpeed) {
            gapOfSpeed = (MAX_SPEED * density) / totalWeigh;
        }

        // Example: 1,800,000 ms gives 1800 s and 18 s per percent. A video under 100 s gives 0
        // here, and the percent tiers then fall back to 1 s.
        if (0 == percentLength) {
            percentLength = duration / 1000 / 100;
        }

        // The start position is captured once per gesture. It is reset to -1 in
        // seekToSlidePosition, so the next slide captures it again.
        if (0 > beginVideoPosition) {
            beginVideoPosition = getCurrentVideoPosition();
            afterVideoPosition = beginVideoPosition;
            slideProgressBar.setDuration(duration);
        }
        // One unit is MIN_SLIDE_PIXEL*density, for example 60 px at density 3. A cache of 130 px
        // gives speedTimes 2, and the remainder of 10 px is kept for the next move.
        slidingCache += move_length;

        int speedTimes = (int) (Math.abs(slidingCache) / (MIN_SLIDE_PIXEL * density));
        if (0 == speedTimes) {
            return;
        }
        int speed = (int) (Math.abs(move_velocity) / gapOfSpeed);
        int tier = 0;
        for (int i = 0; i < TIER_WEIGH.length; i++) {
            if (0 >= (speed -= TIER_WEIGH[i])) {
                tier = i;
                break;
            }
        }

        // Positive steps are seconds; negative ones are multiples of percentLength seconds.
        int step = TIER_STEP[tier];
        if (0 > step) {
            step = Math.abs(step) * percentLength;
            if (0 == step) {
                step = 1;
            }
        }

        // A velocity of zero or less moves backwards. Example: at 60,000 ms with speedTimes 2 and
        // an 18 s step, the target becomes 96,000 ms. Forward moves are clamped to one second
        // before the end and backward moves to 0.
        if (0 < move_velocity) {
            afterVideoPosition += speedTimes * step * 1000;
            if (afterVideoPosition >= duration) {
                afterVideoPosition = duration - 1000;
            }
        } else {
            afterVideoPosition -= speedTimes * step * 1000;
            if (afterVideoPosition < 0) {
                afterVideoPosition = 0;
            }
        }

        // Java's % keeps the sign, so a backward remainder stays negative for the next move.
        slidingCache %= MIN_SLIDE_PIXEL * density;

        slideProgressBar.setVisibility(View.VISIBLE);
        slideProgressBar.update(afterVideoPosition);
    }

    /**
     * 快速滑动结束，seek到指定位置
     */
    private void seekToSlidePosition() {
        // Clears the preview state every time, so the next slide takes its start position and
        // percent length again.
        int curPosition = getCurrentVideoPosition();

        // Seek only when a preview was made and it differs from the current position by more
        // than 2 s. This avoids a rebuffer for a tap-like slide.
        if (0 <= beginVideoPosition && Math.abs(afterVideoPosition - curPosition) > 2000) {
            seekTo(afterVideoPosition);
        }
        slideProgressBar.setVisibility(View.GONE);
        beginVideoPosition = -1;
        afterVideoPosition = 0;
        percentLength = 0;
        slidingCache = 0;
    }

    // 控制条显示隐藏动画播放
    private void setBarVisible(boolean isVisible) {
        // Removing the pending hide first leaves only one auto-hide timer. If the bar is already
        // visible, a show request just restarts the 5 s countdown.
        Handler handler = getHandler();
        if (null != handler) {
            handler.removeCallbacks(hideRunnable);
        }
        if (isVisible) {
            if (View.VISIBLE == capedu_video_yxxCoursePlayerCtlbar.getVisibility()) {
                postDelayed(hideRunnable, 5 * 1000);
                return;
            }
            capedu_video_yxxCoursePlayerCtlbar.setVisibility(View.VISIBLE);
            // A 100 ms slide up from one bar height below. The top bar slides down from above, but
            // only in landscape.
            TranslateAnimation animation = new TranslateAnimation(0, 0, capedu_video_yxxCoursePlayerCtlbar.getHeight(), 0);
            animation.setDuration(100);
            capedu_video_yxxCoursePlayerCtlbar.startAnimation(animation);

            if (isLandscape()) {
                capedu_video_yxxCoursePlayerTopbar.setVisibility(View.VISIBLE);
                animation = new TranslateAnimation(0, 0, -capedu_video_yxxCoursePlayerTopbar.getHeight(), 0);
                animation.setDuration(100);
                capedu_video_yxxCoursePlayerTopbar.startAnimation(animation);
            }

            postDelayed(hideRunnable, 5 * 1000);
        } else {
            // The bar is set GONE only when the slide-out animation ends. The top bar is animated
            // out only in landscape, because onPortrait already sets it GONE.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, capedu_video_yxxCoursePlayerCtlbar.getHeight());
            animation.setDuration(100);
            capedu_video_yxxCoursePlayerCtlbar.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    capedu_video_yxxCoursePlayerCtlbar.setVisibility(View.GONE);
                }
            });

            if (isLandscape()) {
                animation = new TranslateAnimation(0, 0, 0, -capedu_video_yxxCoursePlayerTopbar.getHeight());
                animation.setDuration(100);
                capedu_video_yxxCoursePlayerTopbar.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        capedu_video_yxxCoursePlayerTopbar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public IRender getSurfaceView() {
        // Returns the render view bound in init.
        return capedu_video_svYXXCoursePlayer;
    }

    /**
     * 监听者callback
     * for: 视频播放完毕播放下一集视频
     */
    /**
     * 控制栏的横竖屏按钮：在横屏与竖屏之间切换
     */
    @Override
    public void onPLScreenSwitch(boolean isFullScreen) {
        // The passed flag is not read; the current orientation is simply flipped.
        setLandscapeStatus(!isLandscape());
    }

    @Override
    public void onDataChange(int changeCode) {
        // Every change code hides the loading overlay first.
        hideVideoLoading();
        // For code 6767 the else branch tests exactly the opposite of the first condition. The
        // toast appears only when the current video has finished.
        if (changeCode == 6767) {
            if (CPAVideoHelper.isAllChaptersFinished() || CPAVideoHelper.isNextAvailable()) {
                capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, false);
                CPAVideoInstance.mInstance.playNext();
            } else if (!CPAVideoHelper.isAllChaptersFinished() && !CPAVideoHelper.isNextAvailable()) {//不允许用户随意跳转章节
                if (isVideoFinished) {
                    capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, false);
                    Toast.makeText(getContext(), "请按视频顺序学习", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (changeCode == 6969) {
            // Code 6969 refreshes the controller as paused and loads the instance's current play
            // list again through setDisplay.
            capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, false);
            if (null != CPAVideoInstance.mInstance.getCurrentPlayList()) {
                setDisplay(CPAVideoInstance.mInstance.getCurrentPlayList());
            }
        }
    }//OnCPAVideoDataChangeListener

    @Override
    public void setDisplay(ArrayList<VideoInfo> src) {
        // Hands the list to the player, then sets the completion handler. That handler marks the
        // video finished, uploads watch info, and then marks all chapters complete on the last
        // index or plays the next one.
        playVideos(src);
        myVideoPlayer.setOnVideosCompleteListener(new MediaBusinessListener.OnVideosCompleteListener() {
            @Override
            public void onComplete(boolean lastVideo) {
                isVideoFinished = true;
                CPAVideoHelper.uploadWatchInfo();
                if (CPAVideoInstance.mInstance.isCurrentPlayingMaxIndex()) {
                    capedu_video_yxxCoursePlayerCtlbar.setPlayAllChapterComplete(true);
                } else {//执行自动续播
                    CPAVideoInstance.mInstance.playNext();
                }
                capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, false);
                hideVideoLoading();
                setBarVisible(true);
            }
        });
        setBarVisible(true);
    }

    private void onPlaycoverClickedLogics() {
        // Does nothing until the video reports ready. The controller update may still show paused
        // when start() is waiting on the mobile data dialog.
        if (isVideoReady) {
            capedu_video_YXXCoursePlayer_cover_layout.setVisibility(View.GONE);
            isAutoPlay = true;
            if (null != myVideoPlayer.getCurrentPlayer()) {
                currentVideoDuration = myVideoPlayer.getCurrentVideoInfo().duration;
            }
            start();
            capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, isVideoPlaying());
        }
    }

    @Override
    public void start() {
        // Replaces a direct start with the network check; only startNow calls the player's own
        // start.
        NetHelper.netWorkStateWorkFlow(getContext(), new NetHelper.OnNetStateCallback() {
            @Override
            public void onWifi() {
                startNow();
            }

            @Override
            public void onMobileData() {
                if (isUsingMobileDataConfirmed) {
                    startNow();
                } else {
                    UniversalDialog dialog = new UniversalDialog(getContext());
                    dialog.setTitle("温馨提示");
                    dialog.setContent("当前使用2G/3G/4G网络");
                    dialog.addButton("继续观看", 2, new UniversalDialog.OnClickListener() {
                        @Override
                        public void onClick(UniversalDialog dialog1, View btn) {
                            isUsingMobileDataConfirmed = true;
                            startNow();
                            dialog1.dismiss();
                        }
                    });
                    dialog.addButton("暂不观看", 1, new UniversalDialog.OnClickListener() {
                        @Override
                        public void onClick(UniversalDialog dialog1, View btn) {
                            // Clearing the flag means the next start() asks again.
                            isUsingMobileDataConfirmed = false;
                            dialog1.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onNoNetWork() {
                Toast.makeText(getContext(), " 无网络链接", Toast.LENGTH_SHORT).show();
                isUsingMobileDataConfirmed = false;
            }

            @Override
            public void onCancle() {

            }
        });//end网络连接监测
    }

    private void startNow() {
        // Restarting the loop removes any pending tick first, so only one loop chain runs.
        super.start();
        startSeekBarLooper();
        isAutoPlay = true;
        CPAVideoInstance.mInstance.setCurrentStartTime();
        CPAVideoInstance.mInstance.setVideoPaused(false);
        isVideoFinished = false;
    }//startNow自动播放、自动初始化完成、以及用户点击视频封面后调用

    /**
     * The last measured download rate, from updateSeekBar.
     */
    public double speed;

    private void showVideoLoading() {
        // updateSeekBar uses the buffering content's visibility to decide whether to show the
        // speed text.
        capedu_video_bufferinfoYXXCoursePlayer.setVisibility(View.VISIBLE);
        capedu_video_YXXCoursePlayer_buffering_content.setVisibility(View.VISIBLE);
    }

    private void hideVideoLoading() {
        capedu_video_bufferinfoYXXCoursePlayer.setVisibility(View.GONE);
        capedu_video_YXXCoursePlayer_buffering_content.setVisibility(View.GONE);
    }

    @Override
    public void onLandscape() {
        // The top bar copies the control bar's current visibility so both stay in step, and the
        // navigation bar is hidden for immersive mode.
        capedu_video_yxxCoursePlayerCtlbar.landscapeMode();
        capedu_video_yxxCoursePlayerTopbar.setVisibility(capedu_video_yxxCoursePlayerCtlbar.getVisibility());
        hideNavigationBar(true);
    }

    @Override
    public void onPortrait() {
        capedu_video_yxxCoursePlayerTopbar.setVisibility(View.GONE);
        capedu_video_yxxCoursePlayerCtlbar.portraitMode();
        hideNavigationBar(false);
    }

    private void updateSeekBar() {
        // Runs every 500 ms. After 30 s stuck it reloads, then saves the position and takes the
        // duration from the current video info.
        final int curPos = getCurrentVideoPosition();
        // 卡顿超过30秒时重新加载视频
        if (isStuck && System.currentTimeMillis() - stuckTime >= 30 * 1000) {
            myVideoPlayer.reloadVideo();
            isStuck = false;
        }
        savePosition(curPos);

        if (null != myVideoPlayer && null != myVideoPlayer.getCurrentVideoInfo()) {
            // 进度更新时用当前视频信息中的时长更新
            currentVideoDuration = myVideoPlayer.getCurrentVideoInfo().duration;
        }
        if (getVideoStatus() == 3) {// 播放中
            // Example: two ticks at 10,000 ms report loading and start the stuck clock. A tick at
            // 10,500 clears both. An advance of only 1-199 ms changes neither. The reference is
            // updated only for positive positions.
            if (updatedCurrentPosition == curPos) {
                loadVideoListener.onLoadStatus(true);
                if (!isStuck) {
                    stuckTime = System.currentTimeMillis();
                    isStuck = true;
                }
            } else if (curPos >= (updatedCurrentPosition + 200)) {
                // 播放进度已前进，视为缓冲结束
                loadVideoListener.onLoadStatus(false);
                isStuck = false;
            }
            if (curPos > 0) {
                updatedCurrentPosition = curPos;
            }
        }

        // The speed comes from the bytes received since the previous tick over the 500 ms period.
        if (capedu_video_YXXCoursePlayer_buffering_content.getVisibility() == View.VISIBLE) {
            showVideoLoading();
            speed = VideoPlayerHelper.getNetWorkSpeed(preTrafficByte, TrafficStats.getUidRxBytes(uid), 500);
            bufferText = "正在拼命加载 " + VideoPlayerHelper.getSpeedInAutoUnit(speed);
            capedu_video_bufferinfoYXXCoursePlayer.setText(bufferText);
            capedu_video_YXXCoursePlayer_buffering_content.setVisibility(View.VISIBLE);
        }

        capedu_video_yxxCoursePlayerCtlbar.updateController(getCurrentVideoPosition(), currentVideoDuration, isVideoPlaying());

        // Sampled after the speed check, so the next tick measures one period of traffic.
        preTrafficByte = TrafficStats.getUidRxBytes(uid);
    }//updateSeekBar

    private void startSeekBarLooper() {
        stopSeekBarLooper();
        capedu_video_yxxCoursePlayerCtlbar.post(seekBarUpdateRunnable);
    }

    /**
     * With no handler the control bar is not attached, so no tick is pending.
     */
    private void stopSeekBarLooper() {
        Handler handler = capedu_video_yxxCoursePlayerCtlbar.getHandler();
        if (null != handler) {
            handler.removeCallbacks(seekBarUpdateRunnable);
        }
    }

    /**
     * -1 means the decor view flags have not been recorded yet.
     */
    public int originalOption = -1;

    private void hideNavigationBar(boolean status) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // The decor view system UI flags are recorded the first time only. Leaving landscape
            // restores that first value.
            if (originalOption == -1){
                originalOption = activity.getWindow().getDecorView().getSystemUiVisibility();
            }
            // The immersive flags are set only on KitKat and above; on older versions landscape
            // leaves the system UI as it is.
            if (status){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            } else {
                if (originalOption != -1){
                    activity.getWindow().getDecorView().setSystemUiVisibility(originalOption);
                }
            }
        }
    }//hideNavigationBar

    public AudioManager audioManager = null;// 音量控制
    /**
     * Carries the fraction of a volume step between moves.
     */
    public float cacheVolume = 0;// 声音滑动缓存

    public float density;

    public VelocityTracker mVelocityTracker = null; // 滑动速度检测器

    /**
     * The ratio is a fraction of full brightness. Example: 0.5 raised by 0.02 becomes 0.52.
     */
    private void updateBrightness(boolean increase, float ratio) {
        if (0 == ratio) {
            return;
        }

        // A negative screenBrightness means the window follows the system setting, so the system
        // brightness is taken as the start. The result is clamped to [0, 1].
        float ac = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (ac < 0) {
            // Converts the 0-255 system value to the 0-1 scale, using 255 when the setting is
            // missing.
            ac = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        float delta = ratio * 1;
        if (0 == delta) {
            return;
        }
        if (increase) {
            ac += delta;
            if (ac > 1) {
                ac = 1;
            }
        } else {
            ac -= delta;
            if (ac < 0) {
                ac = 0;
            }
        }
        ((Activity) getContext()).getWindow().getAttributes().screenBrightness = ac;
        ((Activity) getContext()).getWindow().setAttributes(
                ((Activity) getContext()).getWindow().getAttributes());
    }


    /**
     * The ratio is scaled to volume steps. Only the whole part is applied; the fraction stays in
     * cacheVolume.
     */
    private void updateVolume(boolean increase, float ratio) {
        if (0 == ratio) {
            return;
        }

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float delta = ratio * max;
        if (0 == delta) {
            return;
        }
        if (increase) {
            // Example with 15 steps and ratio 0.05: the first move caches 0.75 and applies 0. The
            // second reaches 1.5, applies +1 and keeps 0.5. The cast truncates toward zero, so a
            // negative fraction also waits.
            cacheVolume += delta;
        } else {
            cacheVolume -= delta;
        }
        cur += (int) cacheVolume;
        cacheVolume -= (int) cacheVolume;
        if (cur >= max) {
            cur = max;
        }

        if (cur < 0) {
            cur = 0;
        }
        // FLAG_SHOW_UI shows the system volume panel, and FLAG_PLAY_SOUND plays a tone on each
        // change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }


}
