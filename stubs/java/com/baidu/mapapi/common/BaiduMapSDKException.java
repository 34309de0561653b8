// Stand-in for the Baidu map SDK, which the registry does not serve: its unchecked error.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
