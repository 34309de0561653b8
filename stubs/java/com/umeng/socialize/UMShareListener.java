// Stand-in for the Umeng share SDK, which the registry does not serve: the callback of one share.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    /** Called when the share starts; listeners that don't care need not implement it. */
    default void onStart(SHARE_MEDIA platform) {
    }

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
