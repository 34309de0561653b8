/*
 * Deprecated database row pairing an order id with a last-remind time, both starting at zero.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import pelrino.cn.database.model.DBModelBase;

/**
 *订单列表已提醒发货列表
 */
@Deprecated
public class RemindHistoryDBModel extends DBModelBase
{
	public int orderid = 0;
	public Long lastRemindTime = 0L;
}
