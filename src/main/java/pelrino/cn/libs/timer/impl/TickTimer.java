/*
 * Calls every subscriber's onTick at a fixed interval on the Looper of the thread that constructs
 * the timer. start posts a delayed tick message. Each tick copies the subscriber set under _lock,
 * calls onTick on the copy and posts the next tick. The isStart flag gates every repost, so stop
 * and destroy end the cycle. stop also removes a pending message; destroy instead nulls the
 * handler and empties the set.
 */
package pelrino.cn.libs.timer.impl;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;

/**
 * 指定频率的计时器
 */
public class TickTimer implements BaseTimer {

    /**
     * 日志标志
     */
    public static final String TAG = "TickTimer";

    /**
     * 事件:计时器tick
     */
    public static final int MSG_WHAT_TICK = 101;

    /**
     * 订阅者列表
     */
    public Set<TimerInterface> subscriberList = new HashSet();

    /**
     * 锁
     */
    final public Integer _lock = 1;

    /**
     * TICK间隔
     */
    public long intervalTime = 1 * 1000;// 默认间隔为1s

    /**
     * handler
     */
    public Handler handler = null;

    /**
     * 是否开启
     */
    public boolean isStart = false;

    /**
     * 构造函数
     *
     * @param intervalTime TICK间隔(毫秒)
     */
    public TickTimer(long intervalTime) {
        this.intervalTime = intervalTime;
        initHandler();
    }


    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_TICK) {
                    long time = System.currentTimeMillis();
                    // Snapshotting lets onTick add or unregister subscribers without a concurrent
                    // modification and without holding the lock during callbacks.
                    Set<TimerInterface> temp = new HashSet();
                    // Locks on _lock, the same monitor used by add, unregister and destroy.
                    synchronized (_lock) {
                        Iterator<TimerInterface> it = subscriberList.iterator();
                        while (it.hasNext()) {
                            TimerInterface i = it.next();
                            if (i == null) {
                                it.remove();
                                continue;
                            }
                            temp.add(i);
                        }
                    }
                    for (TimerInterface i : temp) {
                        if (i != null) {
                            i.onTick();
                        }
                    }
                    // Subtracts the time spent in callbacks to keep the period steady: with a 1000
                    // ms interval and callbacks taking 150 ms, the next tick is posted in 850 ms.
                    // A negative delay is treated as zero by Handler.
                    sendTickMsg(intervalTime - (System.currentTimeMillis() - time));
                }
                return false;
            }
        });
    }

    /**
     * 发送TICK消息
     *
     * @param delay 消息延迟
     */
    private void sendTickMsg(long delay) {
        if (handler == null || !isStart) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, delay);
    }

    @Override
    public void addTicker(TimerInterface ti) {
        synchronized (_lock) {
            // A subscriber already present is not added twice, so it gets one onTick per tick.
            if (!subscriberList.contains(ti)) {
                subscriberList.add(ti);
            }
        }
    }

    @Override
    public void destroy() {
        isStart = false;
        if (handler != null) {
            // Once the handler is null, a later start sets isStart but sendTickMsg posts nothing,
            // so a destroyed timer cannot tick again.
            handler = null;
        }
        if (subscriberList != null) {
            synchronized (_lock) {
                subscriberList.clear();
            }
        }
    }

    @Override
    public void start() {
        // Ignoring a repeated start prevents a second message chain that would double the tick
        // rate.
        if (isStart) {
            return;
        }
        isStart = true;
        sendTickMsg(intervalTime);
    }

    @Override
    public void stop() {
        // Clearing the flag first means a tick being handled right now will not repost itself.
        isStart = false;
        if (handler != null) {
            handler.removeMessages(MSG_WHAT_TICK);
        }
    }

    @Override
    public void unregisterTicker(TimerInterface ti) {
        synchronized (_lock) {
            if (subscriberList.contains(ti)) {
                subscriberList.remove(ti);
            }
        }
    }
}
