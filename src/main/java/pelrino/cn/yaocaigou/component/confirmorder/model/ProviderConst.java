/*
 * Integer codes for provider partner type, the global flag and business category. Values repeat
 * across groups, with 1 used three times, so a code only has meaning next to the field it came
 * from.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

public class ProviderConst
{
	/**
	 * 仓--主OR直发
	 */
	public static final int PROVIDER_TYPE_PARTNER_BUSINESS = 0;
	/**
	 * 仓--托管
	 */
	public static final int PROVIDER_TYPE_PARTNER_FLAGSHIP = 1;
	/**
	 * 仓--流光(原代销)
	 */
	public static final int PROVIDER_TYPE_PARTNER_DISTRIBUTOR = 2;
	
	/**
	 * 全局--海外购--商品--iGlobal
	 */
	public static final int PROVIDER_TYPE_GLOBAL = 1;
	
	/**
	 * 业务--中药
	 */
	public static final int PROVIDER_TYPE_BUSINESS_CM = 1;
	/**
	 * 业务--西药
	 */
	public static final int PROVIDER_TYPE_BUSINESS_WM = 2;
	
}
