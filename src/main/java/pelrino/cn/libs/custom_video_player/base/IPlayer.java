/*
 * Minimal player contract covering transport control, progress and buffering queries, and release
 * of resources.
 */
package pelrino.cn.libs.custom_video_player.base;

public interface IPlayer {

    int getCurrentVideoDuration();

    boolean isVideoPlaying();

    void start();

    void stop();

    void pause();

    void seekTo(int seconds);

    int getCurrentVideoPosition();

    int getCurrentVideoBuffering();

    void release();

}
