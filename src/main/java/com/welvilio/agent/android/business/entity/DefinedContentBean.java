package com.welvilio.agent.android.business.entity;

/**
 * 自定义业务内容（JSON 文本）
 */
public class DefinedContentBean {
    public String mBusniessContent;
}
