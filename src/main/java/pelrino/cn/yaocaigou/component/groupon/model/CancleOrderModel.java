/*
 * Result of the group-buy cancel request; the order list is refreshed only when success is true.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

public class CancleOrderModel extends BaseModel{

	/**
	 * 是否成功
	 */
	public boolean success; 
	/**
	 * 提示消息
	 */
	public String message;
}
