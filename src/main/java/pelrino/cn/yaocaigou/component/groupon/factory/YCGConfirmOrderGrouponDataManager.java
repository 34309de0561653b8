/*
 * Holds the state of a group-buy confirm-order screen and fills the payment request inherited in
 * _paymentBusinessModel. setLoadPreferenceModel must run first: it stores the preload model,
 * builds the order item list and receiver details, and computes totalPrice. Every getter and
 * updater that reads loadPreference or the item list depends on that call. updateTotalNumber later
 * rewrites the quantities and the total, and getNeedPayAmount subtracts the account balance from
 * that total when the payment model says to use it.
 */
package pelrino.cn.yaocaigou.component.groupon.factory;

import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel.WholeSaleOrderItem;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel.LoadPreferenceTeamBuyDrugInfo;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel.LoadPreferenceTeamBuyInfo;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel.PackageInfo;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public class YCGConfirmOrderGrouponDataManager extends YCGConfirmOrderBaseDataManager{

	/**
	 * This is the raw, unrounded sum; getTotalPrice rounds it, but getNeedPayAmount subtracts from
	 * the raw value.
	 */
	public double totalPrice = 0;

	public LoadPreferenceForTeamBuyModel loadPreference;
	
	public YCGConfirmOrderGrouponDataManager() {
		// 13 is the business type for this flow, matching the value ViewCreatHelper passes to
		// YCGPaymentManager.startPay.
		businessType = 13;
	}
	
	/**
	 * For example, a total of 100 with balance use on and a balance of "30.5" gives 69.5. With
	 * balance use off, the full total is returned.
	 */
	@Override
	public double getNeedPayAmount() {
		double needPay;
		double tempBalance = 0.0;
		// A balance string that is not numeric makes Double.parseDouble throw a
		// NumberFormatException here.
		if(_paymentBusinessModel.isUseBalance)
			tempBalance = Double.parseDouble(loadPreference.balance);
		needPay = totalPrice - tempBalance;
		
		// Any amount that DecimalUtil.isEltZero reports true for is returned as exactly 0.0.
		if(DecimalUtil.isEltZero(needPay)){
			needPay = 0.0;
		}
		return needPay;
	}

	/**
	 * When a list is empty its fields are left as they were, so values set by an earlier call
	 * remain.
	 */
	@Override
	public void setProviderQualification(QualificationResultModel model) {
		if(CollectionUtil.isCollectionNotEmpty(model.companyQualifications)){
			_paymentBusinessModel.providerDoc = listToString(model.companyQualifications, "、");
		}
		if(CollectionUtil.isCollectionNotEmpty(model.productQualifications)){
			List<Integer> selectedFirstOpreateIds = new ArrayList<Integer>();
			List<Integer> selectedDrugReportIds = new ArrayList<Integer>();
			
			// A product with both flags set puts its wholesaleId into both lists; ids keep the
			// input order, e.g. "12,15".
			for (QualificationProductModel productQualificationModel : model.productQualifications)
			{
				if(productQualificationModel.isDrugReportSelected)
					selectedDrugReportIds.add(productQualificationModel.wholesaleId);
				if(productQualificationModel.isFirstOpreateSelected)
					selectedFirstOpreateIds.add(productQualificationModel.wholesaleId);
			}

			if(CollectionUtil.isCollectionNotEmpty(selectedFirstOpreateIds)){
				_paymentBusinessModel.drugDoc = listToString(selectedFirstOpreateIds, ",");
			}
			if(CollectionUtil.isCollectionNotEmpty(selectedDrugReportIds)){
				_paymentBusinessModel.drugReport = listToString(selectedDrugReportIds, ",");
			}
			
		}
	}

	@Override
	public void setProviderRemark(List<Integer> selectedProducts, String remark) {
		_paymentBusinessModel.message = remark;		
	}
	
	/**
	 * Rounding happens only on read, so totalPrice itself stays unrounded.
	 */
	@Override
	public double getTotalPrice() {
		return DecimalUtil.roundMoney(totalPrice);
	}

	/**
	 * Like getProviderInfo, this needs setLoadPreferenceModel to have run first, otherwise
	 * loadPreference is null.
	 */
	public LoadPreferenceTeamBuyDrugInfo getDrugInfo(){
		return loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo;
	}

	public LoadPreferenceTeamBuyInfo getProviderInfo(){
		return loadPreference.loadPreferenceTeamBuyInfo;
	}
	
	public void setLoadPreferenceModel(LoadPreferenceForTeamBuyModel model) {

		loadPreference = model;
		
		// Clearing first means a second call replaces the items instead of adding to them.
		_paymentBusinessModel.wholeSaleOrderList.clear();
		
		// With no package list there is one order item priced at the drug's own price, e.g. an
		// amount of 3 at "12.50" gives 37.5.
		if(CollectionUtil.isCollectionEmpty(loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo.packageinfo)){
			WholeSaleOrderItem itemModel = new WholeSaleOrderItem();
			
			int amount = loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo.amount;
			itemModel.amount = amount + "";
			
			itemModel.wholeSaleId = loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo.wholesaleid
					+ "";
			_paymentBusinessModel.wholeSaleOrderList.add(itemModel);
			// Assigned here; the package branch starts from zero and sums each package.
			totalPrice = amount * Double.parseDouble(loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo.price);
		}else{
			// Each package adds its own quantity times its own price, e.g. (2 × "10.00") + (1 ×
			// "5.50") gives 25.5.
			totalPrice = 0;
			for(PackageInfo info: loadPreference.loadPreferenceTeamBuyInfo.loadPreferenceTeamBuyDrugInfo.packageinfo){
				WholeSaleOrderItem itemModel = new WholeSaleOrderItem();
				itemModel.wholeSaleId = info.wholesaleId + "";
				itemModel.amount = info.drugAmount + "";
				_paymentBusinessModel.wholeSaleOrderList.add(itemModel);
				
				totalPrice += info.drugAmount*Double.parseDouble(info.drugPrice); 
			}
		}
		
		
		// 收货信息
		_paymentBusinessModel.takeoverid = loadPreference.takeoverinfo.takeoverid;
		// The receiver fields are copied from takeoverinfo in both branches, so takeoverinfo must
		// be non-null.
		_paymentBusinessModel.customerInfo.phone = loadPreference.takeoverinfo.phone;// 手机
		_paymentBusinessModel.customerInfo.customerName = loadPreference.takeoverinfo.consignee;// 名字
		_paymentBusinessModel.customerInfo.address = loadPreference.takeoverinfo.addressee;// 地址
		_paymentBusinessModel.customerInfo.postcode = loadPreference.takeoverinfo.postcode;// 邮编
	}

	/**
	 * Every item gets the same quantity, and totalPrice becomes totalNum times the top-level drug
	 * price, e.g. 4 × "12.50" = 50.0. An empty item list leaves both unchanged.
	 */
	public void updateTotalNumber(int totalNum){
		if(CollectionUtil.isCollectionEmpty(_paymentBusinessModel.wholeSaleOrderList))
			return;
		for(WholeSaleOrderItem orderItem: _paymentBusinessModel.wholeSaleOrderList){
			orderItem.amount = totalNum + "";
			double amount = Double.parseDouble(orderItem.amount);
			// Each pass overwrites the total rather than adding to it, so the item count does not
			// change the result.
			totalPrice = amount * Double.parseDouble(getDrugInfo().price);
		}
		
	}
}
