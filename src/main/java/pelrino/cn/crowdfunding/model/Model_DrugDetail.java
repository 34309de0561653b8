/*
 * Carries the detail of one crowdfunding project for its detail screen: prices, progress, images,
 * safeguard entries, and nested blocks for the sale ticker, the join agreement and extra drug
 * info. The nested classes are plain BaseModel holders, and sale records nest inside the ticker
 * block.
 */
package pelrino.cn.crowdfunding.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

/**
 * 众筹详情的数据。model
 */
public class Model_DrugDetail extends BaseModel {
    /**
     * 0 is a drug purchase, 1 an investment.
     */
    public int ordertype = 0;   //众筹类型，0：买药，1：投资，
    public int state = 0;
    public int crowdfunding_id;
    public String crowdfunding_name = "";
    public int alreadysales;   //已售
    /**
     * Lists start empty rather than null, so they can be iterated without checks.
     */
    public ArrayList<String> imagelist = new ArrayList<String>();
    public int minamount = 0;    //起购量
    public double currentprice;   //现价, 众筹价
    public double originalprice;   //原价
    public double price; //售价
    public String deliverytime = ""; //预计发货,预计还款 等
    public String deliverytime_title = "";
    public String bearing = "";   //风险类型  字段
    public String bearing_title = "";   //风险类型  描述
    public String roi_title = "";   //收益、利率 字段
    public String roi = "";   //收益、利率 描述
    public int percent = 0;   //进度
    public String trend_title = "";   //风险程度 字段
    public String trend = "";   //风险大小 描述
    public ArrayList<SafeguardList> safeguard = new ArrayList<SafeguardList>();   //例如: 正规手续, 避免风险等
    public String tips1 = "";//例如 xxx医院/xxx医院/...等X家
    public String tips2 = "";//距离您600m/900m/.....等X km ,距离计算方式：当前定位与用户购买的医院距离最近的定位距离
    public int leave = 0;   //剩余
    public int total = 0;   //总量
    public long leavetime =0;   //倒计时时间
    public String unit = "";//服药和按年还息是没有单位
    public String preselltime_title = "";
    public String preselltime = "";
    /**
     * Nonzero shows the button.
     */
    public int has_unpay = 0;    //我要印证需要的字段 有此字段的显示我要印证按钮
    public String safeguard_title = "";     //优势标题

    // -----------------------
    //saleinfo  滚动消息
    public SaleinfoModel saleinfo;
    //Agreement   我要印证
    public Agreement agreement;  //加入众筹协议model   印证功能
    //druginfo  更多信息
    public DrugInfo druginfo;   //更多信息


    /**
     * One safeguard entry: a title, text and an image URL.
     */
    public static class SafeguardList extends BaseModel{
        public String title = "";
        public String content = "";
        public String url = "";   //图片
    }
    /**
     * One sale record shown in the ticker.
     */
    public static class RecordsList extends BaseModel{
        public String amount = "";
        public String time = "";
        public String phone = "";
        public String store = "";
    }
    /**
     * Ticker block; records starts empty.
     */
    public static class SaleinfoModel extends BaseModel{
        public int num = 0;
        public String count = "";
        public ArrayList<RecordsList> records = new ArrayList<RecordsList>();
    }
    public static class Agreement extends BaseModel{
        public String title = "";
        public String content = "";
    }
    /**
     * Extra drug info shown under more information.
     */
    public static class DrugInfo extends BaseModel{
        public String drugimageurl = "";
        public String contraind = "";
        public String routeid = "";
        public String component = "";
        public String guidemess = "";
        public String approval = "";        //批准文号
        public String manufacturer = "";    //生产厂家
        public String indication = "";      //适应症
        public String specification = "";   //规格
        public String adverse_reactions = "";   //不良反应
        public String drugname = "";            //众筹名字

    }
}
