/*
 * CM market search parameter type, adding no fields to YCGSearchParamModel.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.model;

import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class CMSearchParamModel extends YCGSearchParamModel
	{

	}
