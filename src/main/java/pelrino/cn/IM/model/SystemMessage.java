/*
 * Database row for a system notice, with its link target in linktype, linkid and linkurl, its
 * event data, and extra fields kept as a JSON string in others. getOthers parses that string into
 * Others, and Event lists the event payload fields.
 */
package pelrino.cn.IM.model;

import java.util.Date;
import java.util.Map;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.database.model.DBModelBase;

public class SystemMessage extends DBModelBase{
	public String msgid;
	public long fromid;
	public long toid;
	public String title;
	public int msgtype;

	public String content;
	public String linkurl;
	public String imageurl;
	public boolean isread;
	
	public Date ctime;
	public String linkid;
	public int linktype;
	public long eventid;
	public int messagetype;

	public int fromtype;

	public int totype;
	public int lastmessageid;
	public String others;
	public Map event;

	/**
	 * Parses others again on every call and returns a new object each time.
	 */
	public Others getOthers()
	{
		// An empty others string gives null, so callers must check for null before reading
		// timeoutDateTime.
		if(CommonUtil.isStringEmpty(others))
			return null;
		Others others_ = new Others();
		others_.setModelByJson(others);
		return others_;
	}

	public static class Others extends DBModelBase
	{
		public Date timeoutDateTime;
	}
	public static class Event extends DBModelBase
	{
		public int eventtype;
		public boolean isactivated;
		public String amount;
		public long eventid;
		public Date ctime;
		public String note;
		public String amount2;
	}
}
