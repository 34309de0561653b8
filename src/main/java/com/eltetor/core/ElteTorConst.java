/*
 * Shared constant holder supplying the marker string that identifies the cache path.
 */
package com.eltetor.core;

public class ElteTorConst {

    /**
     * cache的路径标识
     */
    public static final String cache_flag = "ElteTor_cache";
}
