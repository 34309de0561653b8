/*
 * Address record with phone, consignee and addressee strings, all empty by default.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_Address extends DBModelBase
{
	public String phone = "", consignee = "", addressee = "";
}
