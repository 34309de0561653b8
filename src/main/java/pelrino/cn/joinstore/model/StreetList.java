/*
 * Holds the street lookup reply: streets grouped by first letter, a separate other-street entry
 * and the list of letters.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class StreetList extends BaseModel{
		
		public List<StreetGroup> streets;
		public Street otherstreet;  //其他街道
		public List<String> streetletter;
		
//		一个街道
		public static class Street extends BaseModel{
			public String streetname;
			public int streetid;
		}
		
//		首字母相同的几条街道
		public static class StreetGroup extends BaseModel{
			public String letter;
			public List<Street> streetList;
		}
	}
