package com.welvilio.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 生命周期事件基类：名称、阶段（0 开始，1 结束）和 uptime 毫秒时间
 */
public abstract class BaseEvent implements Parcelable {
    public String name;
    public int stage;
    public long time;

    public BaseEvent(String name, int stage, long time) {
        this.name = name;
        this.stage = stage;
        this.time = time;
    }

    public BaseEvent(Parcel in) {
        name = in.readString();
        stage = in.readInt();
        time = in.readLong();
    }

    public final String getName() {
        return name;
    }

    public final int getStage() {
        return stage;
    }

    public final long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(stage);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
