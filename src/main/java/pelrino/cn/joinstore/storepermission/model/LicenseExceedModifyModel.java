/*
 * Response of getCoreCertsLackInfo: the certificates still to fill in, plus a tip text.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 核心药品证件过期更新model
 */
public class LicenseExceedModifyModel extends BaseModel {

    public List<LicenseCertModel> allCerts;	//需要填写证件列表

	public String tips;	//tips

}
