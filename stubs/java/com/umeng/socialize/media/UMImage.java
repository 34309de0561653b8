// Stand-in for the Umeng share SDK, which the registry does not serve: an image to share, by url or drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Context context;
    public final String url;
    public final int resId;
    public UMImage thumb;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.url = null;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
