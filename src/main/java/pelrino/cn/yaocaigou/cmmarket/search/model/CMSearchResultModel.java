/*
 * Result type for market search requests; it adds nothing to the wholesale list response model.
 */
package pelrino.cn.yaocaigou.cmmarket.search.model;

import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;

public class CMSearchResultModel extends GetWholesaleListByTypeNetModel {

	public CMSearchResultModel() {
		super();
	}
}
