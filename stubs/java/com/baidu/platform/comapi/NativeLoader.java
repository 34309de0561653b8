// Stand-in for the Baidu map SDK, which the registry does not serve: loads a native library by name
// (System.loadLibrary; none of Baidu's libraries is present here, so loading one fails).
package com.baidu.platform.comapi;

public class NativeLoader {
    private static final NativeLoader INSTANCE = new NativeLoader();

    public static NativeLoader getInstance() {
        return INSTANCE;
    }

    public boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
