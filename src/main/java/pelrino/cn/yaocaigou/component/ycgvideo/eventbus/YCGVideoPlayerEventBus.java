/*
 * Passes each IYCGVideoEvent callback on to every listener registered under an integer id, so one
 * object can stand in for many listeners. The map is created on the first addEvent call, and every
 * dispatch method returns at once while it is null. release notifies all listeners before
 * discarding the map.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.eventbus;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class YCGVideoPlayerEventBus implements IYCGVideoEvent {

    /**
     * Listeners are keyed by id, so adding a second listener under the same id replaces the first.
     * HashMap iteration gives no fixed dispatch order.
     */
    public Map<Integer, IYCGVideoEvent> events;

    @SuppressLint("UseSparseArrays")
    public void addEvent(int eventId, IYCGVideoEvent event) {
        if (null == events) {
            events = new HashMap<>();
        }
        events.put(eventId, event);
    }

    @Override
    public void onPause() {
        if (null == events) {
            return;
        }
        // The map is iterated directly, so listeners must not add or remove entries while a
        // dispatch loop is running.
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null == events) {
            return;
        }
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.onResume();
        }
    }

    @Override
    public void onStart2ChangeVideo(int index) {
        if (null == events) {
            return;
        }
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.onStart2ChangeVideo(index);
        }
    }

    @Override
    public void onTick() {
        if (null == events) {
            return;
        }
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.onTick();
        }
    }

    @Override
    public void onVideoChanged(int lastSource, int currentSource) {
        if (null == events) {
            return;
        }
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.onVideoChanged(lastSource, currentSource);
        }
    }

    @Override
    public void release() {
        if (null == events) {
            return;
        }
        for (Map.Entry<Integer, IYCGVideoEvent> item : events.entrySet()) {
            IYCGVideoEvent event = item.getValue();
            event.release();
        }
        // After release the map is null, so dispatches do nothing until addEvent creates a new
        // map.
        events.clear();
        events = null;
    }

    public void removeEvent(int id, IYCGVideoEvent event) {
        if (null == events) {
            return;
        }
        try {
            // Removal is by id alone. The event argument is never compared, so whichever listener
            // holds this id is dropped.
            events.remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
