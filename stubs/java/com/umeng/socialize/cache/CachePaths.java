// Stand-in for the Umeng share SDK, which the registry does not serve: where its cache lives; the
// in-tree CacheCleaner sets and reads it.
package com.umeng.socialize.cache;

public class CachePaths {
    public static String cacheRoot;
}
