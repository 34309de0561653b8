/*
 * Data model pairing a wholesale id with its discounted unit price.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

public class DisCountedPriceModel extends BaseModel
{
	public int wholesaleId;
	public double zkUnitPrice;// 支持在订单确认页进行分摊, 0则无需分摊
}
