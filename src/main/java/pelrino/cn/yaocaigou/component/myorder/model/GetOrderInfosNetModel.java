/*
 * Holds a wholesale id, a drug name and unit that default to empty strings, and a remaining amount
 * as a double.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class GetOrderInfosNetModel extends BaseModel{
	public int wholesaleId;
	public String drugName = "";
	public String unit = "";
	public double leaveAmount;
}
