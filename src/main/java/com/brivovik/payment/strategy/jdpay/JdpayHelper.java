/*
 * Builds a URL-encoded form body from an object's public fields through reflection, which
 * JdpayActivity then POSTs.
 */
package com.brivovik.payment.strategy.jdpay;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

public class JdpayHelper {

    public static String joinHttpParam(Object object, Set<String> excludeFields){
        StringBuilder sbStringBuilder = new StringBuilder();
        if (excludeFields == null){
            excludeFields = new HashSet<>();
        }
        try {
            // getFields() returns only public fields, inherited ones included, and in no
            // guaranteed order.
            Field[] childFields = object.getClass().getFields();
            for (Field item : childFields) {
                if (!excludeFields.contains(item.getName()) && item.get(object) != null){
                    // Values are encoded with URLEncoder in UTF-8, so a token "a b" is written as
                    // "token=a+b".
                    sbStringBuilder.append("&").append(item.getName()).append("=").append(URLEncoder.encode(item.get(object).toString(), "utf-8"));
                }
            }
        } catch (Exception ex) {
            // A reflection or encoding failure stops the loop, and the pairs already built are
            // kept.
            ex.printStackTrace();
        }
        String result = sbStringBuilder.toString();
        if (result != null && !result.isEmpty()) {
            // Drops the leading '&', so "&version=1&token=x" becomes "version=1&token=x"; an empty
            // result stays empty.
            result = result.substring(1);
        }
        return result;
    }
}
