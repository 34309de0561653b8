/*
 * Store details returned by getDrugStoreInfo: certificate name, store and area ids, registered
 * address, company type, a status flag and a string-to-string type map.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.Map;

public class DrugStoreInfo extends BaseModel{
	public String certName;
	public int storeId;
	public int areaId;
	public String registerAddress;
	public int companyType;
	public boolean storeStatus;
	public Map<String, String> typeMap;
	
	
}
