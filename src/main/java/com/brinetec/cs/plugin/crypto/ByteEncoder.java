package com.brinetec.cs.plugin.crypto;

import com.brinetec.cs.plugin.device.Base64Util;

/**
 * 请求参数中的二进制内容（如订单信息）按 Base64 编码传输
 */
public class ByteEncoder {

	public static String encode(byte[] data) {
		return Base64Util.encode(data);
	}
}
