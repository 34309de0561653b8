package pelrino.cn.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static String patternOr(String pattern) {
		return CommonUtil.isStringEmpty(pattern) ? DEFAULT_PATTERN : pattern;
	}

	/**
	 * 毫秒时间戳按 pattern 格式化，pattern 为空时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String TimeFormat(long millis, String pattern) {
		return new SimpleDateFormat(patternOr(pattern), Locale.CHINA).format(new Date(millis));
	}

	public static String Date2String(Date date, String pattern) {
		return new SimpleDateFormat(patternOr(pattern), Locale.CHINA).format(date);
	}

	/**
	 * 按 pattern 解析，解析不了返回 null
	 */
	public static Date String2Date(String text, String pattern) {
		try {
			return new SimpleDateFormat(patternOr(pattern), Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static int getYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	/**
	 * 月份，同 Calendar.MONTH 从 0 开始（0 到 11），调用方自己加 1
	 */
	public static int getMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MONTH);
	}

	/**
	 * 是否在今天之后（明天及以后）
	 */
	public static boolean isAfterToday(Date date) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return !date.before(c.getTime());
	}
}
