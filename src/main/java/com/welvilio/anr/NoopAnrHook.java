/*
 * An AnrHook whose onIdle does nothing, used as DEFAULT_HOOK.
 */
package com.welvilio.anr;

public final class NoopAnrHook implements AnrHook
{

	public NoopAnrHook() {
    }
	@Override
    public final void onIdle() {
    }  
}
