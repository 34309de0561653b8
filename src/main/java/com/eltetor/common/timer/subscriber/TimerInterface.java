/*
 * Callback contract that timer subscribers implement to receive each tick.
 */
package com.eltetor.common.timer.subscriber;

public interface TimerInterface {
    void onTick();
}
