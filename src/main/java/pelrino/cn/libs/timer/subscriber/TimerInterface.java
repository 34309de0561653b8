package pelrino.cn.libs.timer.subscriber;

/**
 * 计时器订阅者
 */
public interface TimerInterface {

    /**
     * 事件:计时器tick
     */
    void onTick();

}
