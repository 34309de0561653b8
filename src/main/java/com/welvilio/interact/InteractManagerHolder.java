/*
 * Creates the shared InteractManager once, when this class is first loaded, and exposes it.
 */
package com.welvilio.interact;

public final class InteractManagerHolder {
    public static final InteractManager instance = new InteractManager();

    public static InteractManager getInstance() {
        return instance;
    }
}
