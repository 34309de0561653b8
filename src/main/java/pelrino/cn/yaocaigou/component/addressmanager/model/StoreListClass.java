/*
 * Models a store list grouped by letter. setModelByMap lets BaseModel handle the map first, then
 * regroups the raw maps left in stores into storesClass objects. Each of those holds
 * storeListClass entries built from the group's storeList maps. Every entry's section is copied
 * from its group's letter.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门店信息类
 */
public class StoreListClass extends BaseModel{
	public ArrayList<Map> stores;
	public ArrayList<String> storeletter;//26个字母
	public ArrayList<storesClass> storesObject;
	public StoreListClass()
	{
		stores=new ArrayList<Map>();
		storeletter=new  ArrayList<String>();
		storesObject=new ArrayList<StoreListClass.storesClass>();
	}
	/**
	 * stores的内部类
	 */
	public static class storesClass extends BaseModel
	{
		public String letter="";//字母
		public ArrayList<storeListClass> storeList;//字母中的所有门店
		public storesClass()
		{
			this.letter="";
			this.storeList=new ArrayList<storeListClass>();
		}
	}
	/**
	 * storeList的内部类
	 */
	public static class storeListClass extends BaseModel
	{
		public double lon=0.0;
		public double lat=0.0;
		public int storeid= 0;
		public String address="";
		public String storetitle="";
		public String section="";
		public boolean ifFirst=false;//是否首个
		public String streetid="";
		public String streetname="";
		
	}
	@Override
	public void setModelByMap(Map map) {
		super.setModelByMap(map);
		//对外部对象赋值
		try {
			// storesObject is rebuilt from scratch on each call, so mapping the same object twice
			// does not duplicate groups. If an entry throws, the catch leaves only the groups
			// completed before it.
			this.storesObject=new ArrayList<StoreListClass.storesClass>();//对其进行初始化
			for (Map stores1:stores)
			{
				storesClass letterss=new storesClass();
				letterss.letter=(String) stores1.get("letter");
	//				对内部对象赋值
				ArrayList<Map> storeList=(ArrayList<Map>) stores1.get("storeList");
				for (Map storeMap:storeList)
				{
					storeListClass section_inner=new storeListClass();
					section_inner.setModelByMap(storeMap);
					// Set after setModelByMap, so the group letter wins over anything the map
					// supplied for section.
					section_inner.section=letterss.letter;
					
					
					letterss.storeList.add(section_inner);
				}
				

				this.storesObject.add(letterss);
			}
			
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
}
