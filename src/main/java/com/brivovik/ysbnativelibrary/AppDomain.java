/*
 * Returns domain strings from the native YSBNative library, which is loaded once when the class is
 * first initialized; each FLAG constant is the index passed to getDomain.
 */
package com.brivovik.ysbnativelibrary;

public class AppDomain {
    static {
        System.loadLibrary("YSBNative");
    }
    public final static int FLAG_RELEASE_DOMAIN = 1;
    public final static int FLAG_DEV_DOMAIN = 2;
    public final static int FLAG_INTERNAL_DEV_DOMAIN = 3;
    public final static int FLAG_DUMMY_DOMAIN = 4;
    public final static int FLAG_RC_DOMAIN = 5;
    public final static int FLAG_SECOND_KILL_DOMAIN = 6;

    public static native String getDomain(int index);
}
