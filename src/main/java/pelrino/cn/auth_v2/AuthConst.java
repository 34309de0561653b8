/*
 * Groups integer codes for authorization status, monthly-settlement participation, user position
 * and join-store type. Each group starts at 0, and values are unique within a group but repeat
 * across groups, so a code only has meaning alongside its group.
 */
package pelrino.cn.auth_v2;

/**
 * @Description: 登录相关记录
 */
public final class AuthConst {
	/**赋码状态：未申请。客户未申请，需要由第三方拉起赋码界面**/
	public static final int CON_STATUS_Notapply=0;
	/**赋码状态：赋码成功**/
	public static final int CON_STATUS_audited = 1;
	/**赋码状态：已拒绝（赋码失败）**/
	public static final int CON_STATUS_notpass = 2;
	/**赋码状态：申请中。客户已申请正在审核，但是尚未审核完成**/
	public static final int CON_STATUS_PendingAudit=3;
	
	/**是否参与月结：不参与*/
	public static final int MONTH_PAY_NOT_INVOLVE = 0;
	/**是否参与月结：参与，但未激活*/
	public static final int MONTH_PAY_UN_ACTIVATION = 1;
    /**是否参与月结：参与，已激活*/
	public static final int MONTH_PAY_ACTIVATION = 2;
	
	/**职位：未知*/
	public static final int POSITION_UNKNOWN = 0;
	/**职位：单体药店(店长或货到付款员工)*/
	public static final int POSITION_SINGLE = 1;
	/**职位：连锁药店*/
	public static final int POSITION_CHAIN = 2;
	
	/**加入门店类型: 连锁分店*/
	public static final int JOIN_STORE_TYPE_CHAIN_STORE = 0;
	/**加入门店类型: 单体药店*/
	public static final int JOIN_STORE_TYPE_SINGLE_STORE = 1;
	/**加入门店类型: 连锁总店*/
	public static final int JOIN_STORE_TYPE_CHAIN_HEADOFFICE = 2;
	
	/**
	 * Instances carry no state; every member is a static constant.
	 */
	public AuthConst() {
	}

}
