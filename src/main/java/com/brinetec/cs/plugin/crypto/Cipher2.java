package com.brinetec.cs.plugin.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密钥为 24 字节（会话密钥、本地数据密钥）。
 * 失败时返回 null。
 */
public class Cipher2 {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] key, byte[] data) {
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) {
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] doFinal(int mode, byte[] key, byte[] data) {
		if (key == null || data == null) {
			return null;
		}
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
