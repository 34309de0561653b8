/*
 * Serializable pairing of a string key with a byte payload; isValid decides whether the pair is
 * usable.
 */
package com.welvilio.agent.android.business.upload;

import android.text.TextUtils;

import java.io.Serializable;

public final class UploadPacket implements Serializable {

    public String key;
    public byte[] data;

    public UploadPacket(String key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private void setData(byte[] data) {
        this.data = data;
    }

    private String getKey() {
        return null == key ? "" : key;
    }

    private byte[] getData() {
        return data;
    }

    public final boolean isValid() {
        // Needs a non-empty key and more than one byte of data, so a one-byte payload is rejected.
        return !TextUtils.isEmpty(key) && null != data && data.length > 1;
    }
}
