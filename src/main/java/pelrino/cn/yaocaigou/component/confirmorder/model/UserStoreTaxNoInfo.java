/*
 * Data model of a store's invoice and tax details: tax number, bank account, picture contact
 * fields and store title, with invoice_type defaulting to "3".
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

/**
 * 图片类型税号证明,扩展一个营业执照返回字段
 */
public class UserStoreTaxNoInfo extends BaseModel
{
	public int taxFlag;
	public String bankCardNum = "";
	public String bankName = "";
	public String dbPicUrl = "";
	public String invoice_type = "3";
	public int isEInvoice = 1;
	public String picAddress = "";
	public String picName = "";
	public String picPhone = "";
	public String picUrl = "";
	public String taxNo = "";
	public String storeAddress = "";
	public String storeTitle = "";
}
