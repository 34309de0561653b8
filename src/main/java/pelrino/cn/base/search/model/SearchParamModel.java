package pelrino.cn.base.search.model;

import com.eltetor.core.BaseModel;

/**
 * 搜索参数model
 */
public class SearchParamModel extends BaseModel{
	/**搜索关键字*/
	public String searchText = "";
}
