/*
 * Response model that showTempLicience and saveExpressRelatedInfo parse into: two certification
 * flags, store name and address, licence images and missing-licence text.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CertificateInfo extends BaseModel {
	
	public int gsp_certification;
	public int whole_certification;
	public String pharmacyName;
	public String pharmacyAddress;
	public List<DrugstorePic> licienceList;
	public String lackLicience;
}
