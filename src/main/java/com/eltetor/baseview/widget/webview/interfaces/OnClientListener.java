/*
 * Callback contract a web view client reports through: page title, loading progress, and
 * file-upload callbacks in single-Uri and Uri-array forms.
 */
package com.eltetor.baseview.widget.webview.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface OnClientListener {

    /**
     * 解析web页面获取标题
     *
     * @param title
     */
    void onGetTiTile(String title);

    /**
     * 页面加载进度
     *
     * @param newProgress
     */
    void onGetProgress(int newProgress);

    void onGetUploadMessage(ValueCallback<Uri> uploadMsg);

    void onGetUploadMsgLollipop(ValueCallback<Uri[]> uploadMsg);
}
