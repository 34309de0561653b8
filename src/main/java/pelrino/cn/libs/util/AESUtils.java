/*
 * Encrypts and decrypts strings with AES in ECB mode, derives the 128-bit key from a seed string,
 * and carries ciphertext as uppercase hex. encrypt(seed, text) runs getRawKey, then the byte-level
 * encrypt, then toHex. decrypt(seed, hex) runs getRawKey, then toByte, then the byte-level
 * decrypt, so both sides must use the same seed and platform charset.
 */
package pelrino.cn.libs.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class AESUtils {
    public static final String HEX = "0123456789ABCDEF";

    public static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low one. Masking with 0x0f discards sign extension, so
        // byte -1 (0xFF) gives 15 and 15, that is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String decrypt(String seed, String crypt) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // seed.getBytes() and new String(result) use the platform default charset, which must
        // match the one used when encrypting.
        byte[] rawKey = AESUtils.getRawKey(seed.getBytes());
        byte[] result = AESUtils.decrypt(rawKey, AESUtils.toByte(crypt));
        return new String(result);
    }

    public static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The transformation string must be identical to the one in the byte-level encrypt, or
        // decryption fails or yields different bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    public static String encrypt(String seed, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = AESUtils.getRawKey(seed.getBytes());
        byte[] result = AESUtils.encrypt(rawKey, cleartext.getBytes());
        return AESUtils.toHex(result);
    }

    public static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * 由种子派生 128 位 AES 密钥
     */
    public static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // Seeding SHA1PRNG before its first use makes its output follow the seed, so the same seed
        // reproduces the same key for decrypt. A provider named "Crypto" must exist, or
        // NoSuchProviderException is thrown.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static byte[] toByte(String hexString) {
        // Reads two hex digits per byte and ignores an odd trailing digit. "0AFF" gives {10, -1},
        // because 255 is narrowed by byteValue. A non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    public static String toHex(String txt) {
        return AESUtils.toHex(txt.getBytes());
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            AESUtils.appendHex(result, buf[i]);
        }
        return result.toString();
    }
}
