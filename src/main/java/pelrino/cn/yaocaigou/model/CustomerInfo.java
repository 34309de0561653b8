/*
 * Customer contact and delivery fields, all strings defaulting to empty.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class CustomerInfo extends DBModelBase
{
	public String  customerName = "", phone = "", address = "",
			takeoverid = "", postcode = "";
}
