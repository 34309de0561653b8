/*
 * Describes one category entry with an id, name and link, plus an add-more flag.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

public class CategoryModel extends BaseModel
{
	public int categoryId;
	public String name;
	public String url;
	/**
	 * Starts false unless a caller or the parser sets it.
	 */
	public boolean isAddMore = false;
}
