// Stand-in for the Umeng share SDK, which the registry does not serve: the entry that share clients
// answer through onActivityResult. No client runs here, so no result ever comes back through it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only share clients' results pass here, and none runs on this device.
    }
}
