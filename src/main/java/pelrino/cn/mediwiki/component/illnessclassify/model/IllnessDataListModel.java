/*
 * Holds a named list of entries, each with a numeric id, display name and numeric type.
 */
package pelrino.cn.mediwiki.component.illnessclassify.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class IllnessDataListModel extends BaseModel{
	public String name;
	public List<IllnessDataModel> list;

	public static class IllnessDataModel extends BaseModel{
		public int id;
		public String name;
		public int type;
	}
}
