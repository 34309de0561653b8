/*
 * CM market search response type, adding no fields to its parent.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.model;

import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;

public class CMSearchResultModel extends GetWholesaleListByTypeNetModel
	{

	}
