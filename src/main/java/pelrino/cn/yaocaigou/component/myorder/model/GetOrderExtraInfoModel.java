/*
 * Holds order and provider ids, a provider code and an integer account state.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class GetOrderExtraInfoModel extends BaseModel
{
	public int orderId;
	public int providerId;
	public String providerCode;
	public int dqAcctState;
}
