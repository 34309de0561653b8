package com.welvilio.common.util;

/**
 * 由 TimedTaskRunner 在限定时间内执行的任务
 */
public interface TimedTask {
    Object call();
}
