package pelrino.cn.libs.imagebase64;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 按 Base64Options 读取图片、旋正、缩放、压缩后转成 Base64
 */
public class ImageBase64Helper {

	/**
	 * @return Base64 字符串，读不到图片时返回 null
	 */
	public static String encode(Base64Options options) {
		if (options == null || options.path == null) {
			return null;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		if (options.needScaleCompress && options.width > 0 && options.height > 0) {
			decode.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(options.path, decode);
			int longSide = Math.max(decode.outWidth, decode.outHeight);
			int shortSide = Math.min(decode.outWidth, decode.outHeight);
			int maxLong = Math.max(options.width, options.height);
			int maxShort = Math.min(options.width, options.height);
			int sample = 1;
			while (longSide / (sample * 2) >= maxLong && shortSide / (sample * 2) >= maxShort) {
				sample *= 2;
			}
			decode.inJustDecodeBounds = false;
			decode.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(options.path, decode);
		if (bitmap == null) {
			return null;
		}
		if (options.needRote) {
			int degree = readDegree(options.path);
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
		if (options.needScaleCompress && options.width > 0 && options.height > 0) {
			int maxLong = Math.max(options.width, options.height);
			int maxShort = Math.min(options.width, options.height);
			int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
			float scale = Math.min(1f, Math.min((float) maxLong / longSide, (float) maxShort / shortSide));
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
			}
		}
		int quality = options.needQualityCompress ? options.quality : 100;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * EXIF 中记录的旋转角度
	 */
	private static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
