// Stand-in for the Baidu map SDK, which the registry does not serve: the API version of these
// stand-ins, which the in-tree com.baidu.mapapi.a.a.a_2 checks before loading its native library.
package com.baidu.mapapi;

public class VersionInfo {
    public static final String API_VERSION = "4_0_0";

    public static String getApiVersion() {
        return API_VERSION;
    }
}
