package com.welvilio.fps;

/**
 * 接收每一帧的时间（纳秒）
 */
public interface FrameListener {
    void onFrameTime(long frameTimeNanos);
}
