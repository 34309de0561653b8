/*
 * Holds order, provider and store ids as integers.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class OrderExtraInfoModel extends BaseModel
{
	public int orderId;
	public int providerId;
	public int storeId;
}
