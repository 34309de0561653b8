/*
 * A named group of provider names; members stays null until assigned.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DrugProviderFilterNetModel extends BaseModel{
	/**
	 * 组名
	 */
	public String groupName = "";
	/**
	 * 组成员
	 */
	public List<String> members;
}
