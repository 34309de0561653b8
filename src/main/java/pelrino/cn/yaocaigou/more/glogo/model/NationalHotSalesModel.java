package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

/**
 * Describes one named entry by its id, name and link.
 */
public class NationalHotSalesModel extends BaseModel
{
	public int id;
	public String name;
	public String url;
}
