/*
 * Reply to a barcode lookup, giving the drug's long id and its cn_name.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

public class GetDrugInfoByBarcodeModel extends BaseModel{
	public long id;
	public String cn_name;
}
