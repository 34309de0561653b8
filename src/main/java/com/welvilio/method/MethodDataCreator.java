/*
 * Parcelable.Creator that rebuilds MethodData from a Parcel through its Parcel constructor and
 * allocates MethodData arrays; the two static helpers do the same work outside the interface.
 */
package com.welvilio.method;

import android.os.Parcel;
import android.os.Parcelable;

public final class MethodDataCreator implements Parcelable.Creator {

    public static MethodData fromParcel(Parcel source) {
        return new MethodData(source);
    }

    public static MethodData[] newArrayOf(int size) {
        return new MethodData[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new MethodData(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the given size; a negative size throws
        // NegativeArraySizeException.
        return new MethodData[size];
    }
}
