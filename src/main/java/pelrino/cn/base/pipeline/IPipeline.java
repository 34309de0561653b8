package pelrino.cn.base.pipeline;

import android.os.Handler;

/**
 * 管道
 */
public interface IPipeline {

    Handler getHandler();

    String getName();

    boolean isStarted();
  
    /**
     * 将事件放到消息队列尾部，等待后续执行。
     * 参考{@link Handler#post(Runnable)}
     *
     * @param r 执行的工作
     */
    void queueEvent(Runnable r);
  
    /**
     * 延迟一段时间后，将事件放到消息队列尾部，等待后续执行。
     * 参考{@link Handler#postDelayed(Runnable, long)}
     *
     * @param r 执行的工作
     * @param delayMillis 延迟时间
     */
    void queueEvent(Runnable r, long delayMillis);
  
    /**
     * 将事件放到消息队列头部（或者尾部）。
     * 参考{@link Handler#postAtFrontOfQueue(Runnable)}
     *
     * @param r 执行的工作
     * @param atFront 是否放到头部
     */
    void queueEvent(Runnable r, boolean atFront);
  
    /**
     * 关闭管道。
     */
    void quit();

    /**
     * Stops the worker from running events until wake() is called; events queued in the meantime
     * stay pending.
     */
    void sleep();

    /**
     * Resumes a pipeline stopped by sleep(); calling it when nothing sleeps has no effect.
     */
    void wake();
}
