package com.welvilio.fragment;

import android.os.Parcel;
import com.welvilio.base.ParcelFlags;

/**
 * 用户轨迹用的 fragment 事件；pageId 是 fragment 的 identityHashCode，status 0 开始 / 1 结束
 */
public final class FragmentData implements ParcelFlags {
    public static final String CREATED = "onCreate";
    public static final String RESUMED = "onResume";
    public static final String PAUSED = "onPause";
    public static final String HIDDEN_CHANGED = "onHiddenChanged";
    public static final String VISIBILITY_CHANGED = "setUserVisibleHint";

    public String activityName;
    public String fragmentName;
    public int pageId;
    public String event;
    public int status;
    public long time;
    public boolean hidden;
    public boolean visible;

    public static final Creator<FragmentData> CREATOR = new Creator<FragmentData>() {
        @Override
        public FragmentData createFromParcel(Parcel in) {
            return new FragmentData(in);
        }

        @Override
        public FragmentData[] newArray(int size) {
            return new FragmentData[size];
        }
    };

    public FragmentData(String activityName, String fragmentName, int pageId, String event, int status, long time,
                        boolean hidden, boolean visible) {
        this.activityName = activityName;
        this.fragmentName = fragmentName;
        this.pageId = pageId;
        this.event = event;
        this.status = status;
        this.time = time;
        this.hidden = hidden;
        this.visible = visible;
    }

    public FragmentData(Parcel in) {
        activityName = in.readString();
        fragmentName = in.readString();
        pageId = in.readInt();
        event = in.readString();
        status = in.readInt();
        time = in.readLong();
        hidden = in.readInt() != 0;
        visible = in.readInt() != 0;
    }

    public final String getActivityName() {
        return activityName;
    }

    public final String getFragmentName() {
        return fragmentName;
    }

    public final int getPageId() {
        return pageId;
    }

    public final String getEvent() {
        return event;
    }

    public final int getStatus() {
        return status;
    }

    public final long getTime() {
        return time;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(fragmentName);
        dest.writeInt(pageId);
        dest.writeString(event);
        dest.writeInt(status);
        dest.writeLong(time);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
