/*
 * A plain analytics event with a category, action, label, numeric value and JSON properties,
 * filled in through a fluent Builder. The Builder writes into one event object and build returns
 * that same object, so builder calls made after build still change the built event.
 */
package cn.pelrino.ysbanalytics.base;

import org.json.JSONObject;

public class BaseYsbEvent {

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Number getValue() {
        return value;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getEventType(){
        return "normal";
    }

    public static class Builder{

        /**
         * Subclass builders replace this object in their constructors with their own event type
         * and cast it back when they set their own fields.
         */
        public BaseYsbEvent mEvent = new BaseYsbEvent();

        public Builder(){}

        public Builder setCategory(String category){
            mEvent.category = category;
            return this;
        }

        public Builder setAction(String action){
            mEvent.action = action;
            return this;
        }

        public Builder setLabel(String label){
            mEvent.label = label;
            return this;
        }

        public Builder setValue(Number value){
            mEvent.value = value;
            return this;
        }

        /**
         * The JSON object is created on first use. If put fails, the error is printed, the
         * property is dropped and the chain continues.
         */
        public Builder addProperties(String property,Object value){
            try {
                if (mEvent.properties == null) {
                    mEvent.properties = new JSONObject();
                }
                mEvent.properties.put(property,value);
            }catch (Exception e){
                e.printStackTrace();
            }
            return this;
        }

        public Builder setEx(String dimensionIndex){
            return this;
        }

        public BaseYsbEvent build(){
            return mEvent;
        }

    }

    public String category;
    public String action;
    public String label;
    public Number value;
    public JSONObject properties;

}
