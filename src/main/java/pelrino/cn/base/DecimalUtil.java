package pelrino.cn.base;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import pelrino.cn.R;

/**
 * 金额、折扣、百分比的格式化与计算
 */
public class DecimalUtil {

	private static String format(double value, String pattern, RoundingMode mode) {
		DecimalFormat df = new DecimalFormat(pattern);
		df.setRoundingMode(mode);
		// 按十进制写法舍入（如 1.005 -> "1.01"），与 roundMoney 一致，不受 double 二进制误差影响
		return Double.isNaN(value) || Double.isInfinite(value) ? df.format(value) : df.format(new BigDecimal(Double.toString(value)));
	}

	/**
	 * 保留两位小数，如 12.5 -> "12.50"
	 */
	public static String formatMoney(double money) {
		return format(money, "0.00", RoundingMode.HALF_UP);
	}

	public static String formatMoney(String money) {
		return formatMoney(parse(money));
	}

	/**
	 * 按给定格式输出，如 pattern "#" 只留整数
	 */
	public static String formatMoney(double money, String pattern) {
		return format(money, pattern, RoundingMode.HALF_UP);
	}

	public static String FormatMoney(double money) {
		return formatMoney(money);
	}

	public static String FormatMoney(String money) {
		return formatMoney(money);
	}

	/**
	 * 四舍五入到分，去掉末尾的 0，如 12.50 -> "12.5"、12.00 -> "12"
	 */
	public static String formatMoneyWithRound(double money) {
		return format(money, "0.##", RoundingMode.HALF_UP);
	}

	/**
	 * 保留两位小数，多余的舍去
	 */
	public static String formatMoneyDown(double money) {
		return format(money, "0.00", RoundingMode.DOWN);
	}

	/**
	 * 保留两位小数，五舍六入
	 */
	public static String formatMoneyWithHalfDown(double money) {
		return format(money, "0.00", RoundingMode.HALF_DOWN);
	}

	/**
	 * 四舍五入到分
	 */
	public static double roundMoney(double money) {
		return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundMoney(String money) {
		return roundMoney(parse(money));
	}

	/**
	 * 折扣率转“折”数，如 0.85 -> "8.5"
	 */
	public static String formatDiscount(double discount) {
		return format(new BigDecimal(Double.toString(discount)).multiply(BigDecimal.TEN).doubleValue(), "0.##", RoundingMode.HALF_UP);
	}

	/**
	 * 比例转百分比，如 0.05 -> "5%"
	 */
	public static String formatPercentage(double ratio) {
		return format(new BigDecimal(Double.toString(ratio)).multiply(new BigDecimal(100)).doubleValue(), "0.##", RoundingMode.HALF_UP) + "%";
	}

	/**
	 * 进度转百分比文字，如 0.356 -> "36%"
	 */
	public static String convertPercentText(double progress) {
		return format(progress * 100, "0", RoundingMode.HALF_UP) + "%";
	}

	public static String getRmbSymbol(Context context) {
		return context.getString(R.string.symbol_of_RMB);
	}

	/**
	 * 小于等于 0
	 */
	public static boolean isEltZero(double value) {
		return value <= 0;
	}

	public static boolean isEltZero(String value) {
		return isEltZero(parse(value));
	}

	/**
	 * a 小于 b
	 */
	public static boolean isALtB(double a, double b) {
		return a < b;
	}

	/**
	 * a 大于 b
	 */
	public static boolean isAGtB(double a, double b) {
		return a > b;
	}

	/**
	 * 是否整数
	 */
	public static boolean isRoundNumber(double value) {
		return value == Math.floor(value) && !Double.isInfinite(value);
	}

	/**
	 * 精确减法 a - b
	 */
	public static double sub(double a, double b) {
		return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
	}

	/**
	 * 精确乘法 a * b
	 */
	public static double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}

	private static double parse(String value) {
		if (CommonUtil.isStringEmpty(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
