/*
 * Holds one group of a category listing: a group name and member common names.
 */
package pelrino.cn.yaocaigou.more.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CMMarketCategoryModel extends BaseModel {

	public String groupName;
	public List<MemberInfo> members;
	
	public static class MemberInfo extends BaseModel {
		public String commonName;
	}
}
