/*
 * Result of the confirm-order call; success stays -1 until another value is set.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * 确认接单接口返回model
 */
public class OrderTakeOverResponse extends DBModelBase{

	public int success = -1;
	

}
