/*
 * Describes the medicine classification catalog response: a version number and a two-level tree of
 * first-level categories, each holding named subcategories.
 */
package pelrino.cn.mediwiki.component.medicineclassify.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MedicineClassifyModel extends BaseModel {
	public int version;
	public List<FirClassifyModel> catalog;
	
	public static class FirClassifyModel extends BaseModel {
		public String name;
		public List<SubClassifyModel> children;
	}
	
	public static class SubClassifyModel extends BaseModel {
		public String name;
	}
}
