/*
 * Models a street list grouped by letter, plus one separate other-street entry. setModelByMap lets
 * BaseModel handle the map first. It then turns each raw map in streets into a streetsClass whose
 * streetClass entries take their section from the group letter. Last, it maps otherstreet into
 * otherObject.
 */
package pelrino.cn.yaocaigou.component.addressmanager.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 街道信息列表
 */
public class StreetListClass extends BaseModel {
	public ArrayList<Map> streets;
	public HashMap otherstreet;
	public ArrayList<String> streetletter;//26个字母
	public OtherClass otherObject;
	public ArrayList<streetsClass> streetsObject;
	public StreetListClass()
	{
		streets=new ArrayList<Map>();
		otherstreet=new HashMap();
		streetletter=new  ArrayList<String>();
		otherObject=new OtherClass();
		streetsObject=new ArrayList<StreetListClass.streetsClass>();
	}
	
	
	/**
	 * 其他地区
	 */
	public static class OtherClass extends BaseModel
	{
		public String streetname="";
		public int streetid=0;
	}
	
	/**
	 * streets的内部类
	 */
	public static class streetsClass extends BaseModel
	{
		public String letter="";//字母
		public ArrayList<streetClass> streetList;//一个字母中的街道列表
		public streetsClass()
		{
			this.letter="";
			this.streetList=new ArrayList<StreetListClass.streetClass>();
		}
	}
	/**
	 * streetList的内部类
	 */
	public static class streetClass extends BaseModel
	{
		public String streetname="";
		public int streetid=0;
		public String section="";//所属section
		public boolean ifFirst=false;//是否首个
		
	}
	
	public void setModelByMap(Map map)
	{
		super.setModelByMap(map);
		//对外部对象赋值
		try {
			// streetsObject is rebuilt on every call, so groups never pile up. An exception in any
			// group skips the remaining groups and the otherObject mapping below.
			this.streetsObject=new ArrayList<streetsClass>();//对其进行初始化
			for (Map stores1:streets)
			{
				streetsClass letterss=new streetsClass();
				letterss.letter=(String) stores1.get("letter");
	//				对内部对象赋值
				ArrayList<Map> streetList=(ArrayList<Map>) stores1.get("streetList");
				for (Map storeMap:streetList)
				{
					streetClass street_inner=new streetClass();
					street_inner.setModelByMap(storeMap);
					// Written after setModelByMap, so each street's section is always its group's
					// letter.
					street_inner.section=letterss.letter;
					
					
					letterss.streetList.add(street_inner);
				}
				

				this.streetsObject.add(letterss);
			}
			
			// Runs only after every street group has mapped without error; otherwise otherObject
			// keeps its earlier values.
			this.otherObject.setModelByMap(this.otherstreet);
			
		} catch (Exception e) {
			e.getMessage();
		}
	
	}
}
