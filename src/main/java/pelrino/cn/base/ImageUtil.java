package pelrino.cn.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、压缩转 Base64、保存
 */
public class ImageUtil {

	/**
	 * 压缩上传时的最大字节数
	 */
	private static final int MAX_UPLOAD_BYTES = 200 * 1024;

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmap(File file) {
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 按最大宽高采样读取图片，长边对 maxWidth、短边对 maxHeight，避免整图读入内存
	 */
	public static Bitmap getOptBitmap(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int maxLong = Math.max(maxWidth, maxHeight);
		int maxShort = Math.min(maxWidth, maxHeight);
		int sample = 1;
		while (longSide / (sample * 2) >= maxLong && shortSide / (sample * 2) >= maxShort) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 等比缩放到指定宽度
	 */
	public static Bitmap getAbsoluteWidthBitmap(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
			return bitmap;
		}
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
	}

	public static Bitmap getAbsoluteWidthBitmap(String path, int width) {
		return getAbsoluteWidthBitmap(getBitmap(path), width);
	}

	/**
	 * JPEG 压缩到不超过 200KB 后转 Base64
	 */
	public static String compressAndBase64Bitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		while (bos.size() > MAX_UPLOAD_BYTES && quality > 10) {
			bos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	public static String compressAndBase64ImageFile(String path, int maxWidth, int maxHeight) {
		return compressAndBase64Bitmap(getOptBitmap(path, maxWidth, maxHeight));
	}

	/**
	 * 保存为 JPEG，目录不存在时创建
	 */
	public static boolean saveImageToPath(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * 把与 color 相同的像素变透明（去掉纯色背景）
	 */
	public static Bitmap eraseBG(Bitmap src, int color) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		out.getPixels(pixels, 0, w, 0, 0, w, h);
		int rgb = color & 0x00ffffff;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0x00ffffff) == rgb) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}
}
