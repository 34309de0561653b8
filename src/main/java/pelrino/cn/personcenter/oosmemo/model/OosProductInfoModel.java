/*
 * Product record that getDrugInfoList and upsertWsNoteDetail send through toMap and also read back
 * as their response. Its drugs field nests further records of the same type.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class OosProductInfoModel extends BaseModel {
	
	public String factory = "";
	public String approval = "";
	public String name = "";
	public String specification = "";
	public String logo = "";
	public String barcode = "";
	public int drugId;
	public int matched;
	public int num;
	public int exists;
	public List<OosProductInfoModel> drugs;
}
