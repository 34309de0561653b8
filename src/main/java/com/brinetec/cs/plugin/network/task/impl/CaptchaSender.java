package com.brinetec.cs.plugin.network.task.impl;

import com.brinetec.cs.plugin.network.core.RequestExecutor;

/**
 * 发送请求：send(请求, 回调) 在后台执行，结果在主线程回调（见 RequestExecutor）
 */
public class CaptchaSender extends RequestExecutor {
}
