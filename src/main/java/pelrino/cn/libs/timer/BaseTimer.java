/*
 * Contract for a tick source: subscribers are added and removed, ticking is started and stopped,
 * and destroy tears the timer down.
 */
package pelrino.cn.libs.timer;

import pelrino.cn.libs.timer.subscriber.TimerInterface;

public interface BaseTimer {

    /**
     * 添加观察者（订阅者）
     */
    void addTicker(TimerInterface ti);

    /**
     * 销毁时间轴
     */
    void destroy();

    /**
     * 开始计时
     */
    void start();

    /**
     * 停止计时
     */
    void stop();

    /**
     * 解除订阅
     */
    void unregisterTicker(TimerInterface ti);

}
