// Stand-in for the Umeng share SDK, which the registry does not serve: the app key the app sets.
package com.umeng.socialize.common;

public class SocializeConstants {
    public static String APPKEY;
}
