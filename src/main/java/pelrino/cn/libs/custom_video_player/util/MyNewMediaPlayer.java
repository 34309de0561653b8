/*
 * Plays an ordered list of VideoInfo entries through one YsbVideoPlayer behind the IPlayer
 * interface, skipping entries that have no source and moving to the next entry when a video
 * completes. The three listeners registered in the constructor drive playback: the player event
 * listener advances `index`, the error listener reloads or skips entries while counting `retry`,
 * and the buffering listener caches `bufferingSize`. `index`, `playingIndex`, `isError` and
 * `retry` are shared between these callbacks and the public methods. `setPlayList` must be called
 * before `loadFirstVideo`, `loadIndex` or `rePlay`, because those read `mPlayList` without a null
 * check. Progress is reported through the loading, change and completion listeners.
 */
package pelrino.cn.libs.custom_video_player.util;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.eltetor.common.logger.LogUtil;

import java.util.List;

import pelrino.cn.libs.custom_video_player.base.IPlayer;
import pelrino.cn.libs.custom_video_player.listener.MediaBusinessListener;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.libs.custom_video_player.new_version.YsbVideoPlayer;
import pelrino.cn.libs.custom_video_player.new_version.entity.DataSource;
import pelrino.cn.libs.custom_video_player.new_version.entity.DecryptBean;
import pelrino.cn.libs.custom_video_player.new_version.event.OnBufferingListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnErrorEventListener;
import pelrino.cn.libs.custom_video_player.new_version.event.OnPlayerEventListener;
import pelrino.cn.libs.custom_video_player.new_version.player.IYsbPlayer;
import pelrino.cn.libs.custom_video_player.new_version.render.IRender;

public class MyNewMediaPlayer implements IPlayer {

    public static final String LOG_TAG = MyNewMediaPlayer.class.getSimpleName();
    public YsbVideoPlayer currentPlayer;

    /**
     * Starts at -1 until the first buffering update, is reset to 0 when moving to the next entry,
     * and is in the same unit as the duration it is derived from.
     */
    public volatile int bufferingSize = -1;   //当前缓冲长度
    /**
     * Set during error recovery of an entry other than the first. While it is set, completion
     * events and savePosition are ignored. It is cleared by the prepared event and by
     * loadFirstVideo.
     */
    public volatile boolean isError = false;  //是否有错
    /**
     * Counts error events and is reset only by releaseAll; isError() reports this counter, not the
     * isError field.
     */
    public volatile int retry = 0; //重试次数

    public int getVideoHeight() {
        try {
            // Yields 0 when the player has been released or the call throws.
            if (currentPlayer != null)
                return currentPlayer.getVideoHeight();
        } catch (Exception e) {
            LogUtil.LogErr(MyNewMediaPlayer.class, "", e);
        }
        return 0;
    }

    public int getVideoWidth() {
        try {
            if (currentPlayer != null)
                return currentPlayer.getVideoWidth();
        } catch (Exception e) {
            LogUtil.LogErr(MyNewMediaPlayer.class, "", e);
        }
        return 0;
    }

    public void setDisplay(IRender.IRenderHolder renderHolder) {
        try {
            if (currentPlayer != null) {
                if (renderHolder != null)
                    renderHolder.bindPlayer(currentPlayer);
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyNewMediaPlayer.class, "", e);
        }
    }

    /**
     * Listeners are attached only here. After releaseAll sets currentPlayer to null, the null
     * checks in the methods below turn them into no-ops.
     */
    public MyNewMediaPlayer() {
        currentPlayer = new YsbVideoPlayer();

        currentPlayer.setOnBufferingListener(mOnBufferingListener);
        currentPlayer.setOnPlayerEventListener(mOnPlayerEventListener);
        currentPlayer.setOnErrorEventListener(mOnErrorEventListener);
    }

    /**
     * Written only by savePosition, and only while no error recovery is running.
     */
    public int savedPosition;

