package com.brinetec.cs.plugin.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.brinetec.cs.plugin.device.Base64Util;

/**
 * RSA 公钥加密。用服务端通讯公钥（CommPKey，Base64 编码的 X.509 RSA 公钥）加密本次会话的 3DES 密钥，
 * 结果 Base64 编码后作为 CommDesKey 上送。失败时返回 null。
 */
public class DesCrypto {

	public static String encrypt(byte[] desKey, String publicKey) {
		return rsaEncrypt(publicKey, desKey);
	}

	/**
	 * 用公钥（如 PinPKey）加密明文（如密码块），UTF-8 编码后加密
	 */
	public static String encrypt(String publicKey, String clearText) {
		if (clearText == null) {
			return null;
		}
		try {
			return rsaEncrypt(publicKey, clearText.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String rsaEncrypt(String publicKey, byte[] data) {
		if (data == null || publicKey == null) {
			return null;
		}
		try {
			byte[] keyBytes = Base64Util.decode(publicKey);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64Util.encode(cipher.doFinal(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
