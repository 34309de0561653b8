/*
 * Holds a timestamped slice of a byte array, given by data, offset and length, with getters over
 * the public fields.
 */
package com.welvilio.common.util;

public class Chunk {
    public long timestamp;
    public int length;
    public byte[] data;
    public int offset;

    public Chunk() {
    }

    /**
     * Keeps the array reference as given and does not check that offset plus length fits inside
     * data.
     */
    public Chunk(long timestamp, int length, byte[] data, int offset) {
        this.timestamp = timestamp;
        this.length = length;
        this.data = data;
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

}
