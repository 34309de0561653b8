/*
 * Callback that WebEventBus invokes on each registered watcher with the published WebEvent.
 */
package pelrino.cn.mywealth.mybank.basewebview.eventbus;

/**
 * @类描述：接收eventbus推出的事件的观察者接口，监听者告诉订阅者发生了什么事件
 */
public interface IEventWatcher {

    public void onNotified(WebEvent event);
}
