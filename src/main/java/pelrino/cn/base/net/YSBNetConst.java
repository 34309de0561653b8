/*
 * String codes compared against reply fields. RESULT_CODE_* are checked against the reply code,
 * RESULT_PRIVCODE_* against privCode or privilegeCode, and the last two against errorCode and
 * subCode.
 */
package pelrino.cn.base.net;

public class YSBNetConst {
    public static final String RESULT_CODE_SUCCESS = "40001";//成功状态码
    public static final String RESULT_CODE_EXCEPTION = "40002";//服务端异常
    public static final String RESULT_CODE_UNKNOWN_ERROR = "40003";//未知异常
    public static final String RESULT_CODE_INVALID_PERMISSION = "40030";//权限相关
    public static final String RESULT_CODE_POPUP_ERROR = "40040";//弹框错误状态码
    public static final String RESULT_CODE_INVALID_PARAM = "40004";//参数异常
    public static final String RESULT_CODE_GENERAL_DIALOG = "40042";//普通对话框
    public static final String RESULT_CODE_CART_OVER = "40041";//加购前必须清空购物车中的三方商品
    public static final String RESULT_CODE_NOT_LOGIN = "40020";//未登录

    /**
     * 100, 200, 201 and 300 have no case in BaseWebHelper.onNoPermissionAction.
     */
    public static final String RESULT_PRIVCODE_LOGIN = "100";//需要进行登录相关操作
    public static final String RESULT_PRIVCODE_CASH_OUT = "200";//现金提取，未使用
    public static final String RESULT_PRIVCODE_TOP_UP = "201";//现金充值，未使用
    public static final String RESULT_PRIVCODE_SCAN = "300";//扫描，未使用
    public static final String RESULT_PRIVCODE_THREESOME = "400";//未三证
    public static final String RESULT_PRIVCODE_THREESOMING = "401";//正在三证
    public static final String RESULT_PRIVCODE_NO_THREESOME = "402";//未认证
    public static final String RESULT_PRIVCODE_UNKNOWN_STORE = "500";//未知门店
    public static final String RESULT_PRIVCODE_LICENSE_EXPIRED = "410";//证件过期
    /**
     * This shares "101" with RESULT_ADD_CART_OVER without clashing, because the two are compared
     * against different fields.
     */
    public static final String RESULT_PRIVCODE_ABNORMAL = "101";//账号异常


    public static final String RESULT_ERRORCODE_NOSTOCK = "601";
    public static final String RESULT_ADD_CART_OVER = "101";
}
