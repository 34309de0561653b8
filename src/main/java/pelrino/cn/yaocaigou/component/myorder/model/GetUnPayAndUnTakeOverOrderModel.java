/*
 * Two counters, for unpaid and not-yet-taken-over orders, both starting at zero.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class GetUnPayAndUnTakeOverOrderModel extends BaseModel 
{
	public int unTakeOverNum = 0;
	public int unPayNum = 0;
}
