/*
 * Adds commonName to the search parameters; CMMarketSearch clears it unless it equals searchkey.
 */
package pelrino.cn.yaocaigou.cmmarket.search.model;

import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;

public class CMSearchParamModel extends YCGSearchParamModel {
	public String commonName;
	
	public CMSearchParamModel() {
		super();
	}
}
