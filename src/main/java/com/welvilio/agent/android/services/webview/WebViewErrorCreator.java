/*
 * Rebuilds WebViewError objects from a Parcel and allocates typed arrays for Android parceling.
 * The static fromParcel and newErrorArray do the same work as the interface methods but need no
 * instance.
 */
package com.welvilio.agent.android.services.webview;

import android.os.Parcel;
import android.os.Parcelable;

public final class WebViewErrorCreator implements Parcelable.Creator<WebViewError> {
    public static WebViewError fromParcel(Parcel parcel) {
        return new WebViewError(parcel);
    }

    @Override
    public final WebViewError createFromParcel(Parcel parcel) {
        return new WebViewError(parcel);
    }

    public static WebViewError[] newErrorArray(int size) {
        return new WebViewError[size];
    }

    @Override
    public final WebViewError[] newArray(int size) {
        return new WebViewError[size];
    }
}
