/*
 * Generic message cache keyed by message id, backed by a concurrent map.
 */
package pelrino.cn.IM.socket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketMsgCache<T> {

    /**
     * ConcurrentHashMap rejects null keys and null values.
     */
    private Map<String, T> msgCacheMap = new ConcurrentHashMap<>();

    public Map<String, T> FetchCaches() {
        return null;
    }

    public T FetchMsg(String msgID) {
        return null;
    }

    public void AddMsg(String msgID, T msg) {

    }

    public void DelMsg(String msgID) {

    }
}
