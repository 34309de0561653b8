package com.eltetor.common;

/**
 * 金额、折扣的格式化与比较；与 pelrino.cn.base.DecimalUtil 为同一工具
 */
public class DecimalUtil extends pelrino.cn.base.DecimalUtil {

    /**
     * 按给定格式输出，如 pattern "#" 只留整数
     */
    public static String FormatMoney(double money, String pattern) {
        return formatMoney(money, pattern);
    }
}
