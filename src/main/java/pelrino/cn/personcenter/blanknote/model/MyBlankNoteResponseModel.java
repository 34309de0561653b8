package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 入口页信息实体类
 * 
 */
@SuppressWarnings("serial")
public class MyBlankNoteResponseModel extends BaseModel {

	public static final int AUTO_PAY_OVER_LIMIT = 1;
	public static final int AUTO_PAY_UNDER_LIMIT = 0;
	public static final int AUTO_PAY_UnUseable = 0;
	public static final int AUTO_PAY_Useable = 1;

	/**
	 * [0 ～ 1] /1:额度资源紧张请尝试其它渠道 / 0:可修改的渠道状态
	 */
	public int exceedDays = 0;

	/**
	 * BT账户名
	 */
	public String BTProtocol = "";

	/**
	 * 信用状态：
	 * 1：未满1年
	 * 2：信用良好
	 * 3：信用不足
	 * 4：信用不良
	 * 5: 已患白, 既使用过白条
	 * 6：新客
	 */
	public String creditInfo;

	/**
	 * 日利率  
	 */
	public double dailyFee;
	public int rateSubsidyDays; //新人利率优惠【即前N天，利率减免】(N天)   例如：贴3天利息
	
	/**
	 * 12个月总费用
	 */
	public double totalFee;
	
	/**
	 * 知道了按钮转跳
	 */
	public String knowBT;

	/**
	 * 是否显示申请白条按钮
	 */
	public boolean isDisplayButton;

	/**
	 * 优投申请白条之后，转跳web页面实现还款的url
	 */
	public String applyUrl;
	@Deprecated
	public boolean isOldUser; // 是否以前使用过白条

	/**
	 * 开通自动代扣之后，之前使用优投可以实现webview还款之后，优投转跳到的web页面，
	 * 实现更改代扣信息链接。
	 */
	public String withHoldUrl;

	@Deprecated
	public String bankLogoUri = ""; // 银行Logo Uri地址
	@Deprecated
	public String bankName = "";// 银行名称
	public String bankCardNo;

	/**
	 * 优投还款url
	 */
	public String fxTiedCardUrl;

	/**
	 * 0 不满足设定的升级条件，1 满足设定的升级条件
	 */
	public int canUseCreditPay;

	/**
	 * 已还款次数 已用额度
	 */
	public float creditPayAmt;

	public float gapScale; // 升级步长

	public float gapAmount; // 升级基准值

	/**
	 * 0: AUTO_PAY_UnUseable，表示 当前是优投并且无网关无法开通代扣
	 *                      当前是金浦，此时金浦不提供功能展示
	 * 1: AUTO_PAY_Useable, 表示 当前是优投并且可以开通代扣功能
	 *                      当前是金浦信息，此时金浦提现展示代扣信息
	 *                      当前是优投请求网关过高。
	 */
	public int withhold;

	/**
	 * 上一期的代扣结果 String error=1 代扣失败 message=失败原因
	 * 
	 */
	public String withholdmsg;

	/**
	 * 自动代扣开通功能使用，格式说明
	 */
	public String withHoldNote;

	public int capitalType;//资金类型，见 BlankNoteCapitalType

	public boolean isCanClick; //优投使用的是否可以点击字段  1:可以点击  其他:不可

	public int payDay;//还款日
	public int accountDay;// 出账日
	public boolean hasUnRepay; // 是否有未还款账单

	public String applyToast;
	public String lateRate;//  逾期利率
	public String rate;// 日利率
	public double amount;// 可用额度
	public double availAmount; // 信用额度
	public double needPay;// 需还总额
	public int isExceed; // 是否逾期
	public double totalAmount;// 账单总额
	public double thisAmount;// 下期账单锁款
	public String applyButtonName;//申请按钮名称
	public double repayIn3Days;//三日内到期账单金额
}
