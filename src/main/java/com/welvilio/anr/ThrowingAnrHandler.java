/*
 * The default watchdog listener: it throws the AnrEvent itself on the watchdog thread.
 */
package com.welvilio.anr;

import com.welvilio.event.AnrEvent;

public final class ThrowingAnrHandler implements AnrEventListener
{

	public ThrowingAnrHandler() {
    }
	@Override
    public final void onAnrDetected(final AnrEvent event) {
        throw event;
    }
}
