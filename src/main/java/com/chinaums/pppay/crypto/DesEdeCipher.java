package com.chinaums.pppay.crypto;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * DESede (3DES) encryption helpers
 */

public final class DesEdeCipher {
	/**
	 * obtain a DESede key from the given bytes
	 * 
	 * @param keyBytes
	 *            key material
	 * @return the secret key
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static final Key createKey(final byte[] keyBytes) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Key key = factory.generateSecret(keySpec);
		return key;
	}

	/**
	 * 3DES/TDES/DESede encryption with the given key with no initialization
	 * vector
	 * 
	 * @param plainText
	 *            byte array of plain text
	 * @param keyBytes
	 *            size of 24 bytes; shorter keys (up to 16 bytes) are padded
	 * @return byte array of encrypted data
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 */
	public static byte[] encrypt(final byte[] plainText, final byte[] keyBytes) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// make up to 24 bytes with the initial 8 bytes to the end
		byte[] keybb = (keyBytes.length < 24) ? padKey(keyBytes) : keyBytes;

		final Key key = createKey(keybb);

		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		byte[] encrypted = cipher.doFinal(plainText);

		return encrypted;
	}

	/**
	 * pad the key into 24 bytes, repeat the first 8 bytes to the end
	 * 
	 * @param keys keys
	 */
	public static byte[] padKey(byte[] keys) {
		final byte[] a8 = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(keys);
		bb.get(a8);
		bb.clear();

		bb = ByteBuffer.allocate(24);
		bb.put(keys);
		bb.put(a8);
		bb.flip();
		byte[] _ret = bb.array();
		bb.clear();
		return _ret;
	}

	/**
	 * 3DES/TDES/DESede decryption with the given key with no initialization
	 * vector
	 * 
	 * @param cipherText
	 *            byte array of encrypted data
	 * @param keyBytes
	 *            size of 24 bytes; shorter keys (up to 16 bytes) are padded
	 * @return byte array of decrypted data
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 */
	public static byte[] decrypt(final byte[] cipherText, final byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, 
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// make up to 24 bytes with the initial 8 bytes to the end
		byte[] keybb = (keyBytes.length < 24) ? padKey(keyBytes) : keyBytes;

		final Key key = createKey(keybb);

		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key);

		byte[] decrypted = cipher.doFinal(cipherText);

		return decrypted;
	}
}
