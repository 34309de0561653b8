/*
 * Carries a join outcome: a numeric state, reason text and user info.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.auth_v2.model.UserInfoModel;

public class JoinStoreSuccessResult extends BaseModel {
	public int state;
	public String reason;
	
	public UserInfoModel userInfo;
}
