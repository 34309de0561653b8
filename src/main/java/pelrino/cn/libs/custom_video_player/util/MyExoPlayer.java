/*
 * Wraps an ExoPlayer that plays the first entry of a VideoInfo list over HTTP into a given
 * PlayerView. loadFirstVideo builds the player, attaches it to the view, prepares the media source
 * and registers one event listener. That listener passes loading changes, end of playback and
 * readiness to the optional callbacks, and an error only raises the isError flag, which retry or a
 * new loadFirstVideo clears. Most control and query methods use mPlayer directly, so
 * loadFirstVideo must run before them. start, pause, seekTo and stop record a status code that
 * getCurrentVideoStatus reports back.
 */
package pelrino.cn.libs.custom_video_player.util;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Log;
import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;

import pelrino.cn.libs.custom_video_player.base.IPlayer;
import pelrino.cn.libs.custom_video_player.models.VideoInfo;

public class MyExoPlayer implements IPlayer{

    public static final String TAG = ">>>>>> MY EXOPLAYER";

    /**
     * Distinct status codes stored in currentVideoStatus; start, pause and stop use the same
     * values as MyMediaPlayer, and only this class has a seeking code.
     */
    public static final int VIDEO_STATUS_START = 709394;
    public static final int VIDEO_STATUS_PAUSE = 809394;
    public static final int VIDEO_STATUS_STOP = 909394;
    public static final int VIDEO_STATUS_SEEKING = 609394;
    //视频当前状态
    public int currentVideoStatus;

    /**
     * Null until loadFirstVideo runs; only the width and height getters and releaseAll check it
     * for null.
     */
    public ExoPlayer mPlayer;

    public interface VideoStateListener {
        void onReady();
    }

    public ArrayList<VideoInfo> mPlayList;
    public PlayerView mPlayerView;

    /**
     * Built once in the constructor and reused by every loadFirstVideo call.
     */
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public int mWidth;
    public int mHeight;
    /**
     * Returns the stored mHeight only once a player exists, otherwise 0; any exception is logged
     * and also gives 0.
     */
    public int getVideoHeight() {
        try {
            if (mPlayer != null) {
                Log.e(TAG, "mHeight" + mHeight);
                return mHeight;
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyExoPlayer.class,"", e);
            return 0;
        }
    }

