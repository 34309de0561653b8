/*
 * A simple publish-subscribe hub: addWatcher collects watchers into a lazily created list,
 * notify2AllWatchers hands one event to each of them in insertion order and keeps it in mEvent,
 * and releaseAll empties the hub.
 */
package pelrino.cn.mywealth.mybank.basewebview.eventbus;

import java.util.ArrayList;

/**
 * @类描述：观察者模式(发布-订阅)：为了方便接收eventbus推出的事件或者为了与js通信的事件，实现观察者模式(发布-订阅)统一处理
 */
public class WebEventBus {

    public ArrayList<IEventWatcher> watchers;

    public WebEvent mEvent;

    /**
     * @描述 设置订阅者
     */
    public void addWatcher(IEventWatcher watcher) {

        if (watchers == null)
            watchers = new ArrayList<>();

        // A watcher added twice is notified twice per event.
        watchers.add(watcher);
    }

    /**
     * @描述 将事件消息通知给订阅者们
     */
    public void notify2AllWatchers(WebEvent event) {

        // With no watcher ever added, the event is dropped and mEvent keeps its previous value.
        if (watchers == null)
            return;

        this.mEvent = event;

        for (IEventWatcher watcher : watchers)
            watcher.onNotified(event);
    }

    /**
     * @描述 注销
     */
    public void releaseAll() {

        mEvent = null;
        if (watchers != null)
            watchers.clear();
        // Nulling the list means the next addWatcher starts a new one.
        watchers = null;
    }
}
