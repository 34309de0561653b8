/*
 * Holds a second set of compile-time constants in the same shape as Constant. It has its own
 * request path, an extra SMS path, its own version string and channel, an extended default config,
 * and names for dialog layout, view, style and string entries. Fields shared with Constant have
 * equal names, so the class a caller imports decides which values it gets; BRINETEC_PLUGIN_URI,
 * PLUGIN_APP_VER and PLUGIN_CHANNEL differ between the two.
 */
package com.brinetec.cs.plugin.pub;

public class ConstantBase {
	
	public static final String BRINETEC_PLUGIN_PRO_SCHEME = "https://";
	public static final String BRINETEC_PLUGIN_DEV_SCHEME = "http://";
	public static final String BRINETEC_PLUGIN_TEST_SCHEME = "https://";
	public static final String BRINETEC_PLUGIN_REPRO_DOMAIN = "epsmobile.pay-gateway.example:9443";	
	public static final String BRINETEC_PLUGIN_TEST_DOMAIN = "testmobile.pay-gateway.example";		
	public static final String BRINETEC_PLUGIN_PRO_DOMAINS[] = {"mobile.pay-gateway.example", "mobilem.pay-gateway.example","mobileu.pay-gateway.example","mobilet.pay-gateway.example"};
	
	/**
	 * Constant uses itf.do here instead; the SMS path that follows sits under the same prefix.
	 */
	public static final String BRINETEC_PLUGIN_URI = "/ppi/plugin/pwdItf.do";
	public static final String BRINETEC_PLUGIN_SMSURL = "/ppi/plugin/smsCode.do";
	public static final String LOG_TAG_NAME = "brinetec";
	/**
	 * No integer version code is declared here, unlike Constant.
	 */
	public static final String PLUGIN_APP_VER = "2.1.5";
	/**
	 * Channel "200" here versus "100" in Constant.
	 */
	public static final String PLUGIN_CHANNEL = "200";				//插件渠道号
	/**
	 * Matches Constant's default config plus IsLoadUrlMode, whose value 0 is a JSON number rather
	 * than a string like the other entries.
	 */
	public static final String BRINETEC_PLUGIN_DEFAULT_CONFIG = "{\"ClientErrOutTime\":\"30\",\"SmsNumber\":\"1069000000000000,\",\"IsFetchSms\":\"1\",\"SoundTime\":\"10\",\"LbsTime\":\"3000\",\"SmsPattern\":\"验证码:(\\\\d+)\",\"PhotoSize\":\"500\",\"IsLoadUrlMode\":0}";
	/**
	 * Same text as Constant.BRINETEC_PLUGIN_DEFAULT_KEY, so the two declare the same four key
	 * fields.
	 */
	public static final String BRINETEC_PLUGIN_DEFAULT_KEY = "{\"PinPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJ1fKGMV\\/yOUnY1ysFCk0yPP4bfOolC\\/nTAyHmoser+1yzeLtyYsfitYonFIsXBKoAYwSAhNE+ZSdXZs4A5zt4EKoU+T3IoByCoKgvpCuOx8rgIAqC3O\\/95pGb9n6rKHR2sz5EPT0aBUUDAB2FJYjA9Sy+kURxa52EOtRKolSmEwIDAQAB\",\"PinPKeyIndex\":\"1\",\"CommPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDS4TageE+BMTBTsq\\/fayJZBY6p9jMe3TLBhGJag2dP+vVOJxWwT2guucBMvM+z29d1CIc3LKVbxcO9wF3UBgLbw5F4LpNUeG+KmHyeH\\/qwVWIu13dCsrvqOzUvsJlA9zVA9YVvvCaCfTIHfd\\/bU5KDQeIJpnwYvm5LNCZOFEITFwIDAQAB\",\"CommPKeyIndex\":\"1\"}";   //app内置默认公钥信息
	/**
	 * This and the dialog, view and style names below are plain Strings, not generated resource
	 * ids.
	 */
	public static final String REF_STRING_DATA_KEY = "brinetecDataKey";
	public static final String ID_WAIT_HTTP_RES_DIALOG	 = "brinetec_waitHttpResDialog";
	public static final String ID_LOADING_TEXT			 = "brinetec_loading_text";
	public static final String LAYOUT_PLUGIN_WAIT_DIALOG = "brinetec_base_wait_dialog";
	
	public static final String STYLE_FULL_HEIGHT_DIALOG 	= "brinetec_fullHeightDialog";
	
	/**
	 * The field-name constants from here on repeat those in Constant, except that
	 * COMM_CLIENT_ERR_OUT_TIME is not declared here.
	 */
	public static final String COMM_TRADE_TIME = "TradeTime"; //交易时间
	public static final String COMM_ORDER_ID = "OrderId";
	public static final String COMM_MERCH_ORDER_ID = "MerchOrderId";
	public static final String COMM_AMOUNT = "Amount";
	public static final String COMM_TRADE_CODE = "TradeCode";
	public static final String COMM_VERSION = "Version";
	public static final String COMM_MERCHANT_ID = "MerchantId";
	public static final String COMM_SIGN = "Sign";
	public static final String COMM_TRADE_ID = "tradeId";
	
	public static final String COMM_COMM_DES_KEY = "CommDesKey";
	public static final String COMM_PIN_P_KEY = "PinPKey";
	public static final String COMM_COMM_P_KEY = "CommPKey";
	public static final String COMM_COMM_P_KEY_INDEX = "CommPKeyIndex";
	public static final String COMM_PIN_P_KEY_INDEX = "PinPKeyIndex";
	public static final String COMM_ERROR_INFO = "ErrorInfo";  //错误信息
	
	public static final String COMM_SMS_NUMBER = "SmsNumber";
	public static final String COMM_IS_FETCH_SMS = "IsFetchSms";
	public static final String COMM_SMS_PATTERN = "SmsPattern";
	public static final String COMM_PHOTO_SIZE = "PhotoSize";
	public static final String COMM_LBS_TIME = "LbsTime";
	public static final String COMM_GETLBS = "GetLBS";
	public static final String COMM_SOUND_TIME = "SoundTime";
	
	public static final String COMM_IMSI = "Imsi";
	public static final String COMM_IMEI = "Imei";
	public static final String COMM_MOBILE_OS = "MobileOS";
	public static final String COMM_OS_VER = "OsVer";
	public static final String COMM_FACTORY = "Factory";
	public static final String COMM_CHANNEL = "Channel";
	public static final String COMM_APP_VER = "AppVer";
	public static final String COMM_MODEL = "Model";

	public static final String COMM_MAC = "Mac";	
	public static final String COMM_IS_ROOT = "IsRoot";
	public static final String COMM_DOMAIN_INDEX = "DomainIndex";
	public static final String COMM_DNS_SWITCH_TIME = "DnsSwitchTime";
	public static final String COMM_CLIENT_PAY_OUT_TIME = "ClientPayOutTime";	
	public static final String COMM_CLIENT_TRADE_OUT_TIME = "ClientTradeOutTime";
}
