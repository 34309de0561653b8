/*
 * Constants for the second version of the purchasing API: operation type codes as strings,
 * provider partner types, order-list status filters, and ad source types.
 */
package pelrino.cn.yaocaigou;

public class YaoCaiGouV2Const {
    /**
     * The operation types are strings "0" to "6", so requests and comparisons must use these exact
     * values.
     */
    public static final String OPERATIONTYPE_SELF     = "0";
    public static final String OPERATIONTYPE_ALL      = "1";
    public static final String OPERATIONTYPE_BUSINESS = "2";   //金品联盟
    public static final String OPERATIONTYPE_LABEL_LIST = "3";
    public static final String OPERATIONTYPE_CHINESE_MEDICINE = "4";
    public static final String OPERATIONTYPE_GLOGO    = "5";   //全球行
    public static final String OPERATIONTYPE_GROUPON    = "6"; //特卖场

    //供应商合作类型
    public static final int PARTNER_TYPE_BUSINESS = 0;  //金品
    /**
     * The partner type values skip 2, going 0, 1, 3, 4, 5.
     */
    public static final int PARTNER_TYPE_BRAND    = 1;
    public static final int PARTNER_TYPE_CMMARKET = 3;
    public static final int PARTNER_TYPE_GLOGO    = 4; //全球行
    public static final int PARTNER_TYPE_APPOINTED_BUSINESS = 5;    //指定配送商品



    /**
     * 获取我的订单-订单状态的operationType
     */
    //全部0
    public static final String MYORDER_OPERATIONTYPE_ALL = "0";
    
    //待付款1
    public static final String MYORDER_OPERATIONTYPE_TOPAY = "1";

    //待收货2
    public static final String MYORDER_OPERATIONTYPE_TOCONFIRM = "2";

    //待评价3
    public static final String MYORDER_OPERATIONTYPE_EVALUTE= "3";
    
    /**
     * Ad source type: 0 is self-operated, 1 is the business alliance.
     */
    public static final int AD_SELF     = 0;   //自营
    public static final int AD_BUSINESS = 1;   //金品
}
