package com.welvilio.fragment;

import android.os.Parcel;

import com.welvilio.event.BaseEvent;

/**
 * fragment生命周期事件，由 ActivityInfo 的探针生成；hashCode 区分同名的不同 fragment
 */
public final class FragmentEvent extends BaseEvent {
    public static final String CREATE = "onCreate";
    public static final String CREATED = "onCreated";
    public static final String START = "onStart";
    public static final String VISIBLE = "onVisible";
    public static final String DESTROY = "onDestroy";
    public static final String HIDE = "onHide";
    public static final String SHOW = "onShow";

    public String lifecycle;
    public int hashCode;
    public boolean hidden;

    public static final Creator<FragmentEvent> CREATOR = new Creator<FragmentEvent>() {
        @Override
        public FragmentEvent createFromParcel(Parcel in) {
            return new FragmentEvent(in);
        }

        @Override
        public FragmentEvent[] newArray(int size) {
            return new FragmentEvent[size];
        }
    };

    public FragmentEvent(String name, String lifecycle, int stage, long time, int hashCode, boolean hidden) {
        super(name, stage, time);
        this.lifecycle = lifecycle;
        this.hashCode = hashCode;
        this.hidden = hidden;
    }

    public FragmentEvent(Parcel in) {
        super(in);
        lifecycle = in.readString();
        hashCode = in.readInt();
        hidden = in.readInt() != 0;
    }

    public final String getLifecycle() {
        return lifecycle;
    }

    public final int getHashCode() {
        return hashCode;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isShown() {
        return !hidden;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(lifecycle);
        dest.writeInt(hashCode);
        dest.writeInt(hidden ? 1 : 0);
    }
}
