/*
 * Holds one shared constant: the page-loading timeout, 1000 * 30 = 30000 ms.
 */
package pelrino.cn.base.universal_loading;

public class YSBLoadingConst {

    /**加载页面超时时长 */
    public static final long TIMEOUT_DEFAULT = 1000 * 30;
}
