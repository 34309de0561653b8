/*
 * Holds the one NetUrlCollector, created when this class is first initialized, and hands it out.
 */
package com.welvilio.urlcache;

/**
 * 延时加载NetUrlCollector
 */
public final class CollectorHolder {
    public static final NetUrlCollector instance = new NetUrlCollector();

    public static NetUrlCollector getInstance() {
        return instance;
    }
}
