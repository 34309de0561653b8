/*
 * A subject linked to a drug, with id, name, two type codes and attributes. The attribute list
 * starts empty rather than null.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class AboutSubjectModel extends BaseModel{
	public long id;
	public String name;
	public int type;
	public int drugType;
	public List<AttributesModel> attributes = new ArrayList<AttributesModel>();
	
}
