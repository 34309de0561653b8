/*
 * Message record with public fields and no logic. Fields without initializers start as null, 0 or
 * false.
 */
package pelrino.cn.database.model;

import java.util.Date;
import java.util.Map;

public class DBModel_Message extends DBModelBase{
	public String title;
    public String msgid;
    public int msgtype;
    public String content;
    public String imageurl;
    
    public String linkurl;
    public boolean isread;
    public int messagetype;
    public Date ctime;

    public long fromid;
    public int fromtype;
    public long toid;
    public int totype;
    /**
     * Typed as a raw Map, not as the nested Event class.
     */
    public Map event;
    public int lastmessageid;
    
    public String linkid;     //跳转参数
    public int linktype;      //跳转类型
    
    /**
     * A standalone DBModelBase subclass describing an event; nothing here links it to the event
     * field.
     */
    public static class Event extends DBModelBase{
    	public long eventid;
        public int eventtype;
        public boolean isactivated;
        public Date ctime;
        public String note;
        public String amount;
        public String amount2;
    }
}
