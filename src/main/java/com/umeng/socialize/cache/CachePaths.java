package com.umeng.socialize.cache;

/**
 * 分享缓存目录，由 CacheCleaner.setUpCacheDir() 设定（以分隔符结尾）
 */
public class CachePaths {
	public static String cacheRoot = "";
}
