/*
 * Pairs a wholesale id and amount with a discounted unit price stored as a double.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class LoadConfirmWholesalesDisCountedPriceOutModel extends BaseModel
{
	public int wholesaleId;
	public int amount;
	public double zkUnitPrice;
}
