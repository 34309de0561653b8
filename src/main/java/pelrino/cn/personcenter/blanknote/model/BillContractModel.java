/*
 * Deprecated holder for a loan contract's reading and download addresses.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@Deprecated
public class BillContractModel extends BaseModel {

	/**
	 * 协议读取URL
	 */
	public String loanContractUrl;
	
	/**
	 * 协议下载URL
	 */
	public String loanContractDownloadUrl;
}
