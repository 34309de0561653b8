/*
 * Holds system configuration values, mostly URLs and switch strings, filled from a map through the
 * BaseModel population path. Overriding setModelByMap raises isSetValue first, so callers can tell
 * an object that went through a fill from one whose fields still hold their defaults. Nested
 * SaleProperty objects carry Y/N flags per business type for each payment channel.
 */
package pelrino.cn.auth_v2.model;

import com.eltetor.core.BaseModel;

import java.util.Map;

public class SystemConfigModel extends BaseModel {
	/** 下载对账单url */
    public String downloadBillUrl = "";
    /** 月结付款激活地址 */
    public String monthpayActivateUrl= "";
    /**在线问诊咨询页地址*/
    public String askRxWebUrl="";
    /**在线问诊纠错页地址*/
    public String errorCorrectionUrl="";
    /** 申请加入连锁门店 */
    public String applyJoinChainstoreUrl = "";
    /** 扩展信息补充页 */
    @Deprecated
    public String providerExtInfoUrl = "";
    /** 月结地址 */
    public String monthpayUrl = "";
    /**帮助*/
    public String helpWebUrl = "";
    /**CPA帮助页连接*/
    public String cpaIndexUrl = "";	
    
	/**
	 * Unlike the URL fields, these three strings have no initializer, so they start out null
	 * rather than empty until filled.
	 */
	public String wholesaletypeNormalTime;
	
	public String wholesaletypeLimitTime;
	
	public String drugStudyHelpUrl;
	/**关闭银行卡支付0(默认) 开启银行卡支付1*/
	public String turnOffBankcardPay="0";
    /**系统通知*/
    public String imcsSystemMessage = "";
    /** 心跳间隔 */
    public String sysHeartbeatInterval = "";
    /** 合作申请url */
    public String cooperationApplyUrl = "";
    /** 注册协议地址 */
    public String appRegisterAgreementURL = "";
    /** 医药招聘地址 */
    public String yaozhaopinURL = "";
    /** 是否已经设置真实值，在获取为空时，用于区分获取到值为空，还是出错 */
    public boolean isSetValue = false;
    /** 信用代付用户协议 */
    public String creditpayProtocolWebUrl;
    
    /** 银行卡支付 ( 开通代扣服务 ) 协议 */
    public String bankCardQuickPayAgreementLink = "";
    
	public String wsnoteSwitch;//是否支持运单 值为 1 表示支持
	
	/**
	 * The three channel switches also start out null; each holds its own set of business-type
	 * flags.
	 */
	public SaleProperty switchAlipay;
	public SaleProperty switchWechat;
	public SaleProperty switchEasylink;

    @Override
    public void setModelByMap(Map map) {
        // Set before delegating, so the flag is true even when the map leaves every field empty,
        // or when the fill throws; it marks that a fill was attempted.
        isSetValue = true;
        super.setModelByMap(map);
    }
	
	public static class SaleProperty extends BaseModel {
		/** Y=支持,N=不支持 */
		public String topup;
		/** Y=支持,N=不支持 */
		public String wholesale;
		/** Y=支持,N=不支持 */
		public String course;
		/** Y=支持,N=不支持 */
		public String crowdfunding;
		/** Y=支持,N=不支持 */
		public String limitsale;
		
	}

}
