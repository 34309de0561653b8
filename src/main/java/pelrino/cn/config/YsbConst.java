/*
 * Mutable int codes 0 to 2 that classify a supplier's link type.
 */
package pelrino.cn.config;

public class YsbConst {
    /**
     * 無链接供应商
     */
    public static int WP_NONE = 0;
    /**
     * 单体供应商
     */
    public static int WP_MONO = 1;
    /**
     * 连锁供应商
     */
    public static int WP_CHAIN = 2;
}
