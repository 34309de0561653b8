/*
 * Holds the detail of one crowdfunding order as read from the network. Fields common to every
 * order sit at the top level, and two nested BaseModel blocks carry extra data: invest with
 * investor and rate details, buygoods with pharmacy and delivery details. ordertype tells a drug
 * purchase from an investment, and state gives the order's progress.
 */
package pelrino.cn.crowdfunding.model;

import com.eltetor.core.BaseModel;

public class FundingDetailNetModel extends BaseModel {
    public int orderid;
    /**
     * Strings given "" here can be read without null checks.
     */
    public String project = "";
    public int type;
    public int buynum;
    public PROJECT_INVEST invest;
    public PROJECT_BUY buygoods;
    public double originalprice;
    public double currentprice;
    public double totalcost;
    public String unit = "";
    public String msg = "";

    /**
     * 0 is a drug purchase, 1 an investment.
     */
    public int ordertype;  //众筹类型：0：众筹买药 1:众筹投资
    public int state;  //1:预售中 2:结算中 3:已完成
    public String rate_title = "";
    public String rate_title2 = "";
    public String rate_total = "";
    public double price;              //售价
    public double interest; //年化利率
    /**
     * Unlike the strings above, these have no default and stay null until set.
     */
    public String deliverytime; //预计发货时间
    public String scheme;  //项目方案
    public int crowdfunding_id;
    public String crowdfunding_name;
    public int increase;
    public int minamount;
    public String status;  //订单状态
    public int leaveamount;   //剩余额
    public int investtype;
    public int wholesale_orderid;

    public static class PROJECT_INVEST extends BaseModel {
        public String identity = "";   //已认证   0未认证、1待认证、2已认证
        public String title = "";   //项目名称
        public String rate_title = "";   //投资期望利率
        public String rate_over = "";   //投资期望利率单位
        public String realname = "";   //真实姓名
        public String phone = "";   //收货电话
        public String bearing = "";   //承担标题
        public String bearing_title = "";   //承担
        /**
         * Here interest is the amount funded, while the top-level interest is the annual rate.
         */
        public double interest = 0.00;   //出资金额
        public double rate = 0.00;   //期望利率
        public int day = 0;   //投资期限
        public String real_identity = "";   //身份证号
        public String note = "";   //备注
        /**
         * An int flag, separate from the string identity field above.
         */
        public int is_authention;     //是否为实名认证 1:为实名认证 0:非实名认证
    }

    public static class PROJECT_BUY extends BaseModel {
        public String title = "";   //项目名称
        public String deliverytime_title = "";   //发货时间标题文字
        public String deliverytime = "";   //例如 预计发货时间为 XXXX
        public String storetitle = "";   //药店名称
        public String address = "";   //药店地址
        public String realname = "";   //真实姓名
        public String phone = "";   //收货电话
        public String note = "";   //备注
    }
}
