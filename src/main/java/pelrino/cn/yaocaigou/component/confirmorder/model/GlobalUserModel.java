/*
 * Data model holding a user's id, name, identity and identityHide strings.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

public class GlobalUserModel extends BaseModel
{
	public int id;
	public String name;// 身份证姓名，此项为空则需要自己填写姓名
	public String identity;
	public String identityHide;
}
