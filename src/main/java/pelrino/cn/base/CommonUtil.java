package pelrino.cn.base;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * 字符串判空等常用方法
 */
public class CommonUtil {

	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isStringNotEmpty(String str) {
		return !isStringEmpty(str);
	}

	/**
	 * 为空时返回默认值
	 */
	public static String getTextOrDefault(String text, String defaultText) {
		return isStringEmpty(text) ? defaultText : text;
	}

	/**
	 * 把数量补到 step 的整数倍（向上取）；step 不大于 0 时原样返回
	 */
	public static int getIncreasedNumber(int number, int step) {
		if (step <= 0 || number % step == 0) {
			return number;
		}
		return (number / step + 1) * step;
	}

	/**
	 * 计算字数：汉字等全角字符算 1 个，英文、数字等半角字符算半个，四舍五入
	 */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 半角转全角，避免 TextView 因半角标点提前换行而排版参差
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 用 separator 连起列表各项
	 */
	public static String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
