package pelrino.cn.mywealth.mycredit.model;

import com.eltetor.core.BaseModel;

/**
 * 检验兑换 “优惠券”相关权限
 */
public class VerifyCouponExchangePrivilegeModel extends BaseModel{
	/** 是否有兑换权限 */
	public boolean hasExchangePrivilege;
	/** 权限不足时候的提示语 */
	public String message = "";
}
