/*
 * Describes a two-level catalog: a version number plus top-level groups, each holding a list of
 * named subcategories.
 */
package pelrino.cn.mediwiki.component.illnessclassify.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class IllnessClassifyModel extends BaseModel{
	public int version;
	public List<FirClassifyModel> catalog;
	
	
	public static class SubClassifyModel extends BaseModel{
		public String name;
	}
	
	public static class FirClassifyModel extends BaseModel{
		public String name;
		public List<SubClassifyModel> children;
	}
}
