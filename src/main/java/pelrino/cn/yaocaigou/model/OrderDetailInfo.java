/*
 * Holds one ordered item's display fields as strings, with a plain getter and setter for each:
 * amount, unit, price, current price, cashback, image URL, supplier, manufacturer, item id, name
 * and delivery policy.
 */
package pelrino.cn.yaocaigou.model;

import pelrino.cn.database.model.DBModelBase;

/**
 * Every field starts as an empty string, so a getter returns null only after null has been stored.
 */
public class OrderDetailInfo extends DBModelBase {
	public String amount="";
	public String unit="";
	public String price="";
	public String drugimageurl="";
	public String providername="";
	public String manufacturer="";
	public String cashback="";
	public String currentprice="";
	/**
	 * The item id is kept as a string, so any numeric use needs parsing first.
	 */
	public String wholesaleid="";
	public String drugname="";
    public String delivery_policy="";

	public String getAmount() {
		return amount;
	}

	public String getCashback() {
		return cashback;
	}

	public String getCurrentprice() {
		return currentprice;
	}
	
	/**
	 * Reads delivery_policy. Its accessor pair uses the camel-case name DeliveryPolicy, unlike the
	 * other pairs, which follow the field names.
	 */
	public String getDeliveryPolicy() {
		return delivery_policy;
	}

	public String getDrugimageurl() {
		return drugimageurl;
	}

	public String getDrugname() {
		return drugname;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getPrice() {
		return price;
	}

	public String getProvidername() {
		return providername;
	}

	public String getUnit() {
		return unit;
	}

	public String getWholesaleid() {
		return wholesaleid;
	}

	/**
	 * Each setter stores the value exactly as passed, with no trimming, parsing or null check.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCashback(String cashback) {
		this.cashback = cashback;
	}

	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}
	
	public void setDeliveryPolicy(String delivery_policy) {
		this.delivery_policy = delivery_policy;
	}

	public void setDrugimageurl(String drugimageurl) {
		this.drugimageurl = drugimageurl;
	}

	public void setDrugname(String drugname) {
		this.drugname = drugname;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProvidername(String providername) {
		this.providername = providername;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWholesaleid(String wholesaleid) {
		this.wholesaleid = wholesaleid;
	}


}
