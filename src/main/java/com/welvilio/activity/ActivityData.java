package com.welvilio.activity;

import android.os.Parcel;
import com.welvilio.base.ParcelFlags;

/**
 * 用户轨迹用的 activity 事件：事件名，类型 0 开始 / 1 结束，uptime 毫秒时间
 */
public final class ActivityData implements ParcelFlags {
    public static final String CREATED = "onCreate";
    public static final String STARTED = "onStart";
    public static final String RESUMED = "onResume";
    public static final String PAUSED = "onPause";
    public static final String RESTART = "onRestart";
    public static final String STOPPED = "finish";

    public String activityName;
    public String event;
    public int type;
    public long time;

    public static final Creator<ActivityData> CREATOR = new Creator<ActivityData>() {
        @Override
        public ActivityData createFromParcel(Parcel in) {
            return new ActivityData(in);
        }

        @Override
        public ActivityData[] newArray(int size) {
            return new ActivityData[size];
        }
    };

    public ActivityData(String activityName, String event, int type, long time) {
        this.activityName = activityName;
        this.event = event;
        this.type = type;
        this.time = time;
    }

    public ActivityData(Parcel in) {
        activityName = in.readString();
        event = in.readString();
        type = in.readInt();
        time = in.readLong();
    }

    public final String getActivityName() {
        return activityName;
    }

    public final String getEvent() {
        return event;
    }

    public final int getType() {
        return type;
    }

    public final long getTime() {
        return time;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(event);
        dest.writeInt(type);
        dest.writeLong(time);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
