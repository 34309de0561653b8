/*
 * Plays a list of VideoInfo entries one after another on a SurfaceHolder using two
 * android.media.MediaPlayer instances: currentPlayer plays entry index while nextPlayer is
 * prepared ahead for index + 1. loadFirstVideo calls loadIndex(0), which prepares asynchronously,
 * and onPrepared then calls prepareNextVideoOnCompletion to attach the display, report loading
 * done and start preparing the following entry. onCompletion swaps nextPlayer in as the current
 * player, or pauses and reports the list complete when nothing follows. onError and reloadVideo
 * reset the current player and reload it, counting attempts in retry up to 50. When the reload is
 * for a later entry, isError makes onPrepared resume at savedPosition. The listener fields, index,
 * the prepared flags and the error state are all shared between these callbacks.
 */
package pelrino.cn.libs.custom_video_player.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;

import pelrino.cn.libs.custom_video_player.base.IPlayer;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;

/**
 * 类名称：MyMediaPlayer
 * 描    述：视频播放工具类
 */
public class MyMediaPlayer implements IPlayer,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Same status codes as MyExoPlayer, kept in currentVideoStatus by start, pause and stop.
     */
    public static final int VIDEO_STATUS_START = 709394;
    public static final int VIDEO_STATUS_PAUSE = 809394;
    public static final int VIDEO_STATUS_STOP = 909394;
    //视频当前状态
    public int currentVideoStatus;

    //视频下载中当前进度
    public volatile int bufferingSize = -1;
    public static final String LOG_TAG = MyMediaPlayer.class.getSimpleName();
    /**
     * Holds the player being prepared for index + 1; it is null when there is no next entry or its
     * setup failed.
     */
    public MediaPlayer nextPlayer;
    /**
     * Set when a failed entry after the first is reloaded; it blocks onCompletion and savePosition
     * and makes onPrepared resume at savedPosition.
     */
    public volatile boolean isError = false;
    /**
     * Counts errors; onError and reloadVideo stop reloading once it reaches 50, and a successful
     * prepare after an error or releaseAll sets it back to 0.
     */
    public volatile int retry = 0;

    /**
     * Reads the size from the current player; no player or an exception, such as one from an
     * invalid player state, gives 0.
     */
    public int getVideoHeight() {
        try {
            if (currentPlayer != null) {
                return currentPlayer.getVideoHeight();
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyMediaPlayer.class,"", e);
            return 0;
        }
    }

    public int getVideoWidth() {
        try {
            if (currentPlayer != null) {
                return currentPlayer.getVideoWidth();
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyMediaPlayer.class,"", e);
            return 0;
        }
    }

    /**
     * Attaches a new surface to the current player only; nextPlayer gets its display in
     * prepareNextVideoOnCompletion after it is swapped in.
     */
    public void setDisplay(SurfaceHolder holder) {
        try {
            if (currentPlayer != null) {
                currentPlayer.setDisplay(holder);
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyMediaPlayer.class,"", e);
        }
    }

    public interface OnLoadingListener {
        void onLoading(boolean isLoading);
    }

    public interface OnVideoChangeListener {
        /**
         * Every call in this class passes true for hasNext.
         */
        void onVideoChange(boolean hasNext, VideoInfo videoInfo);
    }

    public interface OnVideosCompleteListener {
        void onComplete(boolean complete);
    }
    public ArrayList<VideoInfo> mPlayList;
    public SurfaceHolder mSurfaceHolder;
    public MediaPlayer currentPlayer;
    /**
     * Set by nextPlayer's own prepared listener and copied into currentPrepared when onCompletion
     * swaps players.
     */
    public boolean isNextPrepared = false;
    /**
     * Gates start and getCurrentVideoDuration, so neither acts on a player that is still
     * preparing.
     */
    public boolean currentPrepared = false;
    /**
     * List position of currentPlayer; onCompletion advances it on a swap, and loadIndex advances
     * it past empty entries.
     */
    public int index;
    /**
     * loadFirstVideo sets it to -1, and each run of prepareNextVideoOnCompletion adds 1, so the
     * first ready video brings it to 0; an error reload sets it to index - 1.
     */
    public int playingIndex;
    /**
     * Millisecond position supplied by savePosition and used by onPrepared to resume a reloaded
     * entry.
     */
    public int savedPosition;


    public OnLoadingListener loadingListener;
    public OnVideosCompleteListener completedListener;
    public OnVideoChangeListener videoChangeListener;

    public MyMediaPlayer(ArrayList<VideoInfo> videoInfos, SurfaceHolder surfaceHolder) {
        this.mPlayList = videoInfos;
        this.mSurfaceHolder = surfaceHolder;
    }

    /**
     * Does nothing unless an entry follows index; for a list of 3 it prepares entry 2 when index
     * is 1 and returns the existing nextPlayer unchanged when index is 2. The source is chosen in
     * order asset descriptor, then fd with offset and length, then URL.
     */
    private MediaPlayer prepareNextVideo() {
        if (index < mPlayList.size() - 1) {
            if (nextPlayer != null) {
                nextPlayer.release();
            }
            nextPlayer = null;
            nextPlayer = new MediaPlayer();
            try {
                isNextPrepared = false;
                VideoInfo nextInfo = mPlayList.get(index + 1);
                if (nextInfo.assetFileDescriptor != null) {
                    nextPlayer.setDataSource(nextInfo.assetFileDescriptor.getFileDescriptor(),
                            nextInfo.assetFileDescriptor.getStartOffset(), nextInfo.assetFileDescriptor.getLength());
                } else if (nextInfo.fd != null) {
                    nextPlayer.setDataSource(nextInfo.fd, nextInfo.fileOffset, nextInfo.fileLength);
                } else {
                    nextPlayer.setDataSource(nextInfo.sourceUrl);
                }
                nextPlayer.prepareAsync();
                nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isNextPrepared = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A failed setup leaves nextPlayer null, which onCompletion treats the same as
                // reaching the last entry.
                nextPlayer = null;
            }
        }
        return nextPlayer;
    }

    /**
     * Runs once the current video is prepared, from onPrepared or from a swap whose next player
     * was already ready. Along with the steps below it moves playingIndex on and starts preparing
     * the entry after index.
     */
    private void prepareNextVideoOnCompletion() {

        if(mSurfaceHolder != null
                && mSurfaceHolder.getSurface() != null
                && currentPlayer != null){
            try{
                // The display is attached only while the surface is valid; any exception is caught
                // so the remaining steps still run.
                if(mSurfaceHolder.getSurface().isValid()){
                    currentPlayer.setDisplay(mSurfaceHolder);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (loadingListener != null) {
            loadingListener.onLoading(false);
        }

        playingIndex = playingIndex + 1;

        // Entry 0 is not announced here; onCompletion sends its event just before the first swap.
        if (videoChangeListener != null && index > 0) {
            videoChangeListener.onVideoChange(true, getCurrentVideoInfo());
        }
        nextPlayer = prepareNextVideo();
    }

    public MediaPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public int getCurrentVideoBuffering(){
        // Buffering is reported only while a current player exists; it is -1 until the first
        // buffering update arrives.
        return currentPlayer != null?bufferingSize:0;
    }

    public int getCurrentVideoDuration(){
        try{
            // Duration comes from the entry's VideoInfo.duration rather than from MediaPlayer, and
            // is 0 until the current player has been prepared.
            return currentPlayer != null && currentPrepared && getCurrentVideoInfo() != null?getCurrentVideoInfo().duration:0;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public VideoInfo getCurrentVideoInfo(){
        // Null when the list is missing or index has moved past its end.
        return mPlayList != null && index < mPlayList.size()?mPlayList.get(index):null;
    }

    public int getCurrentVideoPosition(){
        try{
            return currentPlayer != null?currentPlayer.getCurrentPosition():0;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getCurrentVideoStatus() {
        return currentVideoStatus;
    }

    /**
     * Reflects the retry counter rather than the isError field, so it stays true after errors
     * until a recovery prepare or releaseAll resets retry.
     */
    public boolean isError() {
        return retry != 0;
    }

    @Override
    public boolean isVideoPlaying() {
        try {
            return currentPlayer != null && currentPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public MediaPlayer loadFirstVideo() {
        isError = false;
        if (loadingListener != null) {
            loadingListener.onLoading(true);
        }
        // Starts at -1 so that the first call to prepareNextVideoOnCompletion brings it to 0.
        playingIndex = -1;
        loadIndex(0);
        return currentPlayer;
    }

    /**
     * The parameter shadows the index field, so the body must say this.index when it means the
     * field. An out-of-range index returns null and changes nothing.
     */
    public MediaPlayer loadIndex(int index) {

        if (index >= mPlayList.size()) {
            Log.e(LOG_TAG, ">>>invalid video source index");
            return null;
        }

        // Entries with no URL, fd or asset descriptor are skipped by recursing to the next index;
        // skipping past the last entry completes the list. This step advances this.index, not the
        // parameter.
        if (mPlayList.get(index).sourceUrl.equals("") && mPlayList.get(index).fd == null && mPlayList.get(index).assetFileDescriptor == null) {
            this.index++;
            playingIndex++;
            if (this.index < mPlayList.size()) {
                loadIndex(this.index);
            } else if (completedListener != null) {
                if (loadingListener != null) {
                    loadingListener.onLoading(false);
                }
                completedListener.onComplete(true);
            }
            return null;
        }

        try {
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            // The previous current player is released first, so only one current player exists at
            // a time.
            currentPlayer = new MediaPlayer();

            if (mPlayList.get(index).assetFileDescriptor != null) {
                currentPlayer.setDataSource(mPlayList.get(index).assetFileDescriptor.getFileDescriptor(),
                        mPlayList.get(index).assetFileDescriptor.getStartOffset(), mPlayList.get(index).assetFileDescriptor.getLength());
            } else if (mPlayList.get(index).fd != null) {
                currentPlayer.setDataSource(mPlayList.get(index).fd, mPlayList.get(index).fileOffset, mPlayList.get(index).fileLength);
            } else {
                currentPlayer.setDataSource(mPlayList.get(index).sourceUrl);
            }
            // Attaches the display before prepareAsync; the prepared, error, completion and
            // buffering callbacks all route back to this object.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            currentPlayer.setDisplay(mSurfaceHolder);
            currentPlayer.prepareAsync();
            currentPlayer.setScreenOnWhilePlaying(true);
            currentPlayer.setOnErrorListener(this);
            currentPlayer.setOnCompletionListener(this);
            currentPlayer.setOnPreparedListener(this);
            currentPlayer.setOnBufferingUpdateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup is rescheduled only while isError is set, up to 50 times. Posting
            // with a 0 delay runs the reload on a later turn of the calling thread's Looper
            // instead of recursing inside the catch.
            if (isError && retry < 50) {
                retry++;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadIndex(index);
                    }
                }, 0);
            }
        }

        return currentPlayer;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //缓冲大小
        bufferingSize = getCurrentVideoDuration() * percent / 100;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is ignored in error mode, because the reload path handles that entry.
        if (!isError) {
            // Swaps only when a prepared-ahead player exists and entry index is not the last;
            // otherwise the list is treated as finished.
            if (nextPlayer != null && index < mPlayList.size() - 1) {
                if (videoChangeListener != null && index == 0) {
                    videoChangeListener.onVideoChange(true, getCurrentVideoInfo());
                }
                // The old player is detached and released.
                currentPlayer.setOnErrorListener(null);
                currentPlayer.setDisplay(null);
                currentPlayer.release();
                // Ownership of nextPlayer passes to currentPlayer, and clearing nextPlayer keeps
                // releaseAll and prepareNextVideo from releasing it a second time.
                currentPlayer = nextPlayer;
                nextPlayer = null;
                currentPrepared = isNextPrepared;
                bufferingSize = 0;
                try {
                    // Advanced before prepareNextVideoOnCompletion so that the prefetch targets
                    // the entry after the new current one.
                    index = index + 1;
                    if (currentPrepared) {
                        prepareNextVideoOnCompletion();
                    } else {
                        // Replaces the listener that would only set isNextPrepared, so the later
                        // prepare reaches onPrepared and continues the chain.
                        currentPlayer.setOnPreparedListener(this);
                    }
                    // No start call is made here; the swapped-in player begins playback only when
                    // start is called.
                    currentPlayer.setScreenOnWhilePlaying(true);

                    currentPlayer.setOnErrorListener(this);
                    currentPlayer.setOnCompletionListener(this);
                    currentPlayer.setOnBufferingUpdateListener(this);
                    if (loadingListener != null && !currentPrepared) {
                        loadingListener.onLoading(true);
                    }

                    if (index >= mPlayList.size() && completedListener != null) {
                        loadingListener.onLoading(false);
                        completedListener.onComplete(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //暂停补刀
                pause();
                // The end of the list is reported only when both the loading and the completion
                // listeners are set.
                if (completedListener != null && loadingListener != null) {
                    loadingListener.onLoading(false);
                    completedListener.onComplete(true);
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        if(retry < 50){
            try {
                currentPrepared = false;
                currentPlayer.reset();
                if (index == 0) {
                    nextPlayer = prepareNextVideo();
                } else {
                    loadIndex(index);
                    // Moved back by one because the reloaded entry is announced again when it
                    // becomes ready.
                    playingIndex = index - 1;
                    isError = true;
                }
                Log.e(LOG_TAG, ">>>Video Error!! | index :" + index + " | playingIndex :" + playingIndex + " | retry:" + retry);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // At the limit the player is only reset, and no reload is attempted.
            currentPlayer.reset();
        }

        // Incremented on every error, including those past the limit, so isError() keeps returning
        // true.
        retry++;

        Log.e(LOG_TAG, ">>>Video Error!! | what :" + what + " | extra \uff1a" + extra + " | retry :" + retry);
        return false;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Handles both players from loadIndex and a swapped-in player that was still preparing.
        currentPrepared = true;
        if (isError) {
            retry = 0;
            isError = false;
            if (index > 0) {
                // Only entries after the first resume at the saved position and start playing
                // automatically after an error.
                seekTo(savedPosition);
                start();
            }
        } else {
            prepareNextVideoOnCompletion();
        }
    }

    @Override
    public void pause() {
        try {
            // Pauses only a player that is actually playing, so the status changes only when
            // playback really stops.
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                currentPlayer.pause();

                currentVideoStatus = VIDEO_STATUS_PAUSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        try {
            if (currentPlayer != null) {
                currentPlayer.reset();
                currentPlayer.release();
                currentPlayer.setOnBufferingUpdateListener(null);
                currentPlayer.setOnPreparedListener(null);
                currentPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseAll() {
        try {
            retry = 0;
            if (currentPlayer != null) {
                currentPlayer.setOnBufferingUpdateListener(null);
                currentPlayer.setOnPreparedListener(null);
                currentPlayer.release();
                currentPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (nextPlayer != null) {
                nextPlayer.release();
                nextPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same recovery as onError when the caller detects a stall, but does not count an
     * attempt in retry, and does nothing once retry has reached 50.
     */
    public void reloadVideo() {
        if(retry < 50){
            try {
                currentPlayer.reset();
                currentPrepared = false;
                if (index == 0) {
                    nextPlayer = prepareNextVideo();
                } else {
                    loadIndex(index);
                    playingIndex = index - 1;
                    isError = true;
                }
                Log.e(LOG_TAG, ">>>Video timeout!! | index :" + index + " | playingIndex :" + playingIndex + " | retry:" + retry);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void savePosition(int savedPosition) {
        // Ignored in error mode, so the position from before the failure survives until onPrepared
        // resumes there.
        if (!isError) {
            this.savedPosition = savedPosition;
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            if (currentPlayer != null) {
                currentPlayer.seekTo(msec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        this.loadingListener = l;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener l) {
        this.videoChangeListener = l;
    }

    public void setOnVideosCompleteListener(OnVideosCompleteListener l) {
        this.completedListener = l;
    }

    @Override
    public void start() {
        try {
             // 此处可考虑加互斥锁； // FIXME 其实currentPlayer 的状态应该用状态机管理。
            if (currentPlayer != null && currentPrepared) {
                // When the player is not yet prepared, start has no effect and the status is left
                // unchanged.
                currentPlayer.start();

                currentVideoStatus = VIDEO_STATUS_START;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            // The status is set to stop even if nothing was playing; a stopped MediaPlayer must be
            // prepared again before it can play.
            currentVideoStatus = VIDEO_STATUS_STOP;
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                currentPlayer.stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