    /**
     * Same rule as getVideoHeight: mWidth when a player exists, otherwise 0, and 0 on exception.
     */
    public int getVideoWidth() {
        try {
            if (mPlayer != null) {
                Log.e(TAG, "mWidth" + mWidth);
                return mWidth;
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtil.LogErr(MyExoPlayer.class,"", e);
            return 0;
        }
    }

    public MyExoPlayer(ArrayList<VideoInfo> videoInfos , PlayerView playerView){
        this.mPlayList = videoInfos;
        this.mPlayerView = playerView;
        // The first argument is the HTTP user agent; null means no transfer listener is attached.
        dataSourceFactory = new DefaultHttpDataSourceFactory("app.example",null);
    }
    // 创建播放器并加载列表中的第一个视频
    public ExoPlayer loadFirstVideo(){
        // Each call builds a new player and overwrites mPlayer, so an earlier instance should be
        // released first through release or releaseAll.
        System.gc();
        // Cleared so that an error from an earlier load does not carry over to this one.
        isError = false;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // EXTENSION_RENDERER_MODE_OFF limits playback to the built-in renderers.
        DefaultRenderersFactory factory = new DefaultRenderersFactory(mPlayerView.getContext(),DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        mPlayer = ExoPlayerFactory.newSimpleInstance(mPlayerView.getContext(),factory,trackSelector);
        mPlayerView.setPlayer(mPlayer);

        DefaultLoadErrorHandlingPolicy errorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultHttpDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        // Only entry 0 of the list is ever played here, and an empty list throws
        // IndexOutOfBoundsException.
        Uri uri = Uri.parse(mPlayList.get(0).sourceUrl);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // 1024 * 1024 = 1,048,576 bytes is the continue-loading check interval; the nulls leave
        // the custom cache key and the tag unset.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri,dataSourceFactory,extractorsFactory,errorHandlingPolicy,null,1024 * 1024,null);

        Log.e(TAG, "prepare");
        mPlayer.prepare(mediaSource);
        // 视频状态监听
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.e(TAG, "is loading " + isLoading);
                if (MyExoPlayer.this.loadingListener != null) {
                    MyExoPlayer.this.loadingListener.onLoading(isLoading);
                }
                Log.e(TAG, "is loading is Error " + isError);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e(TAG, "on status changed " + playbackState);
                Log.e(TAG, "on status changed isReady " + playWhenReady);
                if(playbackState == Player.STATE_ENDED) {
                    // completedListener is optional, like the other listeners.
                    if (MyExoPlayer.this.completedListener != null) {
                        MyExoPlayer.this.completedListener.onComplete(true);
                    }
                }
                // STATE_READY can be reached more than once per video, for example after a seek or
                // a rebuffer, so onReady may fire repeatedly.
                if(playbackState == Player.STATE_READY && MyExoPlayer.this.readyListener != null) {
                    MyExoPlayer.this.readyListener.onReady();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "error " + error.getMessage());
                // The flag stays set until retry or the next loadFirstVideo clears it; playback is
                // not restarted here.
                isError = true;
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        return mPlayer;
    }

    public int getCurrentVideoBuffering(){
        // Buffered time ahead of the playhead in milliseconds, narrowed from long to int; the two
        // getters below narrow the same way.
        return (int) mPlayer.getTotalBufferedDuration();
    }

    public int getCurrentVideoDuration(){
        return (int) mPlayer.getDuration();
    }

    public int getCurrentVideoPosition(){
        return (int) mPlayer.getCurrentPosition();
    }

    public int getCurrentVideoStatus(){
        return currentVideoStatus;
    }
    public boolean isError;
    public boolean isError(){
        return isError;
    }

    @Override
    public boolean isVideoPlaying() {
        // Counts as playing only when playback is requested and the player is ready, so buffering
        // with playWhenReady set returns false.
        return mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void pause() {
        Log.e(TAG, "pause");
        currentVideoStatus = VIDEO_STATUS_PAUSE;
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        // Expects loadFirstVideo to have run; releaseAll is the variant that tolerates a null
        // player.
        mPlayer.release();
    }

    public void releaseAll(){
        try{
            if(mPlayer != null) {
                mPlayer.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ExoPlayer.retry re-prepares the current source after an error, and start then asks for
     * playback; isError is cleared only after both calls return.
     */
    public void retry(){
        mPlayer.retry();
        start();
        isError = false;
    }

    @Override
    public void seekTo(int duration) {
        //seek操作时
        currentVideoStatus = VIDEO_STATUS_SEEKING;
        // The int millisecond position widens to the long that ExoPlayer expects.
        mPlayer.seekTo(duration);
    }

    /**
     * Callback types come from MyMediaPlayer, so both player wrappers accept the same listener
     * objects.
     */
    public MyMediaPlayer.OnLoadingListener loadingListener;

    public void setOnLoadingListener(MyMediaPlayer.OnLoadingListener l) {
        this.loadingListener = l;
    }

    public void setOnVideosCompleteListener(MyMediaPlayer.OnVideosCompleteListener l) {
        this.completedListener = l;
    }

    public void setVideoStateListener(VideoStateListener l) {
        this.readyListener = l;
    }

    public MyMediaPlayer.OnVideosCompleteListener completedListener;
    public VideoStateListener readyListener;

    @Override
    public void start() {
        Log.e(TAG, "start");
        currentVideoStatus = VIDEO_STATUS_START;

        mPlayer.setPlayWhenReady(true);

    }

    @Override
    public void stop() {
        currentVideoStatus = VIDEO_STATUS_STOP;
        // stop(true) also drops the media source and resets the position, so start alone will not
        // play again until a new prepare such as loadFirstVideo.
        mPlayer.stop(true);
    }
}
