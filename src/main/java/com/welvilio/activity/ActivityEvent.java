package com.welvilio.activity;

import android.os.Parcel;

import com.welvilio.event.BaseEvent;

/**
 * activity生命周期事件，由 com.welvilio.k.c 的探针生成
 */
public final class ActivityEvent extends BaseEvent {
    public static final String CREATE = "onCreate";
    public static final String START = "onStart";
    public static final String RESUME = "onResume";
    public static final String PAUSE = "onPause";
    public static final String RESTART = "onRestart";
    public static final String FINISH = "finish";

    public String lifecycle;

    public static final Creator<ActivityEvent> CREATOR = new Creator<ActivityEvent>() {
        @Override
        public ActivityEvent createFromParcel(Parcel in) {
            return new ActivityEvent(in);
        }

        @Override
        public ActivityEvent[] newArray(int size) {
            return new ActivityEvent[size];
        }
    };

    public ActivityEvent(String name, String lifecycle, int stage, long time) {
        super(name, stage, time);
        this.lifecycle = lifecycle;
    }

    public ActivityEvent(Parcel in) {
        super(in);
        lifecycle = in.readString();
    }

    public final String getLifecycle() {
        return lifecycle;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(lifecycle);
    }

    @Override
    public final String toString() {
        return "ActivityEvent{" + name + ", " + lifecycle + ", stage=" + stage + ", time=" + time + '}';
    }
}
