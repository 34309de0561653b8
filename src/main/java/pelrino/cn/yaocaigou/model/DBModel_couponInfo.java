/*
 * Coupon entry with a title, price and count, defaulting to empty, 0 and 0.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class DBModel_couponInfo extends DBModelBase{

	public String coupontitle="";
	public double couponprice = 0;
	public int couponcount = 0;
}
