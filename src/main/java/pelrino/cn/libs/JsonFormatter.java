/*
 * Pretty-prints a JSON string in one pass: each [ or { outside a string adds one TAB level, each ]
 * or } removes one, and commas start a new indented line, while characters inside quoted strings
 * are copied unchanged.
 */
package pelrino.cn.libs;

import android.util.Log;

@Deprecated
public class JsonFormatter {
	public static final String TAB = "\t\t";
	public static final String RETURN = "\n";

	public static String format(String json) {
		try {
			StringBuilder buffer = new StringBuilder();
			boolean isStr = false; // 是否是字符串
			String tail = "";
			buffer.append(RETURN);
			char current;
			for (int i = 0; i < json.length(); i++) {
				current = json.substring(i, i + 1).toCharArray()[0];
				
				if (current == '"') {
					// A quote after an odd number of backslashes is treated as escaped, so the
					// string does not end there.
					if (!isEscaped(json, i))
						isStr = !isStr;
					buffer.append(current);
				} else if (current == '[' || current == '{') {
					if (!isStr) {
						// 是边界字符就增加缩进
						tail = tail + TAB;
						buffer.append(current).append(RETURN).append(tail);
					} else {
						buffer.append(current);
					}
				} else if (current == ']' || current == '}') {
					if (!isStr) {
						// 是边界字符就减少缩进
						tail = tail.substring(TAB.length());
						buffer.append(RETURN).append(tail).append(current)
								.append(RETURN);
					} else {
						buffer.append(current);
					}
				} else if (current == ',') {
					if (!isStr) {
						buffer.append(current).append(RETURN).append(tail);
					} else {
						buffer.append(current);
					}
				} else {
					// 普通字符就直接添加
					buffer.append(current);
				}
			}
			return buffer.toString();
		} catch (Exception e) {
			Log.e("JsonFormatter",
					"Error occur while format, error is " + e.getMessage());
		}
		return null;
	}

	/**
	 * Counts the backslashes just before index i: a quote preceded by two backslashes gives 2, an
	 * even count, so it is not escaped.
	 */
	private static boolean isEscaped(String s, int i) {
		int count = 0;
		while (i - count - 1 >= 0 && s.charAt(i - count - 1) == '\\')
			count++;
		return count % 2 == 1;
	}

}
