/*
 * Login result: userId defaults to "0", token to "", and isSetValue marks that population was
 * attempted.
 */
package pelrino.cn.auth_v2.model;

import com.eltetor.core.BaseModel;

import java.util.Map;

public class LoginDataModel extends BaseModel {
	public String userId = "0";
	public String token = "";
	public boolean isSetValue=false;
	@Override
	public void setModelByJson(String jsonStr) {
		// Set before delegating, so it stays true even if parsing fails.
		isSetValue=true;
		super.setModelByJson(jsonStr);
	}
	
	@Override
	public void setModelByMap(Map contentMap) {
		isSetValue=true;
		super.setModelByMap(contentMap);
	}
}
