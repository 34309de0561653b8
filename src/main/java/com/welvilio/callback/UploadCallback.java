package com.welvilio.callback;

/**
 * 上传成功（2xx 应答）时回调
 */
public interface UploadCallback {
    void onUploadSuccess();
}
