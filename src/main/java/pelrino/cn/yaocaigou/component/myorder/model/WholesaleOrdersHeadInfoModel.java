package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

/**
 * 首页头部基本信息
 */
public class WholesaleOrdersHeadInfoModel extends BaseModel
{
	/** 收藏的商品*/
	public int favorWholesales;
	/** 收藏的供应商*/
	public int favorProviders;
	/** 历史采购商品*/
	public int historyWholesales;
	
	/** 药店名称*/
	public String storeName; 

	/**
	 * Only 1 and 2 are documented here.
	 */
	public int gsp_certification; //1认证 2未认证
	public String gsp_certification_logoUrl; //跳转地址

	/**
	 * Purchased product count; numberOfVarieties below is the separate specification count.
	 */
	public int numberOfPurchasedProducts; //已采购品种数 
	public int numberOfVarieties;         //已采购品规数
	public String questionMarkTips;       //点击?后提示文字
	
	/** 商户头像URL*/
	public String logoUrl;
}
