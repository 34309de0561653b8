/*
 * Holds payment constants: the intent key for passing a payment parameter model, the integer
 * business-type codes, a static map from those codes to names, and the credit protocol address.
 * The address is built by appending a fixed path to HttpConfig.DoMain.
 */
package pelrino.cn.base.payment.model;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.config.HttpConfig;

/**
 * 商品付款相关常量
 */
public final class YsbPaymentConst {

	/**
	 * 支付传参
	 */
	public static final String INTENT_KEY_PARAMMODEL = "param_model";
	
	
	/**
	 * 业务类型
	 */
	public static final int BUSINESSTYPE_COURSE = 0;//课程
	public static final int BUSINESSTYPE_RECHARGE = 1;//充值
	public static final int BUSINESSTYPE_WITHDRAW = 2;//提现
	public static final int BUSINESSTYPE_DRUY_BUY = 3;//买药
	public static final int BUSINESSTYPE_DRUG_WHOLESALE = 4;//优采批发
	public static final int BUSINESSTYPE_BLANKNOTE_REFUND = 8;//白条回款
	/**
	 * The codes are not declared in numeric order, and no constant here uses 5.
	 */
	public static final int BUSINESSTYPE_LIMIT_SALE = 6;//限时购
	public static final int BUSINESSTYPE_MONTH_PAY = 9;//月结
	public static final int BUSINESSTYPE_CROWDFUNDING = 7;//拼药
	public static final int BUSINESSTYPE_CPA_EDU = 10;  //注册会计师教育

	//业务类型对应的名称
	public static Map<Integer, String> businessType2Name = new HashMap<Integer, String>();

	static {
		// Only seven codes get a name, and 0 and 10 both map to "course". Codes 1, 2 and 3 get no
		// entry, so get returns null for them.
		businessType2Name.put(BUSINESSTYPE_COURSE, "course");
		businessType2Name.put(BUSINESSTYPE_CPA_EDU, "course");
		businessType2Name.put(BUSINESSTYPE_CROWDFUNDING, "crowdfunding");
		businessType2Name.put(BUSINESSTYPE_LIMIT_SALE, "limitsale");
		businessType2Name.put(BUSINESSTYPE_DRUG_WHOLESALE, "wholesale");
		businessType2Name.put(BUSINESSTYPE_BLANKNOTE_REFUND, "creditrepay");
		businessType2Name.put(BUSINESSTYPE_MONTH_PAY, "monthpay");
	}

	/**
	 * 白条协议地址
	 */
	public static final String BLANKNOTE_PROTOCOL_URL = HttpConfig.DoMain + "ysb/web/app/credit/credit-agreement.html";
}
