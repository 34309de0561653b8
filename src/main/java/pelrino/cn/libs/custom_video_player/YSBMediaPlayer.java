/*
 * A view-based video player that hands all playback to a MyNewMediaPlayer created during
 * construction and mirrors its state for the UI. playVideos passes the list to that inner player,
 * loads the first entry and routes its loading, completion and video-change callbacks back into
 * this view. Loading updates isStart and is forwarded to ILoadVideoListener. pause and start work
 * as a pair to add up paused time in pauseDuration. release discards the inner player, after which
 * the null-checking query and control methods return defaults such as 0, false, null or -1.
 */
package pelrino.cn.libs.custom_video_player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.libs.custom_video_player.base.BaseVideoPlayer;
import pelrino.cn.libs.custom_video_player.listener.MediaBusinessListener;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;
import pelrino.cn.libs.custom_video_player.util.MyNewMediaPlayer;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.PlaySpeedBean;

public abstract class YSBMediaPlayer extends BaseVideoPlayer implements MediaBusinessListener.OnVideosCompleteListener{
    /**
     * Inner player that does the actual work; release sets it to null, which is why most methods
     * check it first.
     */
    public MyNewMediaPlayer myVideoPlayer;
    /**
     * True once loading has finished; cleared while loading and again when onComplete runs.
     */
    public boolean isStart = false;
    public int savedPosition;
    public VideoInfo currentVideoInfo = new VideoInfo();
    /**
     * Selectable speeds; mCurrentSpeedIndex points into this list, so changing the order here
     * changes which speed an index means.
     */
    public List<PlaySpeedBean> mReferencePlaySpeedList = new ArrayList<>();
    public int mCurrentSpeedIndex;
    /**
     * Accumulated paused time in milliseconds, built from startPause (stamped by pause) and
     * endPause (stamped by start); a startPause of 0 means no pause is pending.
     */
    public long pauseDuration;
    public long startPause;
    public long endPause;
    /**
     * Optional observer of loading state; may stay null, so every use is guarded.
     */
    public ILoadVideoListener loadVideoListener;

    public YSBMediaPlayer(Context context) {
        this(context, null);
    }

    public YSBMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The screen is kept on only when the host context is an Activity. The speed list is filled as
     * 1.0, 1.25, 1.5, 1.75, 0.75, so index 0 is normal speed.
     */
    private void init() {
        myVideoPlayer = new MyNewMediaPlayer();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mReferencePlaySpeedList.add(new PlaySpeedBean(1.0f,context.getString(R.string.speed_1_0)));
        mReferencePlaySpeedList.add(new PlaySpeedBean(1.25f,context.getString(R.string.speed_1_25)));
        mReferencePlaySpeedList.add(new PlaySpeedBean(1.5f,context.getString(R.string.speed_1_5)));
        mReferencePlaySpeedList.add(new PlaySpeedBean(1.75f,context.getString(R.string.speed_1_75)));
        mReferencePlaySpeedList.add(new PlaySpeedBean(0.75f,context.getString(R.string.speed_0_75)));
        mCurrentSpeedIndex = 0;
    }

    @Override
    public void loadNextVideo() {

    }

    @Override
    public void resumeMainContent(int breakPointChildPosition, SurfaceHolder savedSurfaceHolder) {

    }

    /**
     * Completion always clears isStart, whatever the doNothing flag says.
     */
    @Override
    public void onComplete(boolean doNothing) {
        isStart=false;
    }

    public void setContentView(int id) {
        LayoutInflater.from(getContext()).inflate(id, this);

    }

    public void setOnCompleteInitializeListener(IRender.IRenderCallback initPLViews) {
        getSurfaceView().setRenderCallback(initPLViews);
    }

    public void setLoadVideoListener(ILoadVideoListener loadVideoListener) {
        this.loadVideoListener = loadVideoListener;
    }

    @Override
    public void setDisplay(ArrayList<VideoInfo> videoInfoList) {
        playVideos(videoInfoList);
    }

