package com.welvilio.common.util;

/**
 * 探针的后台线程，统一加名字前缀并设为守护线程，不阻止进程退出
 */
public abstract class BaseThread extends Thread {

    public BaseThread(String name) {
        super("Welvilio-" + name);
        setDaemon(true);
    }
}
