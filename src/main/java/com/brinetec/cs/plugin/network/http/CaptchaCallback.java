package com.brinetec.cs.plugin.network.http;

/**
 * 与 network.core.CaptchaCallback 相同的结果回调（success 在主线程给出返回内容，fail 给出异常）
 */
public interface CaptchaCallback extends com.brinetec.cs.plugin.network.core.CaptchaCallback {
}
