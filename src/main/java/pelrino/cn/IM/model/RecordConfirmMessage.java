/*
 * Database row for a confirmation event tied to an order; sender, recipient, their types and the
 * read flag are all held as strings, with a Date for creation time.
 */
package pelrino.cn.IM.model;

import java.util.Date;

import pelrino.cn.database.model.DBModelBase;

@SuppressWarnings("serial")
public class RecordConfirmMessage extends DBModelBase{
	public String buyerid;
	public String eventid;
	public String title;
	public String content;
	public int type;
	public String orderid;
	public String isread;
	public String fromid;
	public String toid;
	public String fromtype;
	public String totype;
	public Date ctime;

}
