/*
 * Holds one purchasable drug item as used across purchase lists, group buying and promotions. It
 * carries catalog text, price strings, supplier ids, sale and control codes, label lists,
 * group-buy progress, a cost breakdown and a reference to the item's cart button view. Most text
 * fields default to empty strings. price, disPriceStr, spec_logo, prodPlace, cost, excellentTags
 * and the tips, note and leave strings stay null, so readers must check those.
 */
package pelrino.cn.yaocaigou.model;

import android.view.View;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model.JoinCarMap;

/**
 * 采购药品信息实体类
 * 
 */
public class WholesalesModel extends BaseModel {
	public String manufacturer = "";
	public String drugname = "";
	public String drugimageurl = "";
	public String unit = "";
	public int minamount = 0;
	public int sale_type;
	// 自定义。给sale_type的value加标识：3——拼团商品；4——拼团商品已支付；8——拼团商品退款；9——拼团商品邀请成团；10——拼团成功
	public int saleType;
	public String promotion_url = "";
	public String abbreviation = "";
	public String minprice = "";
	public String maxprice = "";
	/**
	 * Unlike minprice and maxprice, price has no empty-string default and is null until set.
	 */
	public String price;
	public String disPriceStr;
	public int wholesaleid;
	/**
	 * providerId and provider_id are two separate fields, and setting one does not change the
	 * other.
	 */
	public int providerId;
	public int provider_id;
	public String providerType;
	public int promotion_type;
	public int activitytype;
	public String directurl = "";
	public boolean isToFunding = false;  //  false，还在阶段购买；true,阶段购买结束，开始集资
	public String spec_logo;
	// 是否库存分割,加入购物车选择销售模式的商品，需要此字段。
	// a.个体供应商或者大企业:药品详情有此字段，直接保存；
	// b.七个特殊供应商:药品详情返回可散拼码批和不可散拼码批，不可散拼码批值为0，配合进阶价格
	// （此时只可选择整件、最小销售规格x件），可散拼码批，值为1，配合默认挂零价格（后台挂），可选所有。
	// c.无药品详情，例如平台销售模式商品，取spec_logo二级价格字段（无任何味道,默认散拼），不为空，即可以散拼，
	// 值取divprice字段，可选所有；为空时，即为不可散拼，吗，批政策，可选整件、最小销售规格x件。
	public int is_control = -1;
	public String control_info = ""; // 供应商限购金额详细信息
	/**
	 * Defaults to 0, which per the listed codes means on sale.
	 */
	public int normal_state = 0;     // 商品状态.0:在售  1:卖光  2:仅POP可售
	public String old_price = "0.00";	// 原价
	
	public String prodPlace; //产地
	// 优惠活动标签集合
	public List<PromotionalLabelsModel> promotionalLabels = new ArrayList<PromotionalLabelsModel>();
	
	/**
	 * Defaults to 1, so an item counts as for sale unless the data sets 0.
	 */
	public int avaliable = 1; // 商品是否可售的 1为可售 0为不可售

	public Cost cost;
	public int issue; // 问题件帮扶返现活动标识
    public int alreadysales;
    public int total;
    public int position;
    public String cn_name = "";

    // 因为采购服务端的原因,导致无法返回外买流式列表。导致受控信息特殊处理,客户端单独接口处理。
    public JoinCarMap joinCarMap = new JoinCarMap();

    public List<LabelIconModel> providerDisInfo = new ArrayList<LabelIconModel>();
    /**
     * A boxed Boolean defaulting to TRUE. If null is stored, unboxing it throws
     * NullPointerException.
     */
    public Boolean busiScopeInStore = true;

    public String promotion_url2 = "";
	public String spec_logo2 = "";
	public boolean isHideJoinCard = false;  //控制隐藏功能区（加入购物车，抢购等）
	/**
	 * Starts at -1, so an unset value can be told apart from any value the data sends.
	 */
	public int isGlobal = -1;
    public List<LabelIconModel> globuyLables = new ArrayList<LabelIconModel>(); //全球购标签
	public String date="";//有效期允许为空   例如：check_ratio.isStartTime为：起效(nt1)  ，则  有效期字段显示为：  date + "起效"   (nt1)

	// 该字段用于自动充值相关使用，因接口扩展字段的时候，不要定义在turndata定义的类型中
    public int businessItemType = -1;
    /**
     * Declared as Object, so whoever reads it must know what type was stored.
     */
    public Object businessItemData = null;

    //我的采购特殊展示系列
	public String chainPrice = "";//零件价格
	public String valid_date = "";//有效期不可为空，例："2021-12-12"
	public String provider_name = "";//供应商名称
	public String druginfo_price = "";//药品信息价格
	public String specification = "";//规格
	public String tax = ""; //注册证号
	
    public int step;//阶梯梯度
    public String tips1;
    public String tips2;
    public int state;
    public int success_amount;//还差成团数量
    public String note;//标签
    public String leave;//距离结束剩余时间
    public long leavetime;
    public int leaveBeginTime;//距离开始剩余时间
    public int order_user;//入团用户数量
    public Date success_time;//记录加入成功时间,升序排列
    public int joinstatus;//个人参团状态：0未入团，1拼团中，2入团成功
    public int start_amount;//入团采购量
    public int teamBuy_state;//拼团状态：0表示正常，1表示拼团未开始，2表示拼团已结束
    public int order_amount;//入团最小金额

	// 优品标签
	public List<ExcellentTagsModel> excellentTags;
	// 商品的进度(用于拼团)
	public double progress;
	// 商品的同档位参团人数
	public int sameRankNum;

	/**
	 * Holds an Android View inside the model, so an item kept beyond its screen also keeps that
	 * view reachable.
	 */
	public View shoppingCartView;//购物按钮

	/**
	 * Integer breakdown of the item's cost, giving a total alongside parts such as promotion,
	 * global buying, supplier and platform.
	 */
	public static class Cost extends BaseModel {
		public int total;
		public int promotionalInfo;// 营销活动
		public int global;   // 全球购
		public int busiScope;// 经营范围
		public int excellentTag;
		public int zhuanPin;// 专品
        public int manJian;// 满减
        public int disPrice;// 阶梯价格
        public int stepPrice;// 阶梯价格
        public int provider; // 供应商
        public int platform; // 平台
	}
	/**
	 * Defaults to 0 when not set.
	 */
	public int dis_type;

}
