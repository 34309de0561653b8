/*
 * A trade drug entry with id, name, a type code that defaults to 10, and attributes that start as
 * an empty list.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TradeDrugsModel extends BaseModel{
	public long id;
	public String name;
	public int drugType = 10;
	public List<AttributesModel> attributes = new ArrayList<AttributesModel>();
}
