package pelrino.cn.libs.util;

import java.util.regex.Pattern;

/**
 * 常用格式校验
 */
public class RegexUtils {

	private static boolean matches(String regex, String input) {
		return input != null && Pattern.matches(regex, input);
	}

	/**
	 * 中文姓名：2 到 15 个汉字，可含间隔点
	 */
	public static boolean isChineseName(String name) {
		return matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,13}[\\u4e00-\\u9fa5]$", name);
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return matches("^1\\d{10}$", mobile);
	}

	/**
	 * 固定电话或手机号，如 010-12345678、0755-1234567
	 */
	public static boolean isTelNo(String tel) {
		return matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", tel) || isMobileNO(tel);
	}

	public static boolean isMailbox(String mail) {
		return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
	}

	/**
	 * 身份证号：15 位数字或 18 位（末位可为 X）
	 */
	public static boolean isIDCardNO(String id) {
		return matches("^(\\d{15}|\\d{17}[\\dXx])$", id);
	}

	/**
	 * 18 位身份证号，校验出生日期和末位校验码
	 */
	public static boolean isIDCardNoV2(String id) {
		if (!matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$", id)) {
			return false;
		}
		int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		char[] check = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weight[i];
		}
		return Character.toUpperCase(id.charAt(17)) == check[sum % 11];
	}

	public static boolean isContainChinese(String str) {
		return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	public static boolean containChinese(String str) {
		return isContainChinese(str);
	}
}
