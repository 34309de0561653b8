/*
 * Holds a medicine list response for one category name; each medicine has an id, a type, a name
 * and attributes that map one name to several string values.
 */
package pelrino.cn.mediwiki.component.medicineclassify.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class MedicineDataListModel extends BaseModel {
	public String name;
	public List<MedicineModel> list;
	
	public static class MedicineModel extends BaseModel {
		public int id;
		public int type;
		public String name;
		public List<NameValue> attributes;
		
		public static class NameValue extends BaseModel {
			public String name;
			public List<String> value;
		}
	}
}