    @Override
    public void playVideos(ArrayList<VideoInfo> videoInfoList) {
        // The list is handed over before the first entry is loaded.
        myVideoPlayer.setPlayList(videoInfoList);
        myVideoPlayer.loadFirstVideo();
        myVideoPlayer.setOnLoadingListener(new MediaBusinessListener.OnLoadingListener() {
            @Override
            public void onLoading(boolean isLoading) {
                fixPLViews();
                if (loadVideoListener != null) {
                    loadVideoListener.onLoadStatus(isLoading);
                }
                // Inverse of the loading flag: onLoading(true) clears isStart and onLoading(false)
                // sets it.
                isStart = !isLoading;
            }
        });
        // This view is the completion listener, so finishing the list ends in onComplete.
        myVideoPlayer.setOnVideosCompleteListener(this);
        myVideoPlayer.setOnVideoChangeListener(new MediaBusinessListener.OnVideoChangeListener() {
            @Override
            public void onVideoChange(boolean isVideoChanged, VideoInfo videoInfo) {
                // videoChangeListener is inherited and may be null, so change events are only
                // forwarded when one is set.
                if (videoChangeListener != null) {
                    videoChangeListener.onChanged(isVideoChanged, videoInfo);
                }
            }
        });
    }

    @Override
    public void playVideosAsync(ArrayList<VideoInfo> videoInfoList) {
    }

    @Override
    public boolean isVideoPlaying() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.isVideoPlaying();
        }
        return false;
    }

    @Override
    public int getVideoWidth() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.getVideoHeight();
        }
        return 0;
    }

    public VideoInfo getCurrentVideoInfo() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.getCurrentVideoInfo();
        }
        return null;
    }

    @Override
    public int getCurrentVideoPosition() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.getCurrentVideoPosition();
        }
        return 0;
    }

    @Override
    public int getCurrentVideoDuration() {
        if (myVideoPlayer == null) return 0;
        return myVideoPlayer.getCurrentVideoDuration();
    }

    @Override
    public int getCurrentVideoBuffering() {
        if (myVideoPlayer == null) return 0;
        return myVideoPlayer.getCurrentVideoBuffering();
    }

    /**
     * -1 means no inner player exists, for example after release.
     */
    public int getVideoStatus() {
        if (myVideoPlayer != null) {
            return myVideoPlayer.getCurrentVideoStatus();
        }
        return -1;
    }

    @Override
    public void release() {
        // A second release returns here, so the finish listener fires at most once per inner
        // player.
        if (myVideoPlayer == null) {
            return;
        }
        myVideoPlayer.releaseAll();
        myVideoPlayer = null;
        if (videoFinishListener != null) {
            videoFinishListener.onFinish();
        }


        String temp = ">>>release! time:" + System.currentTimeMillis();

    }


    @Override
    public void start() {
        Log.e("iplayer","start");
        try {
            // Nothing happens if already playing. Exceptions are caught and printed, which covers
            // a call made after release has set the inner player to null.
            if (!isVideoPlaying()) {
                endPause = System.currentTimeMillis();
                    myVideoPlayer.start();
                    // Paused time is added only for a real pause: pause at 10,000 ms and start at
                    // 13,500 ms adds 3,500; with startPause still 0, as on a first start, nothing
                    // is added.
                    if (endPause > startPause) {
                        if (startPause != 0) {
                            pauseDuration += (endPause - startPause);
                        }
                    }
                    // Both stamps are reset so that a later start without a pause in between adds
                    // nothing.
                    startPause = 0;
                    endPause = 0;
                String temp = ">>>start! time:" + System.currentTimeMillis();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (myVideoPlayer != null) {
            myVideoPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (myVideoPlayer != null) {
            myVideoPlayer.pause();
            // A repeated pause overwrites the stamp, so only the time since the latest pause is
            // counted on the next start.
            startPause = System.currentTimeMillis();
        }

    }

    public void savePosition(int position) {
        if (myVideoPlayer != null) {
            myVideoPlayer.savePosition(position);
        }
    }

    @Override
    public void seekTo(int pos) {
        if (myVideoPlayer != null) {
            myVideoPlayer.seekTo(pos);
        }
        String s = ">>>seek to:" + pos;
        s += " time:" + System.currentTimeMillis();

    }

    public void rePlay() {
        if (myVideoPlayer != null) {
            myVideoPlayer.rePlay();
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (myVideoPlayer != null) {
            myVideoPlayer.setSpeed(speed);
        }
    }

    /**
     * Total milliseconds spent paused across all completed pause/start pairs.
     */
    public long getPauseDuration() {
        return pauseDuration;
    }


    @Override
    public void bindRenderHolder(IRender.IRenderHolder holder) {
        // The render holder becomes the inner player's display target.
        myVideoPlayer.setDisplay(holder);
    }

    /**
     * Receives every loading state change reported by the inner player.
     */
    public interface ILoadVideoListener {
        void onLoadStatus(boolean isLoading);
    }
}
