/*
 * Stores a contact row in which equality depends on the user id together with the owning user id.
 * Deprecated nested classes keep integer constants for contact kinds and special user ids.
 */
package pelrino.cn.yaoshitong.model;

import pelrino.cn.database.model.DBModelBase;

public class Contact extends DBModelBase
{
	public long userid;
	public String username;
	public int usertype;
	public String usershortname; //用户简称
	
	public String fdcPinyin;	//索引拼音
	public String fdcSignature;//个人签名
	
	public String headurl;
	
	public String belongUserID;
	
	public boolean enableNotify = true;
	
	
	@Override
	public boolean equals(Object o) {
		// Null is never equal, and any object that is not a Contact leaves flag false.
		if(o == null)
		{
			return false;
		}
		
		boolean flag = false;
		
		if(o instanceof Contact)
		{
			Contact contact = (Contact)o;
			
			// Two null belongUserIDs count as matching.
			if(contact.userid == this.userid && (contact.belongUserID == null ? this.belongUserID == null : contact.belongUserID.equals(this.belongUserID)))
			{
				flag = true;
			}
		}
		
		return flag;
	}

	
	@Deprecated
	public static class Type
	{
		public static final int PROFESSIONAL = 1;	//职业
		public static final int PUBLIC = 2;	//公众
		public static final int INDUSTRY = 3;	//行业
	}
	
	@Deprecated
	public static class User
	{
		public static final int ANNOUNCEMENT = -1; // 通知类 问答
		public static final int SYSTEM_MESSAGE = -2;
		public static final int SYSTEM = -3; //系统消息，推广内容
	}
}
