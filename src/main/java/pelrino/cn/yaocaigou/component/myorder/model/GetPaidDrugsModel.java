/*
 * Describes one drug with its identifying text, counts and logo.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public class GetPaidDrugsModel extends BaseModel{
	public String drugName;
	public String factory;
	public String specification;
	public int drugId;
	public int orders;
	public String logo;
	public String unit;
	public int otherWholesales;
	public int amount;
	
	/**
	 * Related wholesale entries for this drug; there is no initializer, so the list is null until
	 * assigned.
	 */
	public List<WholesalesModel> wholesales;
}
