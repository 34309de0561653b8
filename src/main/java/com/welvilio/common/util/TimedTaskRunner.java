package com.welvilio.common.util;

/**
 * 在后台线程执行 TimedTask，getResult 最多等待给定毫秒数；超时或出错时结果为 null
 */
public final class TimedTaskRunner extends Thread {
    public final long timeoutMs;
    public final TimedTask task;
    private volatile Object result;

    /**
     * The byte argument is ignored.
     */
    public TimedTaskRunner(long timeoutMs, TimedTask task, byte unused) {
        super("Welvilio-TimedTask");
        this.timeoutMs = timeoutMs;
        this.task = task;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            result = task.call();
        } catch (Throwable t) {
            result = null;
        }
    }

    /**
     * Waits for the task up to the timeout; the task keeps running if it takes longer.
     */
    public final Object getResult() {
        try {
            join(timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
