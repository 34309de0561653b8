/*
 * Holds one provider name used when filtering drug providers.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class DrugProviderFilterModel extends BaseModel{
	/**
	 * 供应商名称
	 */
	public String drugProviderName;
}
