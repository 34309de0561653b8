/*
 * Carries a verification state code, its description and the real name.
 */
package pelrino.cn.auth_v2.model;

import com.eltetor.core.BaseModel;

public class VerifyStateModel extends BaseModel{

	/**
	 * 验证状态
	 */
	public int verifystate;
	
	/*
	 * 状态描述
	 */
	public String statedesc;
	
	/**
	 * 真实姓名
	 */
	public String realname;

}
