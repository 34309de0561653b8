/*
 * Callback interface with one method that receives the CrashInfo for a reported crash.
 */
package com.welvilio.agent.android.engine.crash;

import com.welvilio.crash.CrashInfo;

public interface CrashCallback {
    void onCrash(CrashInfo crash);
}
