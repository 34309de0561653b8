/*
 * Stores Java-serializable objects in the private SharedPreferences file named by FILENAME by
 * serializing each one to bytes and keeping those bytes as an uppercase hex string under the
 * caller's key. saveObject serializes and encodes with bytesToHexString, then commits. readObject
 * reverses this: it parses the hex with StringToBytes and deserializes the result. Every key
 * shares this one preferences file, so reusing a key overwrites the earlier object.
 */
package com.brivovik.payment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * saveObjectUtil
 */
public class ObjectSaveUtil {

    public static final String FILENAME = "YSBPayment";

    /**
     * Parses hex text into bytes, two characters per byte, after trimming and uppercasing so
     * lowercase input also works; odd length or any non-hex character returns null, and empty
     * input gives an empty array. For example "0aF1" becomes "0AF1" and then bytes 0x0A and 0xF1.
     */
    public static byte[] StringToBytes(String content) {
        byte[] bytes;
        char[] chars = content.toUpperCase().trim().toCharArray();
        if (chars.length % 2 != 0) {
            return null;
        }
        bytes = new byte[chars.length / 2];
        // Each pass uses two characters, one from the loop header and one from the ++i below, so i
        // moves by two per byte.
        for (int i = 0; i < chars.length; ++i) {
            int by = chars[i];
            // Codes 48-57 are '0'-'9' and map to 0-9; codes 65-70 are 'A'-'F' and, minus 55, map
            // to 10-15.
            if (by >= 48 && by <= 57) {
                by -= 48;
            } else if (by >= 65 && by <= 70) {
                by -= 55;
            } else {
                return null;
            }
            by *= 16;
            int by1 = chars[++i];
            if (by1 >= 48 && by1 <= 57) {
                by1 -= 48;
            } else if (by1 >= 65 && by1 <= 70) {
                by1 -= 55;
            } else {
                return null;
            }
            by += by1;
            // i now points at the second character of the pair, so i / 2 is the pair's index; for
            // example i = 3 gives bytes[1].
            bytes[i / 2] = (byte) by;
        }
        return bytes;
    }

    /**
     * byte转化为16进制的String
     */
    public static String bytesToHexString(byte[] bytes) {
        // Null gives null and empty gives "", matching what StringToBytes accepts back.
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff reads the signed byte as 0-255, so -1 becomes "ff"; a
                // one-digit result is padded, so 10 becomes "0A".
                String tmp = Integer.toHexString(bytes[i] & 0xff);
                if (tmp.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmp.toUpperCase());
            }
            return sb.toString();
        }
    }

    /**
     * read object
     */
    public static Object readObject(Context mContext, String key) {
        try {
            SharedPreferences fis = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            // Returns null when the key is absent or its value is empty; any exception raised
            // while parsing or deserializing is also caught and gives null.
            if (fis.contains(key)) {
                String content = fis.getString(key, "");
                if (TextUtils.isEmpty(content)) {
                    Log.e("saveObjectUtil", "empty String");
                    return null;
                }
                byte[] data = StringToBytes(content);
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(stream);
                Log.e("saveObjectUtil", "get Object");
                return ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * save object，如果Object是实体类，那么请务必实现Serializable接口
     */
    public static void saveObject(Context mContext, String key, Object object) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = preferences.edit();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object graph must be Serializable, otherwise writeObject throws an IOException,
            // the catch below logs it, and nothing is stored for the key.
            out.writeObject(object);
            mEditor.putString(key, bytesToHexString(bytes.toByteArray()));
            // commit writes synchronously, so a following readObject sees the new value.
            mEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }
}
