/*
 * Rebuilds InteractData objects from a Parcel for Android's Parcelable machinery and creates
 * arrays of them; the static helpers do the same work as the interface methods but return typed
 * results.
 */
package com.welvilio.interact;

import android.os.Parcel;
import android.os.Parcelable;

public final class InteractDataCreator implements Parcelable.Creator {
    public static InteractData createInteractData(Parcel parcel) {
        return new InteractData(parcel);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new InteractData(parcel);
    }

    public static InteractData[] newInteractDataArray(int size) {
        return new InteractData[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return new InteractData[size];
    }


}
