/*
 * Model that holds a list of BusinessScope entries in BUSINESS_SCOPE.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class BusinessScopeListModel extends BaseModel {
	/**
	 * 经营范围列表
	 */
	public List<BusinessScope> BUSINESS_SCOPE;
}
