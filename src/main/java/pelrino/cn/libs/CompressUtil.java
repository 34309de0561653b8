/*
 * Converts strings to and from a Base64 text form of their gzip compression: compress gzips the
 * string's bytes and Base64-encodes the result, and deCompress reverses this by decoding the
 * Base64 and reading the gzip stream as UTF-8 text. Null input gives null, and decoding failures
 * yield null rather than an exception.
 */
package pelrino.cn.libs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pelrino.cn.libs.misc.BASE64Decoder;
import pelrino.cn.libs.misc.BASE64Encoder;

public class CompressUtil {

	public static String compress(String primStr) {
		if (primStr == null) {
			return null;
		}
		String compressedStr = null;
		GZIPOutputStream gzip = null;
		ByteArrayOutputStream baos = null;
		try {			
			baos = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(baos);
			// getBytes uses the platform default charset while deCompress(byte[]) reads UTF-8, so
			// a round trip relies on the default being UTF-8.
			gzip.write(primStr.getBytes());
			gzip.finish();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (gzip != null) {
					gzip.close();
				}
				// Bytes are taken after gzip is closed, so the compressed output and the gzip
				// trailer are complete in baos before Base64 encoding.
				byte[] compressed = baos.toByteArray();
				BASE64Encoder encoder = new BASE64Encoder();
				compressedStr = encoder.encode(compressed);
			} catch (Exception e2) {

			}

			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {

				}
			}

		}

		return compressedStr;
	}

	public static String deCompress(String compressedStr) {

		if (compressedStr == null) {
			return null;
		}

		String decompressedStr = null;
		try {
			BASE64Decoder decoder = new BASE64Decoder();
			byte[] bytes = decoder.decodeBuffer(compressedStr);
			decompressedStr = deCompress(bytes);
		} catch (Exception e) {

		}
		return decompressedStr;
	}

	public static String deCompress(byte[] bytes) {
		return deCompress(bytes, "utf-8");

	}

	public static String deCompress(byte[] bytes, String encoding) {

		String decompressedStr = null;
		GZIPInputStream gzipInputStream = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;

		try {
			// A null array throws here and, like corrupt or non-gzip input, is caught, so the
			// method returns null.
			bais = new ByteArrayInputStream(bytes);
			gzipInputStream = new GZIPInputStream(bais);
			baos = new ByteArrayOutputStream();

			byte buffer[] = new byte[1024 * 4];
			int len;

			// read returns -1 at the end of the stream, which ends the loop; output is collected
			// in chunks of up to 4 KB.
			while ((len = gzipInputStream.read(buffer)) > 0)
				baos.write(buffer, 0, len);

			byte[] decompressedBytes = baos.toByteArray();

			decompressedStr = new String(decompressedBytes, encoding);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {

				}
			}

			if (gzipInputStream != null) {
				try {
					gzipInputStream.close();
				} catch (Exception e) {

				}
			}

			if (bais != null) {
				try {
					bais.close();
				} catch (Exception e) {

				}
			}

		}

		return decompressedStr;
	}

}
