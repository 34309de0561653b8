/*
 * One wholesale price tier held as strings: a price, a start and end amount, and a cashback value.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

public class ConfirmOrderArrayPrice extends DBModelBase
{
	/**
	 * All four values start empty and are strings, so callers must parse them before any
	 * arithmetic or comparison.
	 */
	public String price="",startamount="",cashback="",endamount="";

	public String getCashback() {
		return cashback;
	}

	public String getEndamount() {
		return endamount;
	}

	public String getPrice() {
		return price;
	}

	public String getStartamount() {
		return startamount;
	}

	public void setCashback(String cashback) {
		this.cashback = cashback;
	}

	public void setEndamount(String endamount) {
		this.endamount = endamount;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStartamount(String startamount) {
		this.startamount = startamount;
	}
}
