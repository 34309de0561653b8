package com.welvilio.http2.spi;

/**
 * @ClassName: SpanListener
 * @Description: Span事件监听器
 */

public interface SpanListener {

    /**
     * 接收事件数据
     *
     * @param event 事件数据
     */
    void onRecord(SpanEvent event);

    /**
     * 设置是否激活
     *
     * @param on 激活标识
     */
    void setActive(boolean on);

    /**
     * 是否激活
     *
     * @return 是否激活
     */
    boolean isActive();

    /**
     * 是否就绪
     *
     * @return 是否就绪
     */
    boolean isReady();

    /**
     * 名称
     *
     * @return 名称
     */
    String getName();

    /**
     * 标签
     *
     * @return 标签
     */
    String getLabel();

    /**
     * 当前数量
     *
     * @return 当前数量
     */
    int getCount();

    /**
     * 上限
     *
     * @return 上限
     */
    int getLimit();
}
