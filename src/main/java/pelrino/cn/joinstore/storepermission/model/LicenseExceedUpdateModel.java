/*
 * Response of getCoreCertsInfo for the core certificate expiry screen. It carries store name and
 * address, the dialog flag, the audit status, the representative contact, a top tip, the
 * certificate list and whether every entry is complete. The EXTRA_* strings are keys for passing
 * values between screens.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 核心药品证件过期更新主model
 * */
public class LicenseExceedUpdateModel extends BaseModel{
	
	public String pharmacyName; //门店名称
	public String pharmacyAddress; //门店地址
	public int picDealFlag; //是否弹框  0 不弹 否则弹

	public int auditStatus; //-1: 空，0:未首次认证，1：待核心证更新，2：待核心证审核，3：通过，4：不通过
	public String repName; //云运维代表名字
	public String repPhone; //云运维联系方式

	public String topTip; //核心药品上部tips

	public List<LicenseCertModel> allCerts; //证件列表

	public boolean storeVerify; //true 代表已拍照+录入证件，false代表有未填写项

	public static final String EXTRA_DIALOG_ENTER_SOURCE = "EXTRA_DIALOG_ENTER_SOURCE";

	/**
	 * Its value matches AuthorityCertificateModel.EXTRA_AUTHORITY_CERTIFICATE, not the constant's
	 * own name.
	 */
	public static final String EXTRA_MODIFY_LICENSE_MODEL = "EXTRA_AUTHORITY_CERTIFICATE"; //核心药品修改证件传参统一key

	public static final String EXTRA_MODIFY_LICENSE_AUTH_STATUS = "EXTRA_MODIFY_LICENSE_AUTH_STATUS"; // 认证状态传参key

	public static final String EXTRA_MODIFY_LICENSE_AUTH_TYPE = "EXTRA_MODIFY_LICENSE_AUTH_TYPE"; // 采购 证件type
}
