/*
 * Model of streets grouped by letter, plus one otherstreet entry kept outside the groups; Street
 * and StreetGroup nest as BaseModel types.
 */
package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class StreetList extends BaseModel {
	public static class Street extends BaseModel{
		public String streetname;//街道名称
		public int streetid;//街道ID
	}
	
	public static class StreetGroup extends BaseModel{
		public String letter;//字母分组
		public List<Street> streetList;//街道列表
	}
	
	public Street otherstreet;//其他
	public List<StreetGroup> streets;//街道分组列表
}
