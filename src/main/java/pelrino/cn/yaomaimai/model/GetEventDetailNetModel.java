/*
 * Plain data holder for one event's details; the string fields start as empty strings rather than
 * null, while stime, etime and type start at zero.
 */
package pelrino.cn.yaomaimai.model;

import com.eltetor.core.BaseModel;

public class GetEventDetailNetModel extends BaseModel {
	public String eventid = "";
	public String status = "";
	public String drugid = "";
	public String cnname = "";
	public String isjoin = "";
	public String subsidized1 = "";
	public String subsidized2 = "";
	public String subsidized3 = "";
	public long stime;
	public long etime;
	public String druglogo = "";
	public String tags = "";
	public String content = "";
	public String providerMsg = "";
	public String providerId = "";
	/**
	 * 0：一般扫码活动 1：采购引流
	 */
	public int type;
	/**
	 * Values for type; the default of zero matches TYPE_NORMER.
	 */
	public static final int TYPE_NORMER = 0;
	public static final int TYPE_CAIGOU = 1;
}
