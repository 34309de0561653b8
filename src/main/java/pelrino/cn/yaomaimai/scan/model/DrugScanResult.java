/*
 * Holds one scanned drug; the upload adapter groups scans by drugid and shows cnname and
 * inwarecount. Fields default to empty strings except wholesaleId and msg.
 */
package pelrino.cn.yaomaimai.scan.model;

import com.eltetor.core.BaseModel;

public class DrugScanResult extends BaseModel
{
	public String status="";
	public String inwarecount="";
	public String drugid="";
	public String cnname="";
	public String eventid="";
	public String subsidized1="";
	public String drugcode="";
	public String username="";
	public String scantime="";
	public String wholesaleId;
	public String forbidden_msg="";
	public String msg;
}
