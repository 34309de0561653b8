/*
 * Input to saveExpressRelatedInfo, which copies each of these five fields into a request entry
 * under the same name.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

public class ExpressReqModel extends BaseModel {
	public int drugstore_branch_id; //部门id
	public String express_company; //物流公司
	public String express_number; //物流单号
	public String img_url; //物流图片凭证上传后返回的dbUrl
	public int provider_id;
}
