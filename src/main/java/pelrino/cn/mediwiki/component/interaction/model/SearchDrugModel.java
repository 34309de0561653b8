/*
 * Holds one drug, either a search result or a slot in the list of drugs to check.
 */
package pelrino.cn.mediwiki.component.interaction.model;

import com.eltetor.core.BaseModel;

public class SearchDrugModel extends BaseModel {

	public String tradeName;
	public String matterName;
	public String id;
	/**
	 * Selects the remove action when the slot's icon is tapped.
	 */
	public boolean isAdd = false;

}
