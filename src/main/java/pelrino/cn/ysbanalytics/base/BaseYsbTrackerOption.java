/*
 * Maps a channel name to a tracker key; callers fill it with chained addTrackerKey calls before
 * init, and each tracker reads its own key. getKey returns an empty string for a missing key or an
 * empty map.
 */
package pelrino.cn.ysbanalytics.base;

import java.util.HashMap;
import java.util.Map;

/*
 * 事件跟踪器的必要初始化参数
 */
public class BaseYsbTrackerOption {
    private Map<String,String> keys;

    //初始化参数时调用
    public BaseYsbTrackerOption addTrackerKey(String channel, String value) {
        if (keys == null) {
            keys = new HashMap<> ();
        }
        keys.put (channel,value);
        return this;
    }

    public String getKey(String channel) {
        if (keys != null && keys.get (channel) != null) {
            return keys.get (channel);
        }
        return "";
    }

    /**
     * Null until the first addTrackerKey call.
     */
    public Map<String, String> getKeys() {
        return keys;
    }
}
