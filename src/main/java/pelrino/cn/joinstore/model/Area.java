/*
 * Holds one district and its city, as returned by the district lookup.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

public class Area extends BaseModel{
	
	public String districtname = "";
	public String districtid = "";
	public String cityname = "";
	public String cityid = "";
}
