/*
 * Turns an object's public fields into a URL-encoded query string for a form POST.
 */
package com.brivovik.payment.conponent.jdpay;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class JdpayHelper {

    /**
     * Builds "name=value" pairs joined by '&' from every public field of model, including
     * inherited ones, that is not in excludeFields; a null excludeFields excludes nothing. For
     * example, fields a="1", b=null and c="x y" produce "&a=1&c=x+y", which becomes "a=1&c=x+y"
     * after the leading '&' is cut. If an exception occurs, for instance on a null model, it is
     * caught and the pairs built so far are returned.
     */
    public static String joinHttpParam(Object model, Set<String> excludeFields) {
        StringBuilder result = new StringBuilder();
        if (null == excludeFields) {
            excludeFields = new HashSet<>();
        }
        try {
            Class<?> clazz = model.getClass();
            // getFields returns public fields only; Java does not fix their order, so the order of
            // the pairs is not guaranteed.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (!excludeFields.contains(field.getName())) {
                    Object value = field.get(model);
                    // A field whose value is null is left out; the remaining fields are still added.
                    if (null == value) {
                        continue;
                    }
                    result.append("&");
                    result.append(field.getName());
                    result.append("=");
                    // URLEncoder with UTF-8 encodes a space as '+' and non-ASCII characters as %XX
                    // bytes.
                    result.append(URLEncoder.encode(value.toString(), "utf-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultStr = result.toString();
        if (null == resultStr || resultStr.isEmpty()) {
            return resultStr;
        } else {
            // Drops the '&' that comes before the first pair.
            return resultStr.substring(1);
        }
    }
}
