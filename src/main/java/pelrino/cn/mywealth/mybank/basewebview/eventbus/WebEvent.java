package pelrino.cn.mywealth.mybank.basewebview.eventbus;

/**
 * @类描述：WebEventBus 推给观察者的事件：事件名加上附带的数据
 */
public class WebEvent {

    public String name;

    public Object data;

    public WebEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
