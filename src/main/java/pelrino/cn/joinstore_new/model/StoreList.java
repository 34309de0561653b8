/*
 * Model for a store list grouped by letter, plus a separate list of letters. After the map fills a
 * StoreGroup, the group's letter is copied into each of its stores, so a single Store still knows
 * its group; a store that never passes through a group keeps the default "#".
 */
package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description:门店列表
 */
public class StoreList extends BaseModel {
	public static class Store extends BaseModel{
		public double lon = 0;//经度
		public double lat = 0;//纬度
		public int storeid = 0;//门店ID
		public String address = "";//地址
		public String storetitle = "";//门店标题
		public String streetid = "";//街道ID
		public String streetname = "";//街道名称
		public String letter = "#";
		
		//剩余属性在加盟时由前提传入：
		//起始坐标、经纬度、营业执照路径、是否支持自动定位
	    public boolean isAutoLocate;
	    public String licenseImagePath;
	}	
	
	public static class StoreGroup extends BaseModel{
		public String letter;
		public List<Store> storeList;
		
		@Override
		public void setModelByMap(Map map) {
			super.setModelByMap(map);
			// super.setModelByMap must run first so storeList and letter are filled; if either is
			// still null there is nothing to copy.
			if(storeList==null||letter==null)
				return;
			// 组内每个门店记录所属首字母
			for(Store mStore:storeList){
				mStore.letter = letter;
			}
		}
	}
	
	public List<StoreGroup> stores;
	public List<String> storeletter;
}
