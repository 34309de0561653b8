/*
 * Maps each tracker class name to one setting string for that tracker, which the Sensors tracker
 * uses as its server URL and the UMeng tracker as its app key.
 */
package cn.pelrino.ysbanalytics.base;

import java.util.HashMap;
import java.util.Map;

public class BaseYsbTrackerOption {

    public BaseYsbTrackerOption addTrackerKey(String tracker,String key){
        if(keys == null){
            keys = new HashMap<>();
        }
        keys.put(tracker, key);
        return this;
    }

    /**
     * Returns an empty string instead of null when there is no map yet or no entry for the
     * tracker.
     */
    public String getKey(String tracker){
        if(keys == null || keys.get(tracker) == null){
            return "";
        }else{
            return keys.get(tracker);
        }
    }

    public Map<String,String> getKeys(){
        return keys;
    }

    public Map<String,String> keys;

}
