/*
 * Holds an integer success code and a message string that starts empty rather than null.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class DeleteWholesaleOrderModel extends BaseModel{
	public int success;
	public String msg = "";
}
