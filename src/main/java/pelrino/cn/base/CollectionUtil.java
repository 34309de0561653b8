package pelrino.cn.base;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 集合判空、拼接
 */
public class CollectionUtil {

	public static boolean isCollectionEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isCollectionNotEmpty(Collection<?> collection) {
		return !isCollectionEmpty(collection);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isListNotEmpty(List<?> list) {
		return !isListEmpty(list);
	}

	public static boolean isMapEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * 用 separator 把各项连起来，空集合得到 ""
	 */
	public static String join(Collection<?> collection, String separator) {
		StringBuilder sb = new StringBuilder();
		if (collection == null) {
			return "";
		}
		Iterator<?> it = collection.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
}
