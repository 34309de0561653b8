package com.brinetec.cs.plugin.network.request;

/**
 * 获取短信验证码的请求，与 SmsRequest 相同（sendSmsForSessionJSON）
 */
public class CaptchaRequest extends SmsRequest {
}
