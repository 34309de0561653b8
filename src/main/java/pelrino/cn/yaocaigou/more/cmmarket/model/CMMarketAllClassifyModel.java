/*
 * Holds one classification group from the server: its id, logo, group name and member common
 * names.
 */
package pelrino.cn.yaocaigou.more.cmmarket.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CMMarketAllClassifyModel extends BaseModel {

	public int classify_id;
	public String classify_logo;
	public String groupName;
	public List<MemberInfo> members;
	
	public static class MemberInfo extends BaseModel {
		public String commonName;
	}
}
