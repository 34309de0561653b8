/*
 * Logs the rows of an Android database cursor as a box-drawn text table through Log.e, one log
 * call per table line. print(Cursor) measures the header and every cell with getDrawLength, where
 * a Han character counts as _ratio columns and any other as one, keeps the widest measure per
 * column, and turns it into a whole width with calcLength. getLineString draws the borders from
 * those widths. getContentString pads each cell, first with ※ marks counted by calHANAdd until its
 * fractional width becomes whole, then with spaces. All measuring reads the shared static _ratio.
 */
package com.eltetor.database;

import android.database.Cursor;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseLogger {

    //       ┌──────┬────┬─────────────┬──┐
    //       │类型 │电量│ 充电时间 │温度│
    //       ├──────┼────┼─────────────┼──┤
    //       │ 无线 │ 0% │ 00:00:00 │17│
    //       ├──────┼────┼─────────────┼──┤
    //       │US│ 12%│01:19:19 │22│
    //       └──────┴────┴─────────────┴──┘


    public static float _ratio = 1.6f;

    /**
     * Changes the Han width for every later measurement; calcLength and calHANAdd loop until
     * repeated additions of it reach a whole number, which 1.6 does within four steps.
     */
    public static void setHANRatio(float ratio) {
        _ratio = ratio;
    }

    /**
     * Position codes for getLineString; any other value draws a middle separator.
     */
    public static final int LINE_TOP = 0, LINE_MIDDLE = 1, LINE_BOTTOM = 2;

    public static final char TR = '\u251c';
    public static final char TL = '\u2524';
    public static final char TT = '\u2534';
    public static final char TB = '\u252c';
    public static final char LT = '\u250c';
    public static final char VL = '\u2502';
    public static final char RT = '\u2510';
    public static final char CR = '\u253c';
    public static final char LB = '\u2514';
    public static final char HL = '\u2500';
    public static final char RB = '\u2518';
    /**
     * Padding mark; isChineseByBlock places it in General Punctuation, so on API 19 and above it
     * measures _ratio wide like a Han character.
     */
    public static final char HAN = '\u203b';
    public static final char SPACE = ' ';

    /**
     * Logs at error level with the simple class name as tag; the table lines passed in already end
     * with a newline.
     */
    public static void print(String msg) {
        Log.e(DatabaseLogger.class.getSimpleName(), msg);
    }

    /**
     * Does nothing for a null or empty cursor; otherwise it moves to the first row and leaves the
     * cursor past the last row, so callers must reposition it before reading again.
     */
    public static void print(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }

        int columnCount = cursor.getColumnCount();

        float[] needLengthOfColumn = new float[columnCount];

        String[] names = cursor.getColumnNames();

        // Parallel lists: index 0 holds the header, then one entry per row, each with the raw
        // measures used later for padding.
        List<String[]> printTarget = new ArrayList<>();
        List<float[]> printLength = new ArrayList<>();
        {
            float[] titleLength = new float[columnCount];
            for (int i = 0; i < columnCount; i++) {
                // Seeding the column maxima with the header widths keeps every column at least as
                // wide as its name.
                titleLength[i] = needLengthOfColumn[i] = getDrawLength(names[i]);
            }
            printTarget.add(names);
            printLength.add(titleLength);
        }

        cursor.moveToFirst();
        do {
            String[] line = new String[columnCount];
            float[] lineLength = new float[columnCount];
            for (int i = 0; i < columnCount; i++) {
                // String.valueOf turns a null cell into the text "null", measured as 4.
                String item = String.valueOf(cursor.getString(i));
                float itemLength = getDrawLength(item);
                line[i] = item;
                lineLength[i] = itemLength;
                if (needLengthOfColumn[i] < itemLength) {
                    needLengthOfColumn[i] = itemLength;
                }
            }
            printTarget.add(line);
            printLength.add(lineLength);
        } while (cursor.moveToNext());

        int[] length = new int[columnCount];
        for (int i = 0; i < needLengthOfColumn.length; i++) {
            // For example a widest measure of 3.2 (two Han characters) becomes a width of 8.
            length[i] = calcLength(needLengthOfColumn[i]);
        }

        StringBuilder builder = new StringBuilder();

        print(getLineString(LINE_TOP, length));

        for (int i = 0; i < printTarget.size(); i++) {
            // A middle line goes between every pair of printed lines, including right after the
            // header.
            if (i > 0) {
                print(getLineString(LINE_MIDDLE, length));
            }
            print(getContentString(printTarget.get(i), printLength.get(i), length));
        }

        print(getLineString(LINE_BOTTOM, length));
    }

    /**
     * ┌──┬──┐
     *
     * @param position ：头、中、底 (LINE_TOP / LINE_MIDDLE / LINE_BOTTOM)
     * @param length   ：各列宽度
     * @return 一行边框文本
     */
    public static String getLineString(int position, int[] length) {
        int[] headLengths = length;

        int startChar;
        int splitChar;
        int endChar;

        // Unknown positions fall through to the middle junction characters.
        switch (position) {
            case LINE_TOP:
                startChar = LT;
                splitChar = TB;
                endChar = RT;
                break;
            case LINE_BOTTOM:
                startChar = LB;
                splitChar = TT;
                endChar = RB;
                break;
            case LINE_MIDDLE:
            default:
                startChar = TR;
                splitChar = CR;
                endChar = TL;
                break;
        }

        StringBuilder headBuilder = new StringBuilder();
        headBuilder.append((char) startChar);

        for (int i = 0; i < headLengths.length; i++) {
            if (i > 0) {
                headBuilder.append((char) splitChar);
            }

            int count = headLengths[i];
            // A zero or negative width writes no dashes, but the separator before it is still
            // written.
            if (headLengths[i] <= 0) {
                continue;
            }

            char[] lengthArray = new char[count];
            Arrays.fill(lengthArray, HL);

            headBuilder.append(lengthArray);
        }

        headBuilder.append((char) endChar);

        headBuilder.append("\n");

        return headBuilder.toString();
    }

    public static String getContentString(String[] content, float[] length, int[] realLength) {
        StringBuilder builder = new StringBuilder();

        // 在最前面
        builder.append(VL);

        for (int i = 0; i < content.length; i++) {
            if (i > 0) {
                builder.append(VL);
            }
            // For a 3.2-wide cell in an 8-wide column: three marks bring it to 3.2 + 3 × 1.6 =
            // 8.0, validLength is 8, and no spaces follow; a 2.0 cell gets no marks and 6 spaces.
            int hanLength = calHANAdd(length[i]);
            int validLength = calcLength(length[i]);
            int realLen = realLength[i];

            builder.append(content[i]);

            if (hanLength > 0) {
                char[] lengthArray = new char[hanLength];
                Arrays.fill(lengthArray, HAN);

                builder.append(lengthArray);
            }

            // Only a positive gap is filled, so the space array size is never negative.
            if (realLen > validLength) {
                char[] lengthArray = new char[realLen - validLength];
                Arrays.fill(lengthArray, SPACE);

                builder.append(lengthArray);
            }
        }

        // 在最末尾
        builder.append(VL);
        builder.append("\n");

        return builder.toString();
    }

    public static float getDrawLength(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }

        float length = 0;
        for (char item : value.toCharArray()) {
            // SDK 19 is KITKAT, the level isChineseByBlock requires; older devices use the regex
            // test instead.
            boolean isHan = Build.VERSION.SDK_INT >= 19 ? isChineseByBlock(item)
                    : isContainChinese(String.valueOf(item));

            if (isHan) {
                length += _ratio;
            } else {
                length++;
            }
        }

        // Rounding to one decimal removes float drift from summing _ratio, so later whole-number
        // tests see values such as 3.2 or 8.0.
        return new BigDecimal(length).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static int calcLength(float length) {
        // A whole measure needs no Han padding and is already a column width.
        if (length % 1 == 0) {
            return (int) length;
        }

        float currentLength = length;
        do {
            // Traced from 3.2: 4.8, 6.4, then 8.0, which is whole, so the result is 8.
            currentLength = new BigDecimal(currentLength + _ratio).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } while (currentLength % 1 != 0);

        return (int) currentLength;
    }

    /**
     * Counts the additions of _ratio that calcLength performs, which is the number of ※ marks
     * needed; 3.2 gives 3 and a whole measure gives 0.
     */
    public static int calHANAdd(float length) {
        int count = 0;

        if (length % 1 == 0) {
            return count;
        }

        float currentLength = length;
        do {
            currentLength = new BigDecimal(currentLength + _ratio).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            count++;
        } while (currentLength % 1 != 0);

        return count;
    }

    public static boolean isContainChinese(String string) {
        // The pattern is compiled again on every call, and getDrawLength calls this once per
        // character on older devices.
        String reg = "[\u4e00-\u9fa5 | （ | ） | 【 | 】 | 。 | ，| ～ | ￥]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(string);

        // find() is true if any single character of the string matches the class.
        return m.find();
    }


    /**
     * Besides ideographs, the list counts CJK, full-width and general punctuation blocks as Han
     * width.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isChineseByBlock(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || unicodeBlock == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    /**
     * Tests the character's script instead of its block, so only Han ideographs qualify; this
     * requires API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isChineseByScript(char c) {
        Character.UnicodeScript sc = Character.UnicodeScript.of(c);
        return sc == Character.UnicodeScript.HAN;
    }
}
