/*
 * Carries one drug scan result as string fields; most default to empty strings, while msg and
 * wholesaleId start null.
 */
package pelrino.cn.yaomaimai.scan.modules;

import com.eltetor.core.BaseModel;

public class DrugScanResult extends BaseModel{
	public String status = "";
	public String inwarecount = "";
	public String drugid = "";
	public String cnname = "";
	public String eventid = "";
	public String subsidized1 = "";
	public String drugcode = "";
	public String username = "";
	public String scantime= "";
	public String forbidden_msg= "";
	public String msg;
	public String wholesaleId;
}
