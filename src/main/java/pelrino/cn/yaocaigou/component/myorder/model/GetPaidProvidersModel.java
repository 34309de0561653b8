/*
 * Provider name, id and count, plus a selection flag that starts false.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class GetPaidProvidersModel extends BaseModel{
	public String name;
	public int providerId;
	public int num;
	
	public boolean isSelected = false;
}
