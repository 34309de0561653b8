/*
 * Provides a course video player view that plays a chapter list with an ad clip before each
 * chapter, switches between portrait and landscape, and enforces a 120-second preview for users
 * without read permission. Construction inflates the layout and then wires the top bar, control
 * bar, chapter list, cover and surface listeners. Chapters are turned into VideoInfo lists and
 * handed to the inherited setDisplay, and the change, load and finish listeners then drive loading
 * indicators and auto-start. While the cover has been dismissed, a 500 ms loop refreshes the
 * control bar, detects stalls, shows download speed and opens the purchase dialog at the preview
 * limit. Watch time and the resume position are recorded whenever a chapter changes or playback
 * pauses.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.net.YSBExManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.custom_video_player.YSBMediaPlayer;
import pelrino.cn.libs.custom_video_player.base.BaseVideoPlayer;
import pelrino.cn.libs.custom_video_player.models.IVideoInfoObjectFactory;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;
import pelrino.cn.libs.custom_video_player.util.VideoPlayerHelper;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache.VideoCacheHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache.VideoRecordModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.factory.YXXCourseFactory;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.PlaySpeedBean;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.util.YXXCoursePlayHelper;

/**
 * 药学习课程播放器，提供竖屏切换横屏，开始章节切换章节
 */
public class YXXCoursePlayerlayout extends YSBMediaPlayer
{
    /**
     * A vertical drag of 75% of the player height counts as a full-range change, because the drag
     * fraction is divided by this rate before use.
     */
    public static final float RATE_VOLUME_CHANGE = 0.75f;
    public static final float RATE_BRIGHTNESS_CHANGE = 0.75f;
    /**
     * Both axes must move at least this many pixels before a gesture is classified as progress,
     * volume or brightness.
     */
    public static final int MIN_SLIDE_PIXEL = 20; //最小滑动像素
    /**
     * Scaled by density, so each 20 dp of horizontal drag is one seek step.
     */
    public static final int MIN_SLIDE_DISTANCE = 20;
    /**
     * Gesture kind, held in eventType from the first classified move until the finger lifts.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_VOLUME = 1;
    public static final int EVENT_BRIGHTNESS = 2;
    public static final int EVENT_PROGRESS = 3;
    /**
     * Units for computeCurrentVelocity (pixels per second); the velocity is also capped at this
     * value times density.
     */
    public static final int MAX_SPEED = 1000;
    /**
     * Seek step for each velocity tier: a positive value is whole seconds, and a negative value is
     * that many percent of the duration.
     */
    public static final int[] TIER_STEP = {1, -1, -2};
    /**
     * Width of each velocity tier in units of gapOfSpeed; the widths sum to 10, so at the velocity
     * cap the weight is at most 10 and always falls inside the last tier.
     */
    public static final int[] TIER_WEIGH = {2, 4, 4};
    /**
     * Static last sample of received bytes for uid, so every instance shares it; each tick sets it
     * again so the next speed reading covers one interval.
     */
    public static long preTrafficByte = 0;
    /**
     * Preview limit in seconds; seek bar progress is in seconds, and playback positions are
     * compared against it times 1000.
     */
    public static final int LIMIT_PROGRESS = 120;  //可预览 120 秒
    public RelativeLayout rl_bufferingContent;
    public IRender sv_surface;
    public YXXCoursePlayerCtlBar cb_controlBar;
    public YXXCoursePlayerTopBar tb_topBar;
    public YXXCoursePlayerChapterList cl_chapterList;
    public RelativeLayout rl_cover;
    public TextView tv_bufferingInfo;
    public YXXCoursePlayerSlideProgressBar spb_slideProgress;
    /**
     * Created on first use by show15minDialog and then reused.
     */
    public YXXAuthDialog authDialog;
    public ChapterNetModel chapterNetModel = new ChapterNetModel();
    /**
     * Passed to TrafficStats.getUidRxBytes to measure download speed.
     */
    public int uid = AppConfig.getAppUID(getContext());
    public String bufferText = "";
    public IOrientationChangeListener _orientationChangeListener;
    public AudioManager audioManager = null;
    /**
     * Reposts itself on the control bar every 500 ms once started, until stopSeekBarLooper removes
     * it.
     */
    public Runnable seekBarUpdateRunnable;
    /**
     * Set when the last chapter completes, so that the play toggle calls rePlay instead of start.
     */
    public boolean isPlayAllChapterComplete = false;
    /**
     * Start of the current watch-time window; recordWatchTime subtracts pause time from now minus
     * this value.
     */
    public long startTime = System.currentTimeMillis();
    public OnSlideListener _onSlideListener;
    public boolean isLocalVideo = false;

    /**
     * Posted 5000 ms after the bars are shown, and cancelled on each setBarVisible call.
     */
    public Runnable hideRunnable = () -> setBarVisible(false);
    /**
     * start sets this and pause clears it; the change and load listeners read it to decide whether
     * to start once a video is ready.
     */
    public boolean isAutoPlay = false;
    /**
     * Set when loading finishes; a cover click on a local video starts playback only after this.
     */
    public boolean isVideoReady = false;
    /**
     * -1 means the original system UI flags have not been captured yet.
     */
    public int originalOption = -1;
    //保存滑动事件及位置
    public float downX;
    public float downY;
    /**
     * Captured on ACTION_DOWN so the half-width split and the height-based ratios use the surface
     * size.
     */
    public int playerWidth;
    public int playerHeight;
    public float density;
    /**
     * Obtained on the first progress move and reused by later gestures.
     */
    public VelocityTracker mVelocityTracker = null;
    public int eventType = EVENT_NONE;
    /**
     * Fractional volume steps carried between moves, because the stream volume only accepts
     * integers.
     */
    public float cacheVolume = 0;

    public YXXCoursePlayerlayout(Context context)
    {

        super(context, null);
        // initViews runs before initListener because every listener dereferences the views it
        // finds.
        init();
    }

