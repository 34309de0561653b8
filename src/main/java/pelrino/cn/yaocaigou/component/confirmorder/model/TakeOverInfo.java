/*
 * Deprecated consignee and store address model. After the inherited setModelByMap fills the
 * fields, consignee is overwritten with userName, so whatever the map held for consignee is
 * replaced.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.util.Map;

@Deprecated
public class TakeOverInfo extends BaseModel
{
	public String phone = "";
	public String takeoverid = "";
	public String addressee = "";
	public String consignee = "";
	public String postcode = "";

	/* 取不到是空串, 取不到也有可能没有 */
	public String storeid = "";
	public String areaname = "";
	public String storetitle = "";
	public String areaid = "";
	public String cityid = "";
	public String cityname = "";
	public String headurl = "";
	public int gsp_certification;
	public int is_allow = 0;
	
	// setModelByMap中会为consignee赋值
	public String userName = "";
	
	@Override
	public void setModelByMap(Map map)
	{
		super.setModelByMap(map);
		
		// This must run after super so that it copies the userName just loaded.
		consignee = userName;
	}
}
