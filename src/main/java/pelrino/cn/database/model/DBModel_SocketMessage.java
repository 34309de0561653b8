/*
 * Plain carrier for one message from the connection server: integer header fields, a hint that
 * starts empty, and an untyped map payload.
 */
package pelrino.cn.database.model;

import java.util.Map;

/**
 * 这个不是一个数据库的对象，而是从连接服务器返回的一个基本类型
 */
public class DBModel_SocketMessage extends DBModelBase {
	public int t; // current time
	public int i; // data id
	public int eventid;
	public int msgtype;
	public int comtype;
	public String hint = "";
	public String msgid;
	/**
	 * Raw Map, so callers must cast entries themselves.
	 */
	public Map data;

	/**
	 * Static nested record for one drug line.
	 */
	public static class Data_Record_Detail_Data_Drug extends DBModelBase {
		public String drugId;
		public String drugName;
		public String standard;
		public String productionUnit;
		public String amount;
		public String averagePrice;
	}
}
