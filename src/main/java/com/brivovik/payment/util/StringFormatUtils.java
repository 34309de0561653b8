/*
 * Formats a bank card string for display as groups of four characters separated by single spaces,
 * leaving empty or short input as it is.
 */
package com.brivovik.payment.util;

import android.text.TextUtils;

public class StringFormatUtils {
    public static String splitBankCardString(String bankCard) {
        if (TextUtils.isEmpty(bankCard)) return "";
        if (bankCard.length()<=4) return bankCard;

        StringBuilder builder = new StringBuilder();
        int roundCount = 0;
        // roundCount is the length divided by 4, rounded up; a 10-character card gives 3 groups,
        // "1234 5678 90".
        if (bankCard.length() % 4 == 0) {
            roundCount = bankCard.length() / 4;
        }else {
            roundCount = bankCard.length() / 4 + 1;
        }

        for (int i = 0; i < roundCount; i++) {
            int start = i * 4;
            int end = (i + 1) * 4;
            if (end >= bankCard.length()) {
                end = bankCard.length();
            }

            builder.append(bankCard.substring(start, end));
            // The space goes only between groups, so the result has no trailing space.
            if (end < bankCard.length()) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }
}
