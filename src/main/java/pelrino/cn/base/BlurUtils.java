package pelrino.cn.base;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BlurUtils {

	/**
	 * 快速模糊：先按 scale 缩小，再做三遍半径为 radius 的盒式模糊（近似高斯模糊）
	 *
	 * @param canReuseInBitmap 为 true 时直接改写传入的图（缩放比例为 1 时），否则在副本上处理
	 */
	public static Bitmap fastBlur(Bitmap sentBitmap, float scale, float radius, boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}
		int r = Math.round(radius);
		Bitmap bitmap = sentBitmap;
		if (scale > 0 && scale != 1f) {
			int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
			bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, false);
		}
		if (!(canReuseInBitmap && bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888)) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (r < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, r, true);
			boxBlur(tmp, pix, w, h, r, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public static Bitmap fastBlur(Bitmap sentBitmap, int scale, int radius, boolean canReuseInBitmap) {
		return fastBlur(sentBitmap, (float) scale, (float) radius, canReuseInBitmap);
	}

	/**
	 * 一个方向的盒式模糊，边缘取最近的像素
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		int div = r * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[index(line, clamp(i, len), w, horizontal)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
				int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
