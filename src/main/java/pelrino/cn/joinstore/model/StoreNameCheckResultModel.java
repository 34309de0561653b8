package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

/**
 * @Description: 检查门店名称的结果
 *
 */

public class StoreNameCheckResultModel extends BaseModel{
	/** 
	 * 当前城市下是否有相同名称的门店
	 * */
	public boolean exsitSameStore;
	
	/**
	 * @Description:  在所在城市搜索到相似名称门店时的相同店信息， 供显示弹窗使用
	 * */
	public SameStoreInfo checkTheCitySameStoreInfoOut;
	/** 
	 * 是否显示门店类型选择窗口
	 * */
	public boolean showSubTypeWin;
	
	
	//错误信息
	 public String errorMsg;
	
	/**
	 * 同名门店信息
	 *
	 */
	public static class SameStoreInfo extends BaseModel{
		
		/**
		 * Fields use camelCase, unlike NearestStore, so the two cannot be copied by name.
		 */
		public int cityId;      	//城市id
		public String cityName;  	//城市名称
		public int districtId;		//门店区id
		public String districtName;	//门店区
		public int provinceId;		//省id
		public String provinceName; //门店省
		public int storeId;   		//门店id
		public String address;  	//门店地址
		public String storeName; 	//门店名称
		public int streetId;   	//街道id
		public String streetName; 	//门店街道
	 
	}
}
