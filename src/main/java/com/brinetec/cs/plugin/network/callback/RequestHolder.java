package com.brinetec.cs.plugin.network.callback;

import com.brinetec.cs.plugin.network.http.HttpRequester;

/**
 * 持有一个已配置好的 HttpRequester 的请求
 */
public interface RequestHolder {

	HttpRequester getRequest();
}
