/*
 * Runnable wrapper that, when run, calls upload(5) on the Uploader given at construction.
 */
package com.welvilio.agent.android.business.upload;

public final class DelayedUploadTask implements Runnable {
    public Uploader uploader;

    public DelayedUploadTask(Uploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.upload(5);
    }
}
