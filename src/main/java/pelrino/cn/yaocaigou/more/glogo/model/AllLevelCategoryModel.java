/*
 * Describes one category with its id and name, plus a nested list of third-level child categories,
 * each carrying its own id, name and link.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class AllLevelCategoryModel extends BaseModel{

	public int categoryId;
	public String name;
	public List<ThirdLevelCategoryModel> thirdLevelCategory;
	
	
	public static class ThirdLevelCategoryModel extends BaseModel{
		public int categoryId;
		public String name;
		public String url;
	}
}
