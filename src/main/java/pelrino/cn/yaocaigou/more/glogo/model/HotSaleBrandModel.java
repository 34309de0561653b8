/*
 * Describes one brand with id and name, plus link and background text.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

public class HotSaleBrandModel extends BaseModel
{
	public int brandId;
	public String name;
	/**
	 * Both strings default to empty text, not null.
	 */
	public String url = "";
	public String background = "";
}
