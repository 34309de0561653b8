/*
 * Holds the receiving account used for recharging: holder name, large-amount branch number, card
 * number and branch name.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

public class WsAcountModel extends BaseModel {
	public String bankCertName;// 账号户名
	public String branchNo;// 大额行号
	public String bankCardNo;// 汇款账号
	public String branchName;// 开户行名
}
