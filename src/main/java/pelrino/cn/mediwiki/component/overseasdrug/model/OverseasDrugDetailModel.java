/*
 * Holds the detail of one overseas drug: its name, description text, maker, place of production
 * and the indications it treats as id and name pairs.
 */
package pelrino.cn.mediwiki.component.overseasdrug.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OverseasDrugDetailModel extends BaseModel {
	public String drugName;
	public String description;
	public List<IndicationModel> indication;
	public String factoryName;
	public String prodPlace;
	
	public class IndicationModel extends BaseModel {
		public int indicationId;
		public String indicationName;
	}
}
