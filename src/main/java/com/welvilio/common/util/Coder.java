package com.welvilio.common.util;

/**
 * Common base class for encoder and decoder classes.
 *
 */
public abstract class Coder {

    /**
     * Output byte array. Not all elements are valid, and the valid
     * range depends on the specific coder subclass. 输出字节
     */
    public byte[] output;

    /**
     * The number of valid bytes in the output array.
     * (Set by {@code process}.) 输出字节数
     */
    public int outputLength;

    /**
     * Returns the maximum number of bytes the output array might
     * need to contain, if the input array contains the given
     * number of elements during the next call to {@code process}.
     * The value returned should be sufficiently large, and the
     * {@code process} method still return {@code true}.
     *
     * @param len the number of input bytes which will be
     *            processed
     * @return an overestimate for the number of output bytes
     * during the next call to {@code process}
     */
    public abstract int maxOutputSize(int len);

    /**
     * Encode the contents of the input array, writing the result
     * into the output array that was set by the subclass constructor.
     * To indicate the end of available input, pass {@code finish}
     * as {@code true}.
     *
     * @param input  a byte array containing data for
     *               processing
     * @param offset offset of the first byte of the input
     *               data that is to be processed
     * @param len    number of bytes to process, starting
     *               with the first.
     * @param finish {@code true} to indicate that the end of the
     *               input is reached
     * @return {@code true} on success, {@code false} on error
     */
    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

}
