package pelrino.cn.crowdfunding.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 我的众筹项目列表
 */
public class Model_myCrowdFundingList extends BaseModel {

    public String operationtype;
    /**
     * Has no default; the fragment treats a null reply as empty but calls list.size() on a
     * non-null reply, so the server must send list.
     */
    public List<Model_MyCrowdFundingDetail> list;
    public static class Model_MyCrowdFundingDetail extends BaseModel{
        /**
         * Money fields here are float, unlike the double used in the detail models.
         */
        public float originalprice;   //众筹原价
        public float totalcost;     //订单总额
        public String orderid;     //订单id
        public String bearing_title;     //风险等级 字段
        public String deliverytime;     //发货时间
        public String drugimageurl = "";     //图片
        public String crowdfunding_id;     //众筹id
        public String crowdfunding_name;     //众筹名称
        public String type;           //众筹类型
        public String manufacturer = "";     //产品公司
        public String status;     //众筹状态
        public String bearing = "";     //风险等级 描述
        public String rate_title;     //风险程度 字段
        public String deliverytime_title;    //预计发货 字段
        public String unit ;     //单位
        public float currentprice;     //现价
        public float price;     //售价
        public float interest;     //利率
        public String scheme;     //方案
    }
}
