/*
 * Records one traced request with its method, URL, a tag and a list of trace lines. It registers
 * itself with the shared trace collector as soon as it is built.
 */
package com.welvilio.trace;

import com.welvilio.collect.TraceCollector;
import com.welvilio.net.NetRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trace事件
 *
 */
public final class TraceEvent extends NetRecord {

    /**
     * 请求方法
     */
    public String method = null;
    /**
     * URL
     */
    public String url = null;
    /**
     * 自定义标记
     */
    public String tag = null;
    /**
     * 痕迹列表
     */
    public List<String> items = null;

    public TraceEvent(long startTime, long endTime, long responseTime, String method, String url, int status) {
        super((short) 1, startTime, endTime, responseTime);
        this.method = method;
        this.url = url;
        // The status is stored both as the state and as the count.
        setState(status);
        setCount(status);
		// Registration comes last in construction, so the collector already holds the event when
		// the tag or items are set later.
		TraceCollector.INSTANCE.add(this);
    }

    public final void setTag(String tag) {
        this.tag = tag;

    }

    private String getTag() {
        return tag;
    }

    private void setItemList(List<String> list) {
        this.items = list;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setItems(String[] texts) {
        // A null or empty array leaves the list as it was; otherwise the existing list is reused
        // and its contents are replaced.
        if (texts != null && texts.length != 0) {
            if (this.items == null) {
                this.items = new ArrayList<String>(texts.length);
            }

            this.items.clear();
            this.items.addAll(Arrays.asList(texts));
        }

    }

    public final List<String> getItems() {
        // Never returns null. The returned list is the event's own, so changes a caller makes show
        // up in the event.
        if (this.items == null) {
            this.items = new ArrayList<String>();
        }

        return this.items;
    }
}
