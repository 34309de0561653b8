/*
 * Callbacks for pause, resume, periodic ticks, release and switching between video sources.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.eventbus;

public interface IYCGVideoEvent {
    void onPause();

    void onResume();

    void onTick();

    void release();

    void onVideoChanged(int lastSource, int currentSource);

    void onStart2ChangeVideo(int targetSource);

}
