package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

/**
 * Describes one nation entry by its id, name and link.
 */
public class NationCategoryModel extends BaseModel
{
	public int nationalId;
	public String name;
	public String url;
}
