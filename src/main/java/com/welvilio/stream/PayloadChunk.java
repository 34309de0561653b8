/*
 * Holds one captured piece of stream data: a timestamp, a sequence number, a byte array and its
 * length. The fields are public and mutable, and getData hands out the array itself.
 */
package com.welvilio.stream;

public final class PayloadChunk {

    public long timestamp;
    
    public int sequence;
    
    public byte[] data;
    
    public int length;
    
    public PayloadChunk(long timestamp, int sequence, byte[] data, int length) {
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.data = data;
        this.length = length;
    }

    public final int getSequence() {
        return sequence;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getLength() {
        return length;
    }

    public final byte[] getData() {
        return data;
    }
}
