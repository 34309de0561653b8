/*
 * One entry of the overseas drug list: a long drug id, the drug name, maker, place of production
 * and the diseases it is indicated for.
 */
package pelrino.cn.mediwiki.component.overseasdrug.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OverseasDrugListModel extends BaseModel {
	public List<IndicationModel> indications;
	public String factoryName;
	public String prodPlace;
	public long   drugId;
	public String drugName;
	
	public class IndicationModel extends BaseModel {
		public int diseaseId;
		public String diseaseName;
	}
}