    @Override
    public void pause() {
        if (currentPlayer != null && currentPlayer.isVideoPlaying()) {
            currentPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (currentPlayer != null) {
            currentPlayer.start();
        }
    }

    /**
     * If index equals the list size (the list has been played past its end), it steps back to the
     * last entry; any larger index returns without doing anything. For example, with size 3 and
     * index 3, entry 2 is reloaded and started. With an empty list and index 0, index becomes -1
     * and the method returns.
     */
    public void rePlay() {
        if (currentPlayer != null && index >= 0) {
            if (index >= mPlayList.size()) {
                if (index != mPlayList.size())
                    return;
                else {
                    index--;
                    if (index < 0)
                        return;
                }
            }
            // Rebuilds the source for the entry at the field `index` and starts it immediately,
            // without waiting for a prepared event.
            initDataSource();
            currentPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    public void setSpeed(float speed) {
        if (currentPlayer != null)
            currentPlayer.setSpeed(speed);
    }

    @Override
    public void seekTo(int msc) {
        try {
            if (currentPlayer != null) {
                currentPlayer.seekTo(msc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentVideoDuration() {
        int duration = 0;
        try {
            // Reports 0 whenever `index` is past the end of the list, even if the player still
            // holds a source.
            if (currentPlayer != null && getCurrentVideoInfo() != null)
                duration = currentPlayer.getCurrentVideoDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public int getCurrentVideoPosition() {
        int position = 0;
        try {
            if (currentPlayer != null)
                position = currentPlayer.getCurrentVideoPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int getCurrentVideoBuffering() {
        // Returns the value cached by mOnBufferingListener rather than querying the player.
        if (currentPlayer != null)
            return bufferingSize;
        return 0;
    }

    @Override
    public boolean isVideoPlaying() {
        boolean isPlaying = false;
        try {
            if (currentPlayer != null) {
                isPlaying = currentPlayer.isVideoPlaying();
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed, so a failing player reports not playing.
        return isPlaying;
    }

    public int getCurrentVideoStatus() {
        if (currentPlayer != null)
            return currentPlayer.getState();
        return -1;
    }


    /**
     * 播放完成监听
     */
    public MediaBusinessListener.OnVideosCompleteListener completedListener;
    /**
     * 视频加载监听
     */
    public MediaBusinessListener.OnLoadingListener loadingListener;
    /**
     * 换视频监听
     */
    public MediaBusinessListener.OnVideoChangeListener videoChangeListener;

    public void setOnVideosCompleteListener(MediaBusinessListener.OnVideosCompleteListener listener) {
        this.completedListener = listener;
    }

    public void setOnLoadingListener(MediaBusinessListener.OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnVideoChangeListener(MediaBusinessListener.OnVideoChangeListener listener) {
        this.videoChangeListener = listener;
    }

    /**
     * 当前播放的index
     */
    public int index;
    /**
     * 当前播放的真实的index
     */
    public int playingIndex;
    /**
     * 视频列表
     */
    public List<VideoInfo> mPlayList;

    public void setPlayList(List<VideoInfo> playList) {
        this.mPlayList = playList;
    }


    public void releaseAll() {
        try {
            // Clearing the counter makes isError() false again.
            retry = 0;
            if (currentPlayer != null) {
                currentPlayer.release();
                currentPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public VideoInfo getCurrentVideoInfo() {
        List<VideoInfo> playList = this.mPlayList;
        // Returns null when no list is set or when `index` has moved past the last entry.
        if (playList != null && index < playList.size()) {
            return playList.get(index);
        }
        return null;
    }

    public IYsbPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public boolean isError() {
        return retry != 0;
    }

    /**
     * Performs the same recovery as the error listener but does not increment `retry`, so its
     * limit of 50 only changes once error events have raised the counter. At index 0 it moves on
     * to the next entry instead of reloading. Otherwise it reloads the same entry, sets
     * playingIndex one below it and sets isError so that completion is ignored until the prepared
     * event arrives.
     */
    public void reloadVideo() {
        if (retry < 50) {
            try {

                currentPlayer.reset();
                if (index == 0) {
                    playNextVideo();
                } else {
                    loadIndex(index);
                    playingIndex = index - 1;
                    isError = true;
                }


                Log.e(LOG_TAG, ">>>Video timeout!! | index :" + index + " | playingIndex :"
                        + playingIndex + " | retry:" + retry);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Does not reset `retry`, so isError() keeps reporting earlier errors.
     */
    public IYsbPlayer loadFirstVideo() {
        isError = false;
        if (loadingListener != null)
            loadingListener.onLoading(true);
        index = 0;
        playingIndex = -1;
        loadIndex(0);
        return currentPlayer;
    }


    /**
     * The parameter shadows the field, but initDataSource reads the field `this.index`. Each
     * caller in this class therefore passes the field's current value.
     */
    public IYsbPlayer loadIndex(int index) {
        if (index >= mPlayList.size()) {
            Log.e(LOG_TAG, ">>>invalid video source index");
            return null;
        }
        // An entry with an empty URL, a rawId of -1 and no assets path is skipped by advancing
        // both counters and recursing. For example, [empty, empty, A] starting at 0 ends with
        // index 2 and A loaded. If no playable entry remains, completion fires, but only when a
        // completion listener is set.
        if (mPlayList.get(index).sourceUrl.equals("")
                && mPlayList.get(index).rawId == -1
                && TextUtils.isEmpty(mPlayList.get(index).assetsPath)) {  //没有链接则将播放index加1
            this.index++;
            playingIndex++;
            if (this.index < mPlayList.size())
                loadIndex(this.index);
            else if (completedListener != null) {
                if (loadingListener != null)
                    loadingListener.onLoading(false);
                completedListener.onComplete(true);
            }
            return null;
        }
        // If building the source throws while error recovery is active, loading is retried on a
        // later turn of the calling thread's Looper. The new Handler requires that thread to have
        // a Looper. Inside the Runnable, `index` is the captured parameter.
        try {
            initDataSource();
        } catch (Exception e) {
            e.printStackTrace();
            if (isError) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadIndex(index);
                    }
                }, 0);
            }
        }
        return currentPlayer;
    }

    /**
     * Picks the source in this order: a non-empty assets path, then a rawId greater than 0, then
     * the parsed sourceUrl. A positive fileOffset attaches a decrypt bean whose key is the offset
     * written as a decimal string.
     */
    private void initDataSource() {
        DataSource dataSource = new DataSource();
        VideoInfo info = mPlayList.get(index);
        if (!TextUtils.isEmpty(info.assetsPath)) {
            dataSource.setAssetsPath(info.assetsPath);
        } else if (info.rawId > 0) {
            dataSource.setRawId(info.rawId);
        } else {
            dataSource.setUri(Uri.parse(info.sourceUrl));
        }

        if (info.fileOffset > 0) {
            DecryptBean decryptBean = new DecryptBean();
            decryptBean.setDecryptKey(info.fileOffset + "");
            decryptBean.setDecryptType(5501);
            dataSource.setDecryptBean(decryptBean);
        }
        currentPlayer.setDataSource(dataSource);
    }

    public OnPlayerEventListener mOnPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                case -99018://准备播放了
                    isError = false;
                    if (loadingListener != null)
                        loadingListener.onLoading(false);
                    if (videoChangeListener != null)
                        videoChangeListener.onVideoChange(true, getCurrentVideoInfo());
                    break;
                case -99016://播放完成了
                    // While a recovery reload is pending, a completion event does not advance the
                    // list.
                    if (!isError) {
                        // When the list is exhausted, pause is called, and completion is reported
                        // only if both the completion and loading listeners are set.
                        if (currentPlayer == null || index >= mPlayList.size()) {//播放下一个，依然要先判断是否在播放列表范围内
                            pause();
                            if (completedListener != null && loadingListener != null) {
                                loadingListener.onLoading(false);
                                completedListener.onComplete(true);
                            }
                        } else {
                            playNextVideo();
                        }
                    }
                    break;
            }
        }
    };

    public OnErrorEventListener mOnErrorEventListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            // The error count is checked before it is incremented. So the 50th error, seen with
            // retry at 49, still triggers recovery, and later errors only reset the player,
            // leaving it idle.
            if (retry < 50) {
                try {
                    currentPlayer.reset();
                    if (index == 0) {
                        playNextVideo();
                    } else {
                        loadIndex(index);
                        playingIndex = index - 1;
                        isError = true;
                    }

                    Log.e(LOG_TAG, ">>>Video Error!! | index :" + index + " | playingIndex :"
                            + playingIndex + " | retry:" + retry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                currentPlayer.reset();
            }

            // Incremented after recovery, so the log inside the branch shows the count from before
            // this error.
            retry++;
            Log.e(LOG_TAG, ">>>Video Error!! | eventCode :" + eventCode + " | retry :" + retry);
        }
    };

    /**
     * Example: a duration of 120000 and 25 percent give 30000. Because getCurrentVideoDuration
     * returns 0 past the end of the list, the value becomes 0 there.
     */
    public OnBufferingListener mOnBufferingListener = new OnBufferingListener() {
        @Override
        public void onBufferingUpdate(int percent, Bundle bundle) {
            final int duration = getCurrentVideoDuration();
            //缓冲长度=视频总长*百分比
            bufferingSize = (duration * percent / 100);
        }
    };

    public void savePosition(int position) {
        // Skipped during recovery so that a reload cannot overwrite the last good position.
        if (!isError)
            this.savedPosition = position;
    }


    /**
     * Loading is switched on before the range check. If the incremented index falls off the end,
     * it is switched off and completion fires. For example, size 2 and index 1 lead to completion.
     * loadIndex may skip further entries that have no source.
     */
    private void playNextVideo() {
        if (currentPlayer != null && index < mPlayList.size()) {//播放下一个，依然要先判断是否在播放列表范围内
            bufferingSize = 0;
            try {
                index++;
                if (loadingListener != null)
                    loadingListener.onLoading(true);
                if (index < mPlayList.size())
                    loadIndex(index);
                else {
                    if (completedListener != null) {
                        if (loadingListener != null)
                            loadingListener.onLoading(false);
                        completedListener.onComplete(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
