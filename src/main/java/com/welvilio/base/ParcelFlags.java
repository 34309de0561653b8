/*
 * A Parcelable subtype that adds two byte type constants, 0 and 1.
 */
package com.welvilio.base;

import android.os.Parcelable;

public interface ParcelFlags extends Parcelable
{
    public static final byte TYPE_ALTERNATE = 1;
    public static final byte TYPE_DEFAULT = 0;
}
