/*
 * An event for the Sensors Data tracker that can also carry a user id to log in or super
 * properties to register. Its type is the Sensors channel name, which that tracker accepts for
 * tracking.
 */
package cn.pelrino.ysbanalytics.impl.event;

import cn.pelrino.ysbanalytics.YsbTrackerConst;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;

import org.json.JSONObject;

/**
 * 神策统计
 */
public class SensorEvent extends BaseYsbEvent{
    public JSONObject getSuperProperties() {
        return superProperties;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject superProperties;

    public String category;
    public String action;

    @Override
    public String getEventType() {
        return YsbTrackerConst.TRACKER_CHANNEL_SENSOR;
    }

    public static class Builder extends BaseYsbEvent.Builder{

        public Builder(){
            super();
            // This replaces the base event that the super constructor created, so the SensorEvent
            // casts in the methods below hold.
            mEvent = new SensorEvent();
        }

        public Builder addSuperProperties(String key,Object value){
            try {
                if(((SensorEvent)mEvent).superProperties == null){
                    ((SensorEvent)mEvent).superProperties = new JSONObject();
                }
                ((SensorEvent)mEvent).superProperties.put(key, value);
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        public Builder login(String userId){
            ((SensorEvent)mEvent).userId = userId;
            return this;
        }

        @Override
        public SensorEvent build() {
            return (SensorEvent)mEvent;
        }
    }

    /**
     * The empty default means no login. SensorDataAnalyticsTracker logs in only when this value
     * differs from the empty string.
     */
    public String userId = "";

}
