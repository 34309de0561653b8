/*
 * Integer codes used by message models: sender ids for built-in channels, link types saying which
 * screen a message link opens, message types, and app types.
 */
package pelrino.cn.IM.model;

public class MessageConst {
	/**
	 * These sender ids are negative values used in place of a user id for the announcement, system
	 * and promotion channels.
	 */
	public static final int MSG_USERID_ANNOUNCEMENT = -1;//公告interface id
	public static final int MSG_USERID_SYSTEM_MESSAGE = -2;//系统消息interface id
	public static final int MSG_USERID_Preferential_promotion = -3;//优惠促销interface id

	/**
	 * Link type 0 means the message opens nothing; 15 is not assigned, as the codes go from 14 to
	 * 16.
	 */
	public static final int MSG_LINKTYPE_NONE = 0;
	public static final int MSG_LINKTYPE_WEB = 1;//web 网页
	public static final int MSG_LINKTYPE_BUSINESS_STORE = 2;//busniess_store药店卖家详情
	public static final int MSG_LINKTYPE_DRUG_DETAIL = 3;//drug_detail药品详情
	public static final int MSG_LINKTYPE_MY_MONEY = 4;//my_money钱包
	public static final int MSG_LINKTYPE_ORDER_DETAIL = 5;//orderDetail订单详情
	public static final int MSG_LINKTYPE_VIDEO_PLAY = 6;//videoPlay视频详情
	/**
	 * Codes 7 and 19 both carry the refund-detail label.
	 */
	public static final int MSG_LINKTYPE_AFTERSALE_DETAIL = 7;//退款详情

	public static final int MSG_LINKTYPE_GLOBAL_GO = 8;//GlobalGO
	public static final int MSG_LINKTYPE_CHINESE_MEDICAL = 9;//中药热卖
	public static final int MSG_LINKTYPE_COUPON_CENTER = 10;//鼓励卡券
	public static final int MSG_LINKTYPE_MY_ORDER = 11;//我的订单
	public static final int MSG_LINKTYPE_MY_STORE_INVOICE = 12;//我的发票
	public static final int MSG_LINKTYPE_QUALIFICATION = 13;//资质认证
	public static final int MSG_LINKTYPE_PROVIDER_ACTIVITY = 14;//查看卖家所有活动
	public static final int MSG_LINKTYPE_YHP_HOME = 16;//商城首页
	public static final int MSG_LINKTYPE_GROUPON_PRODUCT_DETAIL = 17;//商城商品详情
	public static final int MSG_LINKTYPE_GROUPON_ORDER_DETAIL = 18;//商城订单详情
	public static final int MSG_LINKTYPE_AFTERSALE_DETAIL_OTHER = 19;//退款详情
	public static final int MSG_LINKTYPE_BUSINESS_VIDEO = 20;//买家热卖视频列表
	public static final int MSG_LINKTYPE_RECOMMEND_VIDEO = 21;//专业版视频推荐（点击推荐视频进入视频详情页）
	public static final int MSG_LINKTYPE_BUS_SPECIFIES_VIDEO = 22;//买家专供视频列表
	public static final int MSG_LINKTYPE_CAIGOU_AUTHORITY = 23;//跳转到采购权限界面
	/**
	 * Message types form their own code set, separate from link types: 0 is plain text and 1 is an
	 * image.
	 */
	public static final int MSG_MESSAGETYPE_NORMAL = 0;//普通消息
	public static final int MSG_MESSAGETYPE_MEDIA_IMAGE = 1;//多媒体信息--图片消息
	
	/**
	 * App types start at 1.
	 */
	public static final int MSG_APPTYPE_PROFESSIONAL = 1;//专业版
	public static final int MSG_APPTYPE_PUBLIC = 2;//公共消息
	public static final int MSG_APPTYPE_INDUSTRY = 3;//行业大佬
}
