/*
 * Holds system configuration values as public fields named after config keys, with every String
 * field starting empty and the one int field starting at zero. Nothing here fills those fields.
 * The generic get instead looks the key up in the data map that BaseModel supplies through
 * getDataMap and casts the entry to the caller's type. GetSysConfHelper.getSysConfs takes this
 * class or a subclass as its result type, and most of its common key constants share names with
 * these fields.
 */
package pelrino.cn.getsystemconfig;

import com.eltetor.core.BaseModel;

/**
 * Any null pointer on a config value usually means the backend sent no entry for that key, so
 * check the request and the stored configuration first.
 */
public class BaseSysConfigModel extends BaseModel {

	/****************************************************************************************************************** 若遇到系统配置的空指针异常，定位到请求代码处，并查数据库（虚平台）是否有这个字段 *****************************************************************/
	/** 信用支付还款记录 */
	public String CREDIT_REPAY_RECORD_URL = "";
	/** 全球购无第二次购买的提示 */
	public String GLOBAL_BUY_NO_SECOND_SALE_TIPS = "";
	/** 供应商帮助中心---体外开户流程 */
	public String PROVIDER_OPEN_ACCOUNT_PROCESS_URL = "";
	/** 境外药品开关 */
	public String OVERSEAS_DRUG_SWITCH = "";
	/** 境外药品详情页地址 */
	public String OVERSEA_DRUG_DETAIL_URL = "";
	/** CDN鉴权地址 */
	public String CDN_AUTHEN_URL = "";
	/** 信用支付---常见问题url */
	public String CREDITPAY_LOAD_DETAIL_HELP_URL = "";
	/** 药知识：妊娠 */
	public String YAO_ZHISHI_RENSHEN = "";
	/** 药知识：哺乳 */
	public String YAO_ZHISHI_BURU = "";
	/** 供应商帮助中心, 店铺注册和资质认证 */
	public String STORE_REGISTER_AND_DELIVERY = "";
	/** 供应商帮助中心, 店铺准入条件 */
	public String STORE_USER_ACCESS = "";
	/** 信用支付入口公告 */
	public String CREDIT_PAY_PUBLIC_NOTICE = "";
	/** 信用支付起始日期 */
	public String CREDIT_PAY_BEGIN_DATE = "";
	/** 信用支付还款日 */
	public String CREDIT_PAY_PAY_DATE = "";
	/** 信用支付滞纳金日利率 */
	public String CREDIT_PAY_LATE_CHARGE = "";
	/** 信用支付 申请额度的提示 1 */
	public String CREDIT_PAY_APPLY_AUTHENTICATION_TIPS1 = "";
	/** 信用支付 申请额度的提示 2 */
	public String CREDIT_PAY_APPLY_AUTHENTICATION_TIPS2 = "";
	/** 信用支付 用户验证是否已签署合同 0开关关，1开关开 */
	public String CREDIT_PAY_YANZHEN_CONTRACT_SWITCH = "";
	/** APP帮助——对账后如何开具发票 */
	public String DOWNLOAD_BILL_URL = "";
	/** 月结：开通提示 */
	public String MONTHPAY_ACTIVATE_URL = "";
	/** 月结：月结如何操作 */
	public String MONTHPAY_URL = "";

	/** 纠错页面地址 */
	public String ERROR_CORRECTION_URL = "";

	/** 会员权利 */
	public String HELP_WEBURL = "";
	/** 学习中心域名 */
	public String DRUGSTUDY_HELP_WEB_URL = "";
	/**
	 * Same name as the COOPERATION_APPLY_URL key constant in GetSysConfHelper.
	 */
	public String COOPERATION_APPLY_URL = "";
	/** app注册协议 */
	public String APP_REGISTER_AGREEMENT_URL = "";
	/** 药招聘地址 */
	public String YAOZHAOPIN_URL = "";

	/** 银行卡认证协议 */
	public String BANK_CARD_QUICK_PAY_AGREEMENT_LINK = "";

	/** 药品知识相互作用数量 */
	public int DRUG_KNOWLEDGE_INTERACTION_COUNT;

	/** 信用支付协议支付开关 */
	public String CREDITPAY_FX_PROTOCOL_PAY_SW = "";

	/** 收银台提现页面显示提示 */
	public String SE_CASHIER_WITHDRAW_PAGE_TIP = "";

	/** 修改绑定银行卡地址 */
	public String APP_MYBANK_MODIFY_BANKCARD_URL = "";

	/**
	 * 根据配置字段，获取对应的类型变量
	 * @param strKey 配置相关的字段
	 * @param tclass 要获取对应的类
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String strKey, Class<T> tclass){
		// Starts null, so if construction fails and the lookup throws, the method returns null.
		Object destObj = null;
		try {
			//用反射新建实体类
			try {
				destObj = tclass.getConstructor().newInstance();
			} catch (Exception ignored) {
				// 没有公共无参构造时跳过，继续读取配置
			}
			//用反射获取的实体类接收配置
			destObj = this.getDataMap().get(strKey);
		}catch (Exception e){
			// If the map lookup throws, for example because getDataMap returned null, the
			// exception is only printed. destObj then keeps the fresh instance built by the
			// constructor, or stays null if that step failed too.
			e.printStackTrace();
		}
		// Unchecked cast: a map entry of another type does not fail here, but throws
		// ClassCastException where the caller assigns the result to T.
		return (T) destObj;
	}

	/****************************************************************************************************************** 若遇到系统配置的空指针异常，定位到请求代码处，并查数据库（虚平台）是否有这个字段 *****************************************************************/

}
