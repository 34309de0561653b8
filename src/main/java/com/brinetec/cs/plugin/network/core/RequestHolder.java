package com.brinetec.cs.plugin.network.core;

import com.brinetec.cs.plugin.network.http.HttpRequester;

/**
 * 持有一个已配置好的 HttpRequester 的请求
 */
public interface RequestHolder {

	HttpRequester getRequester();
}
