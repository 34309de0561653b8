/*
 * Converts between raw bytes and a text form in which each group of three bytes becomes four
 * symbols from the 64-entry table a, with padding for a short final group. The encoder a(byte[],
 * String) indexes a with 6-bit slices and breaks lines after each 76 symbols. The decoders map
 * symbols back to 6-bit values and repack them into bytes. The methods share only the constant
 * table.
 */
package com.baidu.android.bbalbs.common.a;

import java.io.UnsupportedEncodingException;

public final class b {

    public static final byte[] a = new byte[]{(byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72, (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80, (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88, (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 43, (byte) 47};

    public static byte[] a(byte[] bytes) {
        return a(bytes, bytes.length);
    }


    public static byte[] a(byte[] data, int length) {
        // Four symbols decode to at most three bytes, so this bounds the output; an input shorter
        // than four bytes yields an empty array, e.g. length 3 gives 3*(3/4)=0.
        int maxLength = 3 * (length / 4);
        if (maxLength == 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[maxLength];
        int padding = 0;

        // skip trailing whitespace and count the '=' padding characters
        while (true) {
            byte last = data[length - 1];
            if (last != 10 && last != 13 && last != 32 && last != 9) {
                if (last != 61) {
                    break;
                }
                padding++;
            }
            length--;
        }

        int accumulator = 0;
        int outIndex = 0;
        int charCount = 0;

        for (int index = 0; index < length; index++) {
            int value = data[index];
            if (value != 10 && value != 13 && value != 32 && value != 9) {
                if (value >= 65 && value <= 90) {
                    value -= 65;
                } else if (value >= 97 && value <= 122) {
                    value -= 71;
                } else if (value >= 48 && value <= 57) {
                    value += 4;
                } else if (value == 43) {
                    value = 62;
                } else {
                    if (value != 47) {
                        return null;
                    }

                    value = 63;
                }

                // Each symbol adds six bits and older bits slide upward, with those past bit 31
                // dropping off; the masks below read only the low 24 bits, which hold the last
                // four symbols.
                accumulator = accumulator << 6 | (byte) value;

                // Every fourth symbol completes three bytes. Example: eight symbols ending in one
                // padding byte trim to length 7, so three bytes are written here and the padding
                // step writes two more, five in a six-byte buffer.
                if (charCount % 4 == 3) {
                    buffer[outIndex++] = (byte) ((16711680 & accumulator) >> 16);
                    buffer[outIndex++] = (byte) ((65280 & accumulator) >> 8);
                    buffer[outIndex++] = (byte) (accumulator & 255);
                }
                charCount++;
            }
        }

        if (padding > 0) {
            // Shifting six bits per missing symbol aligns the partial group as if it were
            // complete; one padding byte leaves two data bytes, two leave one.
            accumulator <<= 6 * padding;
            buffer[outIndex] = (byte) ((16711680 & accumulator) >> 16);
            ++outIndex;
            if (padding == 1) {
                buffer[outIndex] = (byte) ((65280 & accumulator) >> 8);
                ++outIndex;
            }
        }

        byte[] result = new byte[outIndex];
        System.arraycopy(buffer, 0, result, 0, outIndex);
        return result;
    }

    public static String a(byte[] data, String charsetName) throws UnsupportedEncodingException {
        int encodedLength = 4 * data.length / 3;
        // Leaves room for the symbols, up to three for a padded final group and one per line
        // break; 4 input bytes give encodedLength 5 and a buffer of 8, exactly the two groups
        // needed.
        byte[] buffer = new byte[encodedLength + 3 + encodedLength / 76];
        int fullLength = data.length - data.length % 3;
        int outIndex = 0;
        int lineBreaks = 0;

        for (int index = 0; index < fullLength; index += 3) {
            buffer[outIndex++] = a[(data[index] & 255) >> 2];
            buffer[outIndex++] = a[((data[index] & 3) << 4 | (data[index + 1] & 255) >> 4)];
            buffer[outIndex++] = a[((data[index + 1] & 15) << 2 | (data[index + 2] & 255) >> 6)];
            buffer[outIndex++] = a[data[index + 2] & 63];
            // break the output into lines of 76 characters
            if ((outIndex - lineBreaks) % 76 == 0 && outIndex != 0) {
                buffer[outIndex++] = 10;
                lineBreaks++;
            }
        }

        int remainder = data.length % 3;
        if (remainder == 1) {
            buffer[outIndex++] = a[(data[fullLength] & 255) >> 2];
            buffer[outIndex++] = a[(data[fullLength] & 3) << 4];
            buffer[outIndex++] = 61;
            buffer[outIndex++] = 61;
        } else if (remainder == 2) {
            buffer[outIndex++] = a[(data[fullLength] & 255) >> 2];
            buffer[outIndex++] = a[((data[fullLength] & 3) << 4 | (data[fullLength + 1] & 255) >> 4)];
            buffer[outIndex++] = a[(data[fullLength + 1] & 15) << 2];
            buffer[outIndex++] = 61;
        }

        return new String(buffer, 0, outIndex, charsetName);
    }
}
