package com.chinaums.pppay.crypto;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSAEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;

/**
 * RSA public key encryption helpers
 */
public final class RsaCipher {

	/**
	 * cut the data into blocks of 100 bytes and encrypt each block
	 * 
	 * @param data
	 *            data to be encrypted
	 * @param Modulus
	 *            encryption key modulus
	 * @param Exponent
	 *            encryption key exponent
	 * @return encrypted data
	 */
	public static final byte[] encryptLarge(final byte[] data,
			final byte[] Modulus, final byte[] Exponent) {
		byte[] returnData;
		if (data.length <= 100) {
			returnData = encryptBlock(data, Modulus, Exponent);
		} else {
			byte[][] dataZip;
			final int row;
			if (data.length % 100 == 0) {
				row = data.length / 100;
			} else {
				row = data.length / 100 + 1;
			}
			dataZip = new byte[row][];
			ByteBuffer bb = ByteBuffer.wrap(data);
			for (int i = 0; i < row; i++) {
				final int len;
				if (i == row - 1 && data.length % 100 != 0) {
					len = data.length % 100;
				} else {
					len = 100;
				}
				dataZip[i] = new byte[len];
				bb.get(dataZip[i]);
			}
			bb.clear();

			// 批量编码
			byte[][] encodedData = new byte[dataZip.length][];

			for (int i = 0; i < dataZip.length; i++) {
				encodedData[i] = encryptBlock(dataZip[i], Modulus, Exponent);
			}

			// 合并
			int temp = 0;
			for (int i = 0; i < encodedData.length; i++) {
				if (encodedData[i] != null) {
					temp += encodedData[i].length;
				}
			}
			ByteBuffer buffer = ByteBuffer.allocate(temp);
			for (int i = 0; i < encodedData.length; i++) {
				if (encodedData[i] != null) {
					buffer.put(encodedData[i]);
				}
			}
			buffer.flip();
			returnData = buffer.array();
			buffer.clear();
		}
		return returnData;
	}

	/**
	 * RSA (PKCS1) encryption of a single block with the public key
	 * 
	 * @param data
	 *            block to be encrypted
	 * @param Modulus
	 *            encryption key modulus
	 * @param Exponent
	 *            encryption key exponent
	 * @return encrypted block, or null on failure
	 */
	public static final byte[] encryptBlock(final byte[] data,
			final byte[] Modulus, final byte[] Exponent) {
		// 加密
		byte[] rsaData = null;
		try {
			BigInteger mod = new BigInteger(1, Modulus);
			BigInteger exp = new BigInteger(1, Exponent);

			RSAKeyParameters rsaKeyParameters = new RSAKeyParameters(false,
					mod, exp);
			AsymmetricBlockCipher encryptRsaEngine = new PKCS1Encoding(
					new RSAEngine());
			encryptRsaEngine.init(true, rsaKeyParameters);
			rsaData = encryptRsaEngine.processBlock(data, 0, data.length);
		} catch (Exception e) {
		}
		return rsaData;
	}
}
