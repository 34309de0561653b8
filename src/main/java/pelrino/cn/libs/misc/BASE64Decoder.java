package pelrino.cn.libs.misc;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码（忽略换行等空白）
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
