/*
 * Holds one provider's account-opening info; its text and flags drive what
 * InitAccountByOrderDetailLayout shows and enables.
 */
package pelrino.cn.joinstore.initaccount.model;

import com.eltetor.core.BaseModel;

public class OpenAcctInfoModel extends BaseModel {	
	
	public int providerId;//配送商id
	public String providerName; //配送商名称
	public String wa; //提示文案
	public String wa2; //第二条提示文案
	public String wa1;//提示文案，可用;分割为两段
	public boolean showQualificationBtn;
	public boolean showGoToOpenAcctBtn;
	public boolean showUploadBtn;
}
