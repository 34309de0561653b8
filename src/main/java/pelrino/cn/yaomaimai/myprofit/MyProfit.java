package pelrino.cn.yaomaimai.myprofit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收益：收益汇总（扫码、晒单、总收益、待支付）及奖励订单列表，列表中每项为一条扫码奖励记录
 */
public class MyProfit implements Serializable {
	public String productName;
	public String scanTime;
	public String amount;
	public String fee;
	public String state;
	public String note;
	public String s_auditime;
	public String outwareid;
	public String paytime;
	public String auditstatus;
	public String unitprice;
	public String reason;
	public String logo;
	public ArrayList<String> logos;
	public String saomaIncome;
	public String totalIncome;
	public String unpayPrice;
	public String shaidanIncome;
	public ArrayList<MyProfit> myProfitList;

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setS_auditime(String s_auditime) {
		this.s_auditime = s_auditime;
	}

	public void setOutwareid(String outwareid) {
		this.outwareid = outwareid;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogos(ArrayList<String> logos) {
		this.logos = logos;
	}

	public String getSaomaIncome() {
		return saomaIncome;
	}

	public void setSaomaIncome(String saomaIncome) {
		this.saomaIncome = saomaIncome;
	}

	public String getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public void setUnpayPrice(String unpayPrice) {
		this.unpayPrice = unpayPrice;
	}

	public String getShaidanIncome() {
		return shaidanIncome;
	}

	public void setShaidanIncome(String shaidanIncome) {
		this.shaidanIncome = shaidanIncome;
	}

	public ArrayList<MyProfit> getMyProfitList() {
		return myProfitList;
	}

	public void setMyProfitList(ArrayList<MyProfit> myProfitList) {
		this.myProfitList = myProfitList;
	}

}
