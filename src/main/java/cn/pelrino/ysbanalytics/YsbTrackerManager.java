/*
 * A singleton tracker that builds the real trackers by reflection from the class names in an
 * option and then passes every screen and event call on to each of them. init must run first;
 * until then the map is null and screenTrack and trackEvent return without doing anything.
 */
package cn.pelrino.ysbanalytics;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.base.BaseYsbEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbTrackerOption;
import cn.pelrino.ysbanalytics.core.IYsbTracker;

import com.eltetor.common.logger.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class YsbTrackerManager implements IYsbTracker{

    public static YsbTrackerManager mInstance = new YsbTrackerManager();

    public static YsbTrackerManager getInstance(){
        return mInstance;
    }

    /**
     * Keyed by tracker class name. HashMap order decides which tracker is called first, and that
     * order is not fixed.
     */
    public HashMap<String,IYsbTracker> trackers;

    @Override
    public void init(Context context, @Nullable BaseYsbTrackerOption option) {

        if(trackers == null){
            trackers = new HashMap<>();
        }

        if(option == null){
            LogUtil.LogMsg(YsbTrackerManager.class, "invalid initializing: option cannot be null");
            return;
        }

        for(Map.Entry<String,String> entry : option.getKeys().entrySet()){
            try {
                // A tracker that is already built is skipped, so a later init with a changed
                // option does not rerun its init; only new class names are added.
                if(!trackers.containsKey(entry.getKey()) || trackers.get(entry.getKey()) == null){
                    IYsbTracker tracker;
                    // This needs a public no-argument constructor. A missing class, a wrong type
                    // or a throwing init lands in the catch, and that tracker is left out because
                    // put runs last.
                    tracker = (IYsbTracker) Class.forName(entry.getKey()).getConstructor().newInstance();
                    tracker.init(context , option);
                    trackers.put(entry.getKey(), tracker);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    @Override
    public void screenTrack(@Nullable Activity activity, @Nullable Object fragment, @Nullable String action) {

        if(trackers == null){
            return;
        }

        for(Map.Entry<String,IYsbTracker> entry : trackers.entrySet()){
            entry.getValue().screenTrack(activity, fragment, action);
        }

    }

    @Override
    public void trackEvent(BaseYsbEvent event) {

        if(trackers == null){
            return;
        }

        for(Map.Entry<String,IYsbTracker> entry : trackers.entrySet()){
            entry.getValue().trackEvent(event);
        }

    }

}
