package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

/**
 * 获取订阅号商品信息【首页/分类】
 */
@Deprecated
public class GetWholesaleListByTypeReqModel extends BaseModel{

    /**
     * 当前页数
     */
    public String page     = "0";
    /**
     * 每页数据的个数
     */
    public String pagesize = "10";
    /**
     * 全部用21
     */
    public String dalei = "";
    /**
     * 为商品名称
     */
    public String searchkey = "";
    /**
     * 综合：“”
     * 价格由高到低： price
     * 销量最好： salesDown
     * 优惠商品：discount
     */
    public String sort = "";
    /**
     * 厂家、商家选择
     */
    public String provider_filter = "";
    /**
     * 城市id，0取全部
     */
    public int city_id = 0;
    /**
     * 分类id
     */
    public String classify_id = "";

    /*----------------------------------------------------------*/
    //以下属于卖场专用字段
    //获取商家信息所需要的字段 (provider_id, offset, size, ackey)
    /**
     * 分页获取页数（offset在后台需要用(page-1)*pagesize计算）size 是pagesize
     */
    public String ackey = "";
    /**
     * Sent with its default of "1".
     */
    public String operationtype = "1";    //目前无用。
    public int provider_id = 0;
}
