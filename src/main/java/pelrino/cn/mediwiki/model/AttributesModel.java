/*
 * One named attribute whose value is a list of strings, so one name can carry several entries.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class AttributesModel extends BaseModel{
	public String name;
	public List<String> value;
}
