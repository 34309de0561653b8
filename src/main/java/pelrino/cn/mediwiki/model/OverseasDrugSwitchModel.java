/*
 * Carries a single int switch value for the overseas drug section, read from OVERSEAS_DRUG_SWITCH.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

public class OverseasDrugSwitchModel extends BaseModel {
	public int OVERSEAS_DRUG_SWITCH;
}
