/*
 * Holds the store lookup reply as stores grouped by first letter plus the list of letters. When a
 * group is filled from a map, it copies its own letter into each of its stores, so every store in
 * a lettered group ends up with that group's letter.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StoreList extends BaseModel{
		
		public List<StoreGroup> stores;
		public List<String> storeletter;
	
//		一个门店
		public static class Store extends BaseModel{
			public double lon = 0;				//经度
			public double lat = 0;				//纬度
			public int storeid = 0;			//门店id
			public String address = "";		//门店地址
			public String storetitle = "";		//门店名称
			public String licenseImagePath;		// 营业执照url
			public String localPath;     //本地路径
			public String licenseImageUrl;        //营业执照预览用的Base64
			public boolean isAutoLocate;
			
			//门店全称
			public String storeFullName = "";
			
			public String streetid = "";
			public String streetname = "";
			
			public String letter = "#";

			public int originType=0;
		}
		
//		首字母相同的几个门店
		public static class StoreGroup extends BaseModel {			
			public String letter;			
			public List<Store> storeList;
			
			// 把分组首字母写入组内每个门店
			@SuppressWarnings("rawtypes")
			@Override
			public void setModelByMap(Map map) {
				// The copy must follow super.setModelByMap, since it reads letter and storeList as
				// that call leaves them.
				super.setModelByMap(map);
				List<Store> storeList = this.storeList;
				// If either the list or the letter is null, nothing is copied and each store keeps
				// its own letter, "#" by default.
				if(storeList!=null&&this.letter!=null){
					Iterator<Store> iterator = storeList.iterator();
					while(iterator.hasNext()){
						iterator.next().letter = this.letter;
					}
				}
			}
		}
	}
