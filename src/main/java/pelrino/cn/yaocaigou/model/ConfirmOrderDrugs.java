/*
 * Order-confirmation record for one drug offer, with descriptive text, wholesale terms and a list
 * of price tiers, all exposed through plain getters and setters. Each getter returns its field
 * directly, and each setter assigns the argument with no checks or conversion. Every string field
 * starts empty, while the tier list starts null until setWholesaleprices or a parser fills it.
 */
package pelrino.cn.yaocaigou.model;

import java.util.ArrayList;

import pelrino.cn.database.model.DBModelBase;

public class ConfirmOrderDrugs extends DBModelBase
{
	/**
	 * Quantities such as startamount, endamount, minamount and alreadysales are strings too, so
	 * numeric checks need parsing first; startamount, cashback and endamount reuse the names found
	 * on each ConfirmOrderArrayPrice tier.
	 */
	public String code="", message="", unit="", unitprice="",
			inncomponent="", drugimageurl="", routeid="", 
			manufacturer="", pack="", brief="", 
			drugname="", providername="",
			delivery_policy="", specification="", 
			wholesaleinstruction="", startamount="", cashback="",
			endamount="", alreadysales="", minamount="",
			wholesaletime="", wholesaleid="";
	/**
	 * Unlike the string fields this list has no initializer, so it is null on a fresh instance and
	 * must be checked before iterating.
	 */
	public ArrayList<ConfirmOrderArrayPrice> wholesaleprices;
	
	public String getAlreadysales() {
		return alreadysales;
	}
	public String getBrief() {
		return brief;
	}
	public String getCashback() {
		return cashback;
	}
	public String getCode() {
		return code;
	}
	public String getDelivery_policy() {
		return delivery_policy;
	}
	public String getDrugimageurl() {
		return drugimageurl;
	}
	public String getDrugname() {
		return drugname;
	}
	public String getEndamount() {
		return endamount;
	}
	public String getInncomponent() {
		return inncomponent;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getMessage() {
		return message;
	}
	public String getMinamount() {
		return minamount;
	}
	public String getPack() {
		return pack;
	}
	public String getProvidername() {
		return providername;
	}
	public String getRouteid() {
		return routeid;
	}
	public String getSpecification() {
		return specification;
	}
	public String getStartamount() {
		return startamount;
	}
	public String getUnit() {
		return unit;
	}
	public String getUnitprice() {
		return unitprice;
	}
	public String getWholesaleid() {
		return wholesaleid;
	}
	public String getWholesaleinstruction() {
		return wholesaleinstruction;
	}
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it are visible
	 * through this object.
	 */
	public ArrayList<ConfirmOrderArrayPrice> getWholesaleprices() {
		return wholesaleprices;
	}
	public String getWholesaletime() {
		return wholesaletime;
	}
	public void setAlreadysales(String alreadysales) {
		this.alreadysales = alreadysales;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCashback(String cashback) {
		this.cashback = cashback;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDelivery_policy(String delivery_policy) {
		this.delivery_policy = delivery_policy;
	}
	public void setDrugimageurl(String drugimageurl) {
		this.drugimageurl = drugimageurl;
	}
	public void setDrugname(String drugname) {
		this.drugname = drugname;
	}
	public void setEndamount(String endamount) {
		this.endamount = endamount;
	}
	public void setInncomponent(String inncomponent) {
		this.inncomponent = inncomponent;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMinamount(String minamount) {
		this.minamount = minamount;
	}
	public void setPack(String pack) {
		this.pack = pack;
	}
	public void setProvidername(String providername) {
		this.providername = providername;
	}
	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public void setStartamount(String startamount) {
		this.startamount = startamount;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	public void setWholesaleid(String wholesaleid) {
		this.wholesaleid = wholesaleid;
	}
	public void setWholesaleinstruction(String wholesaleinstruction) {
		this.wholesaleinstruction = wholesaleinstruction;
	}
	/**
	 * Keeps the given reference without copying; passing null leaves the tier list null.
	 */
	public void setWholesaleprices(
			ArrayList<ConfirmOrderArrayPrice> wholesaleprices) {
		this.wholesaleprices = wholesaleprices;
	}
	public void setWholesaletime(String wholesaletime) {
		this.wholesaletime = wholesaletime;
	}
}
