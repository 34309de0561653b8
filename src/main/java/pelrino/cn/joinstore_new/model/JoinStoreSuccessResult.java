package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaocaigou.model.HasProvidersModel;

/**
 * Reply to a successful join; hasProvidersInfo may be null.
 */
public class JoinStoreSuccessResult extends BaseModel {
	public String storename; //string 加盟成功返回的门店名称
	public String storeid;	//string 加盟成功返回的门店id
	public int success;
	public int type;	//int 是否绑定成功,成功返回1, 不成功返回0
	public int wholesaleposition;//加盟完成销售代表接口
	public HasProvidersModel hasProvidersInfo;	//bangWithProvider字段为1时，有该字段
	public String inviteCode;
}
