/*
 * Describes the filter choices for the overseas drug list. Indications are grouped under
 * classifications, each with an id, a name and its own indications, next to plain lists of factory
 * names and places of production.
 */
package pelrino.cn.mediwiki.component.overseasdrug.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OverseasDrugConditionModel extends BaseModel {
	public List<ClassifiModel> indications;
	public List<String> factoryNames;
	public List<String> prodPlaces;
	
	public class ClassifiModel extends BaseModel {
		public int classificationId;
		public String classificationName;
		public List<IndicationModel> indications;
		
		public class IndicationModel extends BaseModel {
			public int indicationId;
			public String indicationName;
		}
	}
}
