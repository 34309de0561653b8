/*
 * Base class for search parameter models, with an item-list size that starts at zero.
 */
package pelrino.cn.base.search.core;

import com.eltetor.core.BaseModel;

/**
 * 所以search类搜索的param的Model 都要继承此类
 */
public class BaseSearchParamModel extends BaseModel
{
	public int itemListSize = 0;
}
