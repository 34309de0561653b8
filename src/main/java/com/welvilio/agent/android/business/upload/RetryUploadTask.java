/*
 * Runnable wrapper that calls upload(5) on its stored Uploader each time it runs.
 */
package com.welvilio.agent.android.business.upload;

public final class RetryUploadTask implements Runnable {
    public Uploader uploader;

    public RetryUploadTask(Uploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.upload(5);
    }
}
