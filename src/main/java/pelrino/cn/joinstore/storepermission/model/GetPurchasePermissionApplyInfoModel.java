/*
 * Response of getPurchasePermissionApplyInfo that drives the purchase permission application
 * screen. It carries toast and tip texts for each review stage, example image data, the permission
 * flag, the three- and four-element consistency check status and texts, the representative contact
 * in RepInfo, and the certificates as AuthorityCertificateModel entries.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GetPurchasePermissionApplyInfoModel extends BaseModel{
	
	public String storeCertToast;	// 财务、法务信息审核中未通过时,门店信息提交认证中,门店信息审核未通过
	public String idCertToast;		// 法人实名认证中未通过时
	public String topToast1;
	public String topToast2;
	public String topToast3;
	public String exampleUrl;		// 示例图片地址
	public String exampleName;		// 示例图片名称
	public boolean twiceCheck;		//判断是否第二次认证
	public String topImage;
	public String thirdTerminalCertToast;
	public String storeInfoToast;	//门店信息
	public String illegalWarn;		// 采购权限已被停用warning
	public int permission;			// 采购权限是否过期,1：空，2：开启,3:关闭
	
	public boolean allowFourMetaCheck; // 是否允许四个一致性申请
	
	//新增三个一致性	//-1：空，0：通过，1：不通过，2：待审核
	public int threeMetaStatus=-1;
	public boolean fourMetaFirst;//是否第一次认证
	public String fourMetaExplainText;//四个一致性第一次进入时说明text
	public String threeMetaExplainText;//三个一致性第一次进入时说明text
	public String fourMetaBottomText;
	public String threeMetaFailToast;//三个一致性不通过原因
	public String fourMetaFailToast;//四个一致性不通过原因
	
	public String threeMetaWaitToast;//三个一致性不待认证原因
	public RepInfo repInfo;
	/**
	 * 认证列表
	 */
	public List<AuthorityCertificateModel> certs;
	
	/**
	 * Nested model for repInfo, holding the contact's phone and name.
	 */
	public static class RepInfo extends BaseModel{
		public String rPhone;
		public String rName;
	}
	
	/**
	 * The state codes are not contiguous: only 0, 3, 4, 6 and 7 are defined, so 1, 2 and 5 have no
	 * constant here.
	 */
	public static final int AUTH_STATE_APPLY = 0; /* 未认证门店－未申请 */
	public static final int AUTH_STATE_CHECK = 3; /* 认证中 */
	public static final int AUTH_STATE_PRE_ACCESS = 4; // 预授信状态
	public static final int AUTH_STATE_REAPPLY_FINAL = 6; // 大额采购权限申请
	public static final int AUTH_STATE_REAPPLY = 7; // 大额采购认证中
}