    public YXXCoursePlayerlayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        initViews();
        resetWatchTime();
        initListener();
    }

    private void initListener()
    {
        initPlayerTouchListener();
        // Each change shows loading and refreshes the controller first; on success it hides
        // loading and, if auto-play is on, resumes non-ad videos at the saved endTime or starts
        // them from the beginning.
        setVideoChangeListener(new BaseVideoPlayer.IVideoChangeListener()
        {
            @Override
            public void onChanged(boolean isSucc, VideoInfo vInfo)
            {
                showVideoLoading();
                onVideoChanged();
                if (isSucc)
                {
                    hideVideoLoading();
                    if (isAutoPlay && myVideoPlayer != null)
                    {                                                           //广告视频不跳
                        if (vInfo != null && !vInfo.isAd)
                        {
                            // The saved endTime is used only when the chapter at curPlayPosition
                            // is the one previously watched, with prevChapterId compared as a
                            // string, and endTime is positive.
                            if (chapterNetModel.curPlayPosition >= 0 && chapterNetModel.curPlayPosition < chapterNetModel.chapters.size()
                                    && chapterNetModel.chapters.get(chapterNetModel.curPlayPosition).chapterid.equals(chapterNetModel.prevChapterId + "")
                                    && chapterNetModel.endTime > 0)
                            {
                                seekTo(chapterNetModel.endTime);
                            } else
                            {
                                start();
                            }
                        }
                    }
                }


            }
        });
        setVideoFinishListener(this::onVideoFinished);
        // When loading ends the player is marked ready and the play button is enabled, and
        // playback starts if auto-play is on and nothing is already playing.
        setLoadVideoListener((isLoading) ->
        {
            if (isLoading)
                showVideoLoading();
            else
            {
                isVideoReady = true;
                hideVideoLoading();
                cb_controlBar.setPlayButtonEnable(true);
                if (isAutoPlay && !isVideoPlaying())
                    start();
            }
        });
        // For online courses the cover click loads the chapter; for a local video it starts only
        // if the video is ready, otherwise the load listener starts it later because isAutoPlay is
        // now true.
        rl_cover.setOnClickListener((View v) ->
        {
            rl_cover.setVisibility(GONE);
            cb_controlBar.setVisibility(GONE);
            isAutoPlay = true;
            startSeekBarLooper();
            if (!isLocalVideo)
                connectEpisode();
            else
            {
                if (isVideoReady)
                    start();
            }
        });
        // For online courses, back leaves landscape first and closes the activity only from
        // portrait; local videos always close. The context must be an Activity.
        tb_topBar.setBackButtonClickListener((view) ->
        {
            if (!isLocalVideo)
            {
                if (isLandscape())
                    setLandscapeStatus(false);
                else
                    ((Activity) getContext()).finish();
            } else
                ((Activity) getContext()).finish();
        });
        tb_topBar.setChapterClickListener((View v) -> showChapterList());
        //拦截触摸事件，不传给下层
        tb_topBar.setOnTouchListener((view, event) -> true);
        cl_chapterList.setOnChoseChapterClickListener((view) -> hideChapterList());
        cb_controlBar.setOnTouchListener((view, event) -> true);
        // Screen mode 1 selects landscape; any other value selects portrait.
        cb_controlBar.setOnScreenModeChangeListener((ycb, screenMode) -> setLandscapeStatus(screenMode == 1));
        // Does nothing on the last chapter. It does not call start itself; playback begins through
        // the change and load listeners when isAutoPlay is set.
        cb_controlBar.setPlayNextListener((view) ->
        {
            if (chapterNetModel.curPlayPosition < chapterNetModel.chapters.size() - 1)
            {
                chapterNetModel.curPlayPosition = chapterNetModel.curPlayPosition + 1;
                playChapter(chapterNetModel.curPlayPosition);
                cl_chapterList.notifyDataSetChanged();
            }
        });
        // Shows the bars with auto-hide. If every chapter has finished, the toggle restarts with
        // rePlay and clears the flag.
        cb_controlBar.setOnPlayToggleChangeListener((view) ->
        {
            setBarVisible(true, false);
            if (isVideoPlaying())
                pause();
            else if (isPlayAllChapterComplete)
            {
                isPlayAllChapterComplete = false;
                rePlay();
            } else
                start();
        });
        cb_controlBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            /**
             * 拨动进度条的时候的起始位置
             */
            public int beginDrag = 0;
            /**
             * 拨动进度条的时候的结束位置
             */
            public int endDrag = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // keepOpen is true while dragging so the bar does not hide under the finger;
                    // release calls it again without keepOpen.
                    setBarVisible(true, true);
                    // Without read permission, dragging to 300 seeks to 120000 ms, while dragging
                    // within the preview seeks nothing until release.
                    if (!YXXCourseFactory.havePermissionToRead(chapterNetModel))
                    {
                        //未购买时试看范围内拖动不跳转，松手时再跳转
                        if (progress > LIMIT_PROGRESS)
                            seekTo(LIMIT_PROGRESS * 1000);
                    } else
                        seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                beginDrag = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                endDrag = seekBar.getProgress();
                // On release the seek uses the final progress in seconds, clamped to 120 seconds
                // without read permission.
                if (!YXXCourseFactory.havePermissionToRead(chapterNetModel))
                    if (endDrag > LIMIT_PROGRESS)
                        seekTo(LIMIT_PROGRESS * 1000);
                    else
                        seekTo(endDrag * 1000);
                else
                    seekTo(endDrag * 1000);
                setBarVisible(true, false);
            }
        });

        cb_controlBar.setOnShareClickListener((view) ->
        {
            // The share popup is built only after the course share model arrives; courseId must be
            // a numeric string.
            YXXCoursePlayHelper.shareCourse(getContext(), Integer.valueOf(chapterNetModel.courseId), (model) ->
            {
                YxxSharePopupWindow popupWindow = new YxxSharePopupWindow(getContext());
                popupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnShareType((SHARE_MEDIA shareType) ->
                {
                    ShareAction shareAction = null;
                    SHARE_MEDIA share_media = null;
                    // SMS shares the model as text; every other type falls through to a URL share
                    // with the chosen media.
                    switch (shareType)
                    {
                        case QZONE:
                            share_media = SHARE_MEDIA.QZONE;
                            break;

                        case WEIXIN_CIRCLE:
                            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;

                        case WEIXIN:
                            share_media = SHARE_MEDIA.WEIXIN;
                            break;

                        case QQ:
                            share_media = SHARE_MEDIA.QQ;
                            break;

                        case SMS:
                            share_media = SHARE_MEDIA.SMS;
                            shareAction = UMShareHelper.shareText((Activity) getContext(), share_media, model);
                            break;

                        case EMAIL:
                            share_media = SHARE_MEDIA.EMAIL;
                            break;
                    }
                    if (shareAction == null)
                        shareAction = UMShareHelper.shareUrl((Activity) getContext(), share_media, model);
                    shareAction.share();
                });
            });
            setBarVisible(true, false);
        });

        // Both bars' speed buttons route to setSpeedValue, which updates the labels on both bars.
        cb_controlBar.setOnSpeedClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view,YXXCoursePlayerlayout.class);
                setSpeedValue();
                g.a.b(view,YXXCoursePlayerlayout.class);

            }
        });
        tb_topBar.setOnSpeedClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view,YXXCoursePlayerlayout.class);
                setSpeedValue();
                g.a.b(view,YXXCoursePlayerlayout.class);

            }
        });

    }

    private void initPlayerTouchListener()
    {
        ((View) sv_surface).setOnTouchListener((v, event) ->
        {
            // Every event returns true, so the surface keeps receiving the moves of a gesture it
            // started.
            switch (event.getAction())
            {
                // Records the surface size and the start point, and notifies the slide listener.
                case MotionEvent.ACTION_DOWN:
                    if (_onSlideListener != null)
                        _onSlideListener.onSlide();
                    playerWidth = v.getWidth();
                    playerHeight = v.getHeight();
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case android.view.MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    switch (eventType)
                    {
                        // First move past the threshold fixes the gesture: dx 30 and dy 10 gives
                        // progress; otherwise a start left of the centre line (for example x 100
                        // on a 400-wide player) gives volume, and one right of it gives
                        // brightness.
                        case EVENT_NONE:
                            //检测是否在滑动超过一定距离
                            int xCounts = (int) Math.abs(moveX - downX);
                            int yCounts = (int) Math.abs(moveY - downY);
                            if (xCounts < MIN_SLIDE_PIXEL && yCounts < MIN_SLIDE_PIXEL)
                                break;
                            //如果滑动时手指X轴的位置大于Y轴，则进行播放进度调节
                            else if (xCounts > yCounts)
                            {
                                eventType = EVENT_PROGRESS;
                                break;
                            }
                            //选择调节 亮度 还是 音量
                            //如果滑动时手指X的位置在中线左边，则为音量调节，否则为亮度调节
                            else if (downX < playerWidth / 2)
                                eventType = EVENT_VOLUME;
                            else
                                eventType = EVENT_BRIGHTNESS;
                            break;

                        // Velocity is in pixels per second, capped at MAX_SPEED times density;
                        // downX is advanced so the next move passes only its own delta.
                        case EVENT_PROGRESS:
                            if (mVelocityTracker == null)
                            {
                                mVelocityTracker = VelocityTracker.obtain();
                            }
                            mVelocityTracker.addMovement(event);
                            mVelocityTracker.computeCurrentVelocity(MAX_SPEED, MAX_SPEED * density);
                            float velocityX = mVelocityTracker.getXVelocity();
                            updateProgress(velocityX, (moveX - downX));
                            downX = moveX;
                            break;

                        case EVENT_BRIGHTNESS:
                            // Dragging down gives a positive value and lowers brightness. Moving
                            // up 45 px on a 600 px player gives -45/600/0.75 = -0.1, which raises
                            // brightness by 0.1.
                            float percentBrightness = (moveY - downY) / playerHeight / RATE_BRIGHTNESS_CHANGE;
                            if (percentBrightness > 0)
                                updateBrightness(false, percentBrightness);
                            else
                                updateBrightness(true, -percentBrightness);
                            downY = moveY;
                            break;

                        case EVENT_VOLUME:
                            // Same ratio as brightness, applied to the music stream; moving up
                            // raises the volume.
                            float percentVolume = (moveY - downY) / playerHeight / RATE_VOLUME_CHANGE;
                            if (percentVolume > 0)
                                updateVolume(false, percentVolume);
                            else
                                updateVolume(true, -percentVolume);
                            downY = moveY;
                            break;
                    }
                    break;

                // A touch that never passed the threshold is a tap: it closes an open chapter list
                // or toggles the bars. A progress gesture commits its seek, and all gesture state
                // is then cleared.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    //如果事件标志一直不变化，说明用户是想切换界面模式
                    if (eventType == EVENT_NONE)
                    {
                        if (cl_chapterList.getVisibility() == VISIBLE)
                            hideChapterList();
                        else
                        {
                            boolean show = cb_controlBar.getVisibility() == GONE;
                            setBarVisible(show, false);
                        }

                    } else if (eventType == EVENT_PROGRESS)
                        seekToSlidePosition();

                    //还原所有事件标志
                    eventType = EVENT_NONE;
                    downX = downY = 0;
                    if (_onSlideListener != null)
                        _onSlideListener.onSlideEnd();
                    break;
            }
            return true;
        });
    }

    /**
     * isStart is the inherited start flag. On a full completion the watch time is recorded and
     * playback paused before moving on to the next chapter.
     */
    @Override
    public void onComplete(boolean setToBeginPlayPos)
    {
        isStart = false;
        if (setToBeginPlayPos)
        {
            recordWatchTime();
            hideVideoLoading();
            pause();
        }

        autoPlayNext(true);
    }

    /**
     * Advances to the next chapter and starts it; on the last chapter it only marks the course
     * complete.
     */
    private void autoPlayNext(boolean setToBeginPlayPos)
    {
        // 自动播放下一章节
        if (chapterNetModel.curPlayPosition < chapterNetModel.chapters.size() - 1)
        {
            chapterNetModel.curPlayPosition = chapterNetModel.curPlayPosition + 1;
            playChapter(chapterNetModel.curPlayPosition);
            start();
            cl_chapterList.notifyDataSetChanged();
        } else
            isPlayAllChapterComplete = true;
    }

    /**
     * Only the control bar starts visible, in portrait mode; the speed label is taken from the
     * inherited speed index when that index is in range.
     */
    private void initViews()
    {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.yaoxuexi_course_player_layout, this);
        sv_surface = (IRender) findViewById(R.id.yxx_course_player_sv_surface);
        tv_bufferingInfo = (TextView) findViewById(R.id.yxx_course_player_tv_buffering_info);
        rl_bufferingContent = (RelativeLayout) findViewById(R.id.yxx_course_player_rl_buffering_content);
        tb_topBar = (YXXCoursePlayerTopBar) findViewById(R.id.yxx_course_player_top_bar);
        cb_controlBar = (YXXCoursePlayerCtlBar) findViewById(R.id.yxx_course_player_ctl_bar);
        cl_chapterList = (YXXCoursePlayerChapterList) findViewById(R.id.yxx_course_player_chapter_list);
        rl_cover = (RelativeLayout) findViewById(R.id.yxx_course_player_rl_cover);
        spb_slideProgress = (YXXCoursePlayerSlideProgressBar) findViewById(R.id.yxx_course_player_slide_progress);

        tb_topBar.setVisibility(GONE);
        cl_chapterList.setVisibility(GONE);
        spb_slideProgress.setVisibility(GONE);
        cb_controlBar.setPortraitMode();
        if (mCurrentSpeedIndex >= 0 && mCurrentSpeedIndex < mReferencePlaySpeedList.size()) {
            PlaySpeedBean model = mReferencePlaySpeedList.get(mCurrentSpeedIndex);
            cb_controlBar.setSpeedValue(model);
        }
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // 500 ms tick; the same interval is passed to the speed calculation in updateSeekBar.
        seekBarUpdateRunnable = () ->
        {
            updateSeekBar();
            cb_controlBar.postDelayed(seekBarUpdateRunnable, 500L);
        };
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * 重置观看记录时间
     */
    private void resetWatchTime()
    {
        // startPause and endPause are inherited pause timestamps and are reset together with the
        // window start.
        startPause = endPause = startTime = System.currentTimeMillis();
        pauseDuration = 0l;
    }

    /**
     * 记录观看了的时长
     */
    public void recordWatchTime()
    {
        try
        {
            if (CollectionUtil.isCollectionNotEmpty(chapterNetModel.chapters) && chapterNetModel.curPlayPosition < chapterNetModel.chapters.size())
            {
                //发起诊断
                new Thread(() ->
                {
                    try
                    {
                        if (chapterNetModel.chapters != null)
                        {
                            String videoUrl = chapterNetModel.chapters.get(chapterNetModel.curPlayPosition).videourl;

                            URL url = new URL(videoUrl);
                            String host = url.getHost();
                            InetAddress addr = InetAddress.getByName(host);
                            String bid = addr.getHostAddress();
                            YSBExManager.mInstance.addEXString(bid);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }).start();
                //记录播放时间
                long spentTime = System.currentTimeMillis() - startTime - getPauseDuration();
                if (spentTime > 1000)
                {
                    YXXCoursePlayHelper.recordWatchTime((spentTime / 1000) + "", chapterNetModel.chapters.get(chapterNetModel.curPlayPosition).chapterid);
                    resetWatchTime();
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 播放指定章节
     */
    public void playChapter(int position)
    {
        recordWatchTime();
        isPlayAllChapterComplete = false;
        if (getCurrentVideoPosition() > 0)
        {
            recordChapter();
        }
        chapterNetModel.curPlayPosition = position;
        cb_controlBar.setHaveNextVideo(chapterNetModel.curPlayPosition < chapterNetModel.chapters.size() - 1);

        // Without a network the chapter index changes but nothing loads, and the bars are left as
        // they were.
        if (!NetHelper.isNetworkConnected(getContext()))
            return;
        // On a mobile network the chapter loads only if the user chooses to continue in the
        // dialog; on Wi-Fi it loads at once.
        if (!NetHelper.isWifiConnected(getContext()))
        {  //若不在 wifi 环境 使用 dialog 提示是否继续观看
            UniversalDialog dialog = new UniversalDialog(getContext());
            dialog.setTitle("温馨提示");
            dialog.setContent("当前使用2G/3G/4G网络");
            dialog.addButton("继续观看", 2, (UniversalDialog yDialog, View view) ->
            {
                connectEpisode();
                yDialog.dismiss();
            });
            dialog.addButton("暂不观看", 1, (UniversalDialog yDialog, View view) -> dialog.dismiss());
            dialog.show();
        } else if (NetHelper.isWifiConnected(getContext()))
            connectEpisode();
        setBarVisible(true);
        // Stays disabled until the load listener reports that loading has finished.
        cb_controlBar.setPlayButtonEnable(false);
    }

    /**
     * Saves the resume record only for users with read permission; a cached course takes its ids
     * and previous position from the cache model, and an online course takes them from the current
     * chapter.
     */
    public void recordChapter()
    {
        if (YXXCourseFactory.havePermissionToRead(chapterNetModel))
        {
            // Nothing is saved for an online chapter that is still at position 0.
            if (getCurrentVideoPosition() == 0 && mVideoCacheModel == null)
                return;
            VideoRecordModel record = new VideoRecordModel();
            record.courseId = (mVideoCacheModel != null ? mVideoCacheModel.courseid : chapterNetModel.courseId);
            record.currentPos = mVideoCacheModel != null ? VideoCacheHelper.getPreviousPlayPosition(mVideoCacheModel.courseid, mVideoCacheModel.chapterid, YSBUserManager.getUserID() + "") : chapterNetModel.curPlayPosition;
            record.chapterId = mVideoCacheModel != null ? mVideoCacheModel.chapterid : chapterNetModel.chapters.get(chapterNetModel.curPlayPosition).chapterid;
            record.belongUserId = YSBUserManager.getUserID() == 0 ? "0" : YSBUserManager.getUserID() + "";
            record.currentPlayPosition = getCurrentVideoPosition();
            // Milliseconds since the window start minus pause time, cast to int.
            record.absolutePlayTime = ((int) (System.currentTimeMillis() - startTime - getPauseDuration()));
            VideoCacheHelper.setCoursePlayRecord(record);
        }
    }

    /**
     * 连接指定地址的单个视频
     */
    public void connectEpisode(String sourceUrl, int duration)
    {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        VideoInfo vInfo = new VideoInfo();
        vInfo.sourceUrl = sourceUrl;
        vInfo.isAd = false;
        vInfo.duration = duration * 1000;
        videoInfos.add(vInfo);
        setDisplay(videoInfos);
        rl_cover.setVisibility(GONE);
        startPause = System.currentTimeMillis();
        cb_controlBar.setHaveNextVideo(false);
        setBarVisible(true);
        resetWatchTime();
    }

    /**
     * 连接课程视频
     */
    private void connectEpisode()
    {
        rl_bufferingContent.setVisibility(VISIBLE);
        if (chapterNetModel != null && chapterNetModel.chapters != null && chapterNetModel.chapters.size() != 0)
        {
            ChapterItem currentChapter = chapterNetModel.chapters.get(chapterNetModel.curPlayPosition);
            ArrayList<VideoInfo> videoInfos = new ArrayList<>();
            // Name after the last slash; for ".../ysbnew.mp4" this is "ysbnew.mp4", which selects
            // the bundled asset instead of streaming.
            String videoName = currentChapter.adurl.substring(currentChapter.adurl.lastIndexOf("/") + 1);
            {
                VideoInfo adVideoInfo = new VideoInfo();
                // The length check keeps substring(0, 10) from throwing on shorter names; names
                // that only begin with the asset name also match.
                if (videoName.length() >= 10 && videoName.substring(0, 10).equals("ysbnew.mp4"))
                {
                    AssetFileDescriptor assetFileDescriptor = null;
                    try
                    {
                        // If opening the asset fails, the descriptor stays null but assetsPath is
                        // still set.
                        assetFileDescriptor = getContext().getAssets().openFd("ysbnew.mp4");
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    adVideoInfo.assetFileDescriptor = assetFileDescriptor;
                    adVideoInfo.assetsPath = "ysbnew.mp4";
                } else
                    adVideoInfo.sourceUrl = currentChapter.adurl;
                adVideoInfo.isAd = true;
                // The ad is listed as 5000 ms, while the chapter's videotime is in seconds and is
                // converted to ms.
                adVideoInfo.duration = 5000;
                videoInfos.add(adVideoInfo);
            }
            {
                VideoInfo vInfo = new VideoInfo();
                vInfo.sourceUrl = currentChapter.videourl;
                vInfo.isAd = false;
                vInfo.duration = currentChapter.videotime * 1000;
                videoInfos.add(vInfo);
            }
            setDisplay(videoInfos);
            tb_topBar.setTitle(currentChapter.title);
            startPause = System.currentTimeMillis();
            //增加观看数
            YXXCourseWebHelper.addBrowsenum(currentChapter.chapterid);
            resetWatchTime();
        }
    }

    /**
     * 连接本地加密视频
     */
    public void connectLocalEncryptedEpisode(RandomAccessFile randomAccessFile, long offset, int duration, String filePath)
    {

        setDisplay(new IVideoInfoObjectFactory()
        {
            @Override
            public VideoInfo generateVideoInfo(VideoInfo.Builder builder)
            {
                return builder.build();
            }

            @Override
            public ArrayList<VideoInfo> generateVideoInfoList(Object source)
            {
                ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                try
                {
                    // Any exception here, including the length or descriptor calls, is caught
                    // below; the toast needs the context to be a BaseActivity.
                    long fileLength = ((RandomAccessFile) source).length();
                    videoInfos.add(generateVideoInfo(new VideoInfo.Builder()
                            .setAd(false)
                            .setSourceUrl(filePath)
                            .setFileDescriptor(((RandomAccessFile) source).getFD())
                            .setFileOffset(offset)
                            .setFileLength(fileLength)
                            .setDuration(duration)));
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ((BaseActivity) getContext()).showToast("源文件已损坏，请删除后重新下载！");
                }
                return videoInfos;
            }
        }.generateVideoInfoList(randomAccessFile));

        rl_cover.setVisibility(GONE);
        startPause = System.currentTimeMillis();
        //有下一章
        cb_controlBar.setHaveNextVideo(true);
        setBarVisible(true);
        resetWatchTime();
    }

    /**
     * 试看时间到后提示购买并暂停播放
     */
    private void show15minDialog()
    {
        if (authDialog == null)
        {
            authDialog = new YXXAuthDialog(getContext());
            authDialog.setListener(new YXXAuthDialog.authDialogListener()
            {
                @Override
                public void onBuy()
                {
                    YXXVideoManager.enterCourseBuy(getContext(), chapterNetModel);
                }
            });

        }
        // Re-entry from later ticks is ignored while the dialog is open.
        if (!authDialog.isShowing())
        {
            cb_controlBar.updateController(getCurrentVideoPosition(), getCurrentVideoBuffering(), getCurrentVideoDuration(), isVideoPlaying());
            authDialog.show();
            pause();
        }

    }

    private void setBarVisible(boolean isVisible)
    {
        setBarVisible(isVisible, false);
    }

    /**
     * Cancels any pending hide first. Showing: an open chapter list is closed and the call retried
     * after 100 ms; an already visible bar only reschedules its hide; otherwise the bars slide in.
     * Hiding: both slide out and become GONE when the animation ends.
     */
    private void setBarVisible(boolean isVisible, boolean keepOpen)
    {
        Handler handler = getHandler();
        if (handler != null)
            handler.removeCallbacks(hideRunnable);
        if (isVisible)
        {
            //章节列表显示时只关闭章节列表
            if (cl_chapterList.getVisibility() == VISIBLE)
            {
                hideChapterList();
                cl_chapterList.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setBarVisible(true);
                    }
                }, 100);
                return;
                //播放bar为显示状态则自动隐藏
            } else if (cb_controlBar.getVisibility() == VISIBLE)
            {
                if (!keepOpen)
                    postDelayed(hideRunnable, 5000);
                return;
            } else
            {
                cb_controlBar.setVisibility(VISIBLE);
                // Starts one bar height below and slides up into place over 100 ms.
                TranslateAnimation toButtom = new TranslateAnimation(0, 0, cb_controlBar.getHeight(), 0);
                toButtom.setDuration(100L);
                cb_controlBar.startAnimation(toButtom);
                // The top bar is shown only in landscape.
                if (isLandscape())
                {
                    tb_topBar.setVisibility(VISIBLE);
                    TranslateAnimation toTop = new TranslateAnimation(0, 0, -tb_topBar.getHeight(), 0);
                    toTop.setDuration(100L);
                    tb_topBar.startAnimation(toTop);
                }
                // No auto-hide for ads or when no video is current, so the bars stay until tapped.
                if (!keepOpen && currentVideoInfo != null && !currentVideoInfo.isAd)
                {
                    postDelayed(hideRunnable, 5000);
                }
            }
        } else
        {
            // Visibility changes in onAnimationEnd so the bar stays drawn while it slides away.
            TranslateAnimation toButtom = new TranslateAnimation(0, 0, 0, cb_controlBar.getHeight());
            toButtom.setDuration(100L);
            cb_controlBar.startAnimation(toButtom);
            toButtom.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    cb_controlBar.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });


            TranslateAnimation toTop = new TranslateAnimation(0, 0, 0, -tb_topBar.getHeight());
            toTop.setDuration(100L);
            tb_topBar.startAnimation(toTop);
            toTop.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    tb_topBar.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
        // Local mode is reapplied on every call so chapter selection and sharing stay hidden after
        // any bar change.
        if (isLocalVideo)
        {
            //本地播放去掉章节切换/分享 功能
            tb_topBar.setChoseChapterVisibility(false);
            cb_controlBar.setLocalPlayMode();
        }
    }

    /**
     * Slides the list out to the right by its own width; at the end it becomes GONE and the bars
     * are shown.
     */
    private void hideChapterList()
    {
        TranslateAnimation toRight = new TranslateAnimation(0, cl_chapterList.getWidth(), 0, 0);
        toRight.setDuration(100L);
        cl_chapterList.startAnimation(toRight);
        toRight.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                cl_chapterList.setVisibility(GONE);
                setBarVisible(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * 展现章节列表
     */
    private void showChapterList()
    {
        setBarVisible(false);
        cl_chapterList.setVisibility(VISIBLE);
        TranslateAnimation fromRight = new TranslateAnimation(cl_chapterList.getWidth(), 0, 0, 0);
        fromRight.setDuration(100L);
        cl_chapterList.startAnimation(fromRight);

    }

    private void showVideoLoading()
    {
        tv_bufferingInfo.setVisibility(VISIBLE);
        rl_bufferingContent.setVisibility(VISIBLE);
    }

    private void hideVideoLoading()
    {
        tv_bufferingInfo.setVisibility(GONE);
        rl_bufferingContent.setVisibility(GONE);
    }

    /**
     * Moves the target, not the player: a seek happens only on release. With density 2, a
     * slidingCache of 90 px gives 2 steps with 10 px kept; velocity 300 px/s over a gap of 200
     * gives weight 1, so tier 0 applies and the target moves by +2000 ms.
     */
    private void updateProgress(float velocityX, float moveX)
    {
        if (getCurrentVideoDuration() <= 0)
            return;
        if (totalWeigh == 0)
            for (int iweigh : TIER_WEIGH)
                totalWeigh += iweigh;
        if (gapOfSpeed == 0)
            gapOfSpeed = MAX_SPEED * density / totalWeigh;
        // Seconds in 1% of the duration, for example 30 for a 3000-second video; it is reset on
        // each release so a new video gets its own value.
        if (percentLength == 0)
            percentLength = getCurrentVideoDuration() / 1000 / 100;
        // The start position and the slide bar's duration are captured once per gesture.
        if (beginVideoPosition <= 0)
        {
            beginVideoPosition = getCurrentVideoPosition();
            afterVideoPosition = beginVideoPosition;
            spb_slideProgress.setDuration(getCurrentVideoDuration());
        }
        slidingCache += moveX;
        int counts = (int) Math.abs(slidingCache / (MIN_SLIDE_DISTANCE * density));
        if (counts == 0)
            return;
        // Tier lookup: weight up to 2 uses tier 0, up to 6 uses tier 1, and up to 10 uses tier 2.
        int weight = (int) Math.abs(velocityX / gapOfSpeed);
        int stepLevel = 0;
        for (int i = 0; i < TIER_WEIGH.length; i++)
        {
            weight -= TIER_WEIGH[i];
            if (weight <= 0)
            {
                stepLevel = i;
                break;
            }
        }
        int step = TIER_STEP[stepLevel];
        if (step < 0)
        {
            // Percentage steps become seconds; videos under 100 seconds have percentLength 0 and
            // fall back to 1 second.
            step = Math.abs(step) * percentLength == 0 ? 1 : Math.abs(step) * percentLength;
        }
        // The direction comes from the velocity sign, and the result is clamped to 0 or to one
        // second before the end.
        if (velocityX > 0)
        {
            afterVideoPosition += (counts * step * 1000);
            if (afterVideoPosition >= getCurrentVideoDuration())
                afterVideoPosition = getCurrentVideoDuration() - 1000;
        } else
        {
            afterVideoPosition -= (counts * step * 1000);
            if (afterVideoPosition < 0)
                afterVideoPosition = 0;
        }
        // Keeps the partial distance so slow drags still add up to whole steps.
        slidingCache = slidingCache % (MIN_SLIDE_DISTANCE * density);
        spb_slideProgress.setVisibility(VISIBLE);
        spb_slideProgress.update(afterVideoPosition);
    }

    /**
     * Without read permission, a target past 120 s is dropped; otherwise it seeks only if the
     * target is more than 2 s from the current position. All slide state is then cleared.
     */
    private void seekToSlidePosition()
    {
        boolean isSlideDisable = !YXXCourseFactory.havePermissionToRead(chapterNetModel) && afterVideoPosition > LIMIT_PROGRESS * 1000;
        boolean needSeek = (!isSlideDisable) && (Math.abs(afterVideoPosition - getCurrentVideoPosition()) > 1000 * 2);
        if (needSeek)
            seekTo(afterVideoPosition);
        spb_slideProgress.setVisibility(GONE);
        beginVideoPosition = afterVideoPosition = percentLength = 0;
        slidingCache = 0;
    }

    /**
     * A negative window brightness means the window follows the system setting, so the system
     * value (0 to 255, default 255) is scaled to 0 to 1 as the base. The result is clamped to 0 to
     * 1 and applied to the window.
     */
    private void updateBrightness(boolean isRaiseBrightness, float change)
    {
        if (change == 0)
            return;
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        float currentBrightness = lpa.screenBrightness;
        if (currentBrightness < 0)
            currentBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        float deltaNum = 1 * change;
        if (deltaNum == 0)
            return;
        if (isRaiseBrightness)
        {
            currentBrightness += deltaNum;
            if (currentBrightness > 1)
                currentBrightness = 1;
        } else
        {
            currentBrightness -= deltaNum;
            if (currentBrightness < 0f)
                currentBrightness = 0f;
        }
        ((Activity) getContext()).getWindow().getAttributes().screenBrightness = currentBrightness;
        ((Activity) getContext()).getWindow().setAttributes(((Activity) getContext()).getWindow().getAttributes());
    }

    /**
     * The change is scaled by the stream maximum, and only whole steps are applied. With a maximum
     * of 15 and a change of 0.05, the first move adds 0.75 and changes nothing; the second brings
     * it to 1.5, applies 1 and keeps 0.5.
     */
    private void updateVolume(boolean isVolumeUp, float change)
    {
        if (change == 0)
            return;
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float deltaNum = volumeMax * change;
        if (deltaNum == 0)
            return;
        cacheVolume += isVolumeUp ? deltaNum : -deltaNum;
        cVolume += (int) cacheVolume;
        cacheVolume -= (int) cacheVolume;
        if (cVolume > volumeMax)
            cVolume = volumeMax;
        if (cVolume < 0)
            cVolume = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    private void onVideoChanged()
    {
        cb_controlBar.updateController(getCurrentVideoPosition(), getCurrentVideoBuffering(), getCurrentVideoDuration(), isVideoPlaying());
    }

    /**
     * Clearing currentVideoInfo makes setBarVisible skip the auto-hide, so the bars stay shown
     * after the end.
     */
    private void onVideoFinished()
    {
        cb_controlBar.updateController(getCurrentVideoPosition(), getCurrentVideoBuffering(), getCurrentVideoDuration(), isVideoPlaying());
        currentVideoInfo = null;
        setBarVisible(true);
    }


    /**
     * 解决浸入式导航栏的问题
     */
    private void hideNavigationBar(boolean isHide)
    {
        if (getContext() instanceof Activity)
        {
            Activity activity = (Activity) getContext();
            if (originalOption == -1)
                originalOption = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isHide)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
                else;
            else if (originalOption != -1)
                activity.getWindow().getDecorView().setSystemUiVisibility(originalOption);
        }
    }

    /**
     * The top bar follows the control bar's visibility, and the external listener is notified
     * before the navigation bar is hidden.
     */
    @Override
    public void onLandscape()
    {
        cb_controlBar.setLandscapeMode();
        tb_topBar.setVisibility(cb_controlBar.getVisibility());
        if (isLocalVideo)
        {
            //本地播放去掉章节切换/分享 功能
            tb_topBar.setChoseChapterVisibility(false);
            cb_controlBar.setLocalPlayMode();
        }
        if (_orientationChangeListener != null)
            _orientationChangeListener.onLandscape();
        hideNavigationBar(true);

    }

    /**
     * The top bar and chapter list are always hidden in portrait.
     */
    @Override
    public void onPortrait()
    {
        cb_controlBar.setPortraitMode();
        tb_topBar.setVisibility(GONE);
        cl_chapterList.setVisibility(GONE);
        if (_orientationChangeListener != null)
            _orientationChangeListener.onPortrait();
        hideNavigationBar(false);
    }

    @Override
    public IRender getSurfaceView()
    {
        return sv_surface;
    }

    /**
     * The list receives the same model object, so index changes made here show after
     * notifyDataSetChanged.
     */
    public void setChapterNetModel(ChapterNetModel chapterNetModel)
    {
        this.chapterNetModel = chapterNetModel;
        cl_chapterList.setData(this.chapterNetModel);
    }

    /**
     * The caller's handler runs first, then the list slides closed.
     */
    public void setChapterSelectListener(AdapterView.OnItemClickListener l)
    {
        cl_chapterList.setOnItemClickListener((parent, view1, position, id) ->
        {
            l.onItemClick(parent, view1, position, id);
            hideChapterList();
        });
    }

    public void setCurChapterPostion(int pos)
    {
        chapterNetModel.curPlayPosition = pos;
        cl_chapterList.notifyDataSetChanged();
    }

    public void setOrientationChangeListener(IOrientationChangeListener orientationChangeListener)
    {
        this._orientationChangeListener = orientationChangeListener;
    }

    /**
     * Replaces the built-in share handler set up in initListener.
     */
    public void setOnShareClickListener(OnClickListener l)
    {
        cb_controlBar.setOnShareClickListener(l);
    }

    /**
     * Replaces the built-in cover handler, including its auto-play and loading logic.
     */
    public void setOnStartPlayCoverClickListener(OnClickListener l)
    {
        if (rl_cover == null)
            return;
        rl_cover.setOnClickListener(l);
    }

    public void setTopBarTitle(String title)
    {
        tb_topBar.setTitle(title);

    }

    public void setVideoCacheModel(VideoCacheModel videoCacheModel)
    {
        this.mVideoCacheModel = videoCacheModel;
    }

    /**
     * When set, recordChapter and start use the cached course ids and the stored resume position.
     */
    public VideoCacheModel mVideoCacheModel;

    /**
     * Records are taken before super.pause so they see the live position; clearing isAutoPlay
     * stops the listeners from restarting playback.
     */
    @Override
    public void pause()
    {
        recordWatchTime();
        recordChapter();
        super.pause();
        isAutoPlay = false;
    }

    @Override
    public void release()
    {
        super.release();
        stopSeekBarLooper();
    }

    /**
     * Jumps to the stored position only if more than 3 s remain: with a 600000 ms duration, a
     * saved position of 598500 leaves 1500 ms, so no seek happens.
     */
    @Override
    public void start()
    {
        super.start();
        isAutoPlay = true;
        if (mVideoCacheModel != null)
        {
            int seekPlay = VideoCacheHelper.getPreviousPlayPosition(mVideoCacheModel.courseid, mVideoCacheModel.chapterid, YSBUserManager.getUserID() + "");
            if (seekPlay > 0)
            {
                if (getCurrentVideoDuration() - seekPlay > 1000 * 3)
                    seekTo(seekPlay);
            }
        }
    }

    /**
     * Any queued tick is removed first, so repeated calls never run two loops.
     */
    public void startSeekBarLooper()
    {
        stopSeekBarLooper();
        cb_controlBar.post(seekBarUpdateRunnable);
    }

    private void stopSeekBarLooper()
    {
        Handler handler = cb_controlBar.getHandler();
        if (handler != null)
            handler.removeCallbacks(seekBarUpdateRunnable);
    }

    /**
     * Slide target and start in ms; zero means that no gesture is in progress.
     */
    public int afterVideoPosition;
    public int beginVideoPosition;
    /**
     * totalWeigh and gapOfSpeed are computed on first use and kept for the player's lifetime.
     */
    public int totalWeigh = 0;
    public float gapOfSpeed = 0;
    public int percentLength = 0;
    public float slidingCache = 0;
    /**
     * Last position seen while the status is 3; -1 until then.
     */
    public int updatedCurrentPosition = -1;

    public double speed;

    /**
     * Each tick saves the position, refreshes the controller and checks for stalls. With ticks at
     * 40000 and then 40000, loading is reported; a later 40600 (at least 500 ms ahead) reports
     * ready, which can also auto-start playback.
     */
    private void updateSeekBar()
    {
        //刷新播放进度
        int position = getCurrentVideoPosition();
        savePosition(position);
        cb_controlBar.updateController(getCurrentVideoPosition(), getCurrentVideoBuffering(), getCurrentVideoDuration(), isVideoPlaying());
        if (getVideoStatus() == 3)
        {
            if (updatedCurrentPosition == position)
                loadVideoListener.onLoadStatus(true);
            else if (position >= updatedCurrentPosition + 500)
                loadVideoListener.onLoadStatus(false);
            // A zero position is not stored, so a reset at the start is not mistaken for progress.
            if (position > 0)
                updatedCurrentPosition = position;
        }
        if (rl_bufferingContent.getVisibility() == VISIBLE)
        {
            showVideoLoading();
            // The speed comes from the bytes received by this app's uid since the previous tick.
            // The 500 ms passed in is the interval used for that calculation.
            speed = VideoPlayerHelper.getNetWorkSpeed(preTrafficByte, TrafficStats.getUidRxBytes(uid), 500L);
            bufferText = VideoPlayerHelper.getSpeedInAutoUnit(speed);
            tv_bufferingInfo.setText(bufferText);
            rl_bufferingContent.setVisibility(VISIBLE);

        }
        preTrafficByte = TrafficStats.getUidRxBytes(uid);
        // The dialog opens only for a playing, non-ad online chapter without read permission once
        // the position reaches 120000 ms.
        if (currentVideoInfo != null && !currentVideoInfo.isAd && !isLocalVideo && position >= LIMIT_PROGRESS * 1000 && !YXXCourseFactory.havePermissionToRead(chapterNetModel) && isVideoPlaying())
            show15minDialog();
    }

    public void setIsAutoPlay(boolean isAutoPlay)
    {
        this.isAutoPlay = isAutoPlay;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener)
    {
        this._onSlideListener = onSlideListener;
    }

    /**
     * Local mode hides chapter selection and sharing, and keeps play disabled until the load
     * listener enables it.
     */
    public void setIsLocalVideo(boolean isLocalVideo)
    {
        this.isLocalVideo = isLocalVideo;
        if (this.isLocalVideo)
        {
            tb_topBar.setChoseChapterVisibility(false);
            cb_controlBar.setLocalPlayMode();
            cb_controlBar.setPlayButtonEnable(false);
        }
    }

    public YXXCoursePlayerCtlBar getCb_controlBar()
    {
        return cb_controlBar;
    }

    /**
     * Called after the player has adjusted its own bars for the new orientation.
     */
    public interface IOrientationChangeListener
    {
        void onLandscape();

        void onPortrait();
    }

    /**
     * onSlide fires on every touch down on the surface, and onSlideEnd fires on up or cancel.
     */
    public interface OnSlideListener
    {
        void onSlide();

        void onSlideEnd();
    }

    /**
     * Cycles to the next speed, wrapping after the last (index 3 of 4 goes to 0), and updates both
     * bars; the range check also skips an empty list.
     */
    private void setSpeedValue() {
        mCurrentSpeedIndex += 1;
        if (mCurrentSpeedIndex >= mReferencePlaySpeedList.size()) {
            mCurrentSpeedIndex = 0;
        }
        if (mCurrentSpeedIndex >= 0 && mCurrentSpeedIndex < mReferencePlaySpeedList.size()) {
            PlaySpeedBean model = mReferencePlaySpeedList.get(mCurrentSpeedIndex);
            setSpeed(model.speed);
            cb_controlBar.setSpeedValue(model);
            tb_topBar.setSpeedValue(model);
        }
    }

}
