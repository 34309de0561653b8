/*
 * Prepares the payment request for a one-product limit-sale order. The SB preference model
 * supplies consignee details to the inherited _paymentBusinessModel, and the product detail
 * supplies its single order line. Prices are the parsed quantity times the product price.
 * updateTotalNum rewrites quantities, getNeedPayAmount deducts the balance when chosen, and
 * setProviderQualification fills document fields from a qualification result. The static
 * getMaxAmount picks a purchase cap from the product's activity type.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceSBNetModel;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public class YCGConfirmOrderLimitsaleDataManager extends YCGConfirmOrderBaseDataManager
{
	public ProductDetail _promoteModel;
	public LoadPreferenceSBNetModel _preferenceSBNetModel;
	
	
	public YCGConfirmOrderLimitsaleDataManager()
	{
		super();
		// businessType is inherited from the base manager; this class fixes it to 6.
		businessType = 6;
	}

	/**
	 * 设置主台发来的默认支付请求model
	 * 
	 * @param model
	 */
	public void setLoadPreferenceSBNetModel(LoadPreferenceSBNetModel model)
	{
		_preferenceSBNetModel = model;

		// Reads the takeoverinfo declared on LoadPreferenceSBNetModel, which hides the base
		// model's field. Integer.valueOf throws NumberFormatException for a non-numeric id, such
		// as the default empty string.
		_paymentBusinessModel.takeoverid = Integer.valueOf(_preferenceSBNetModel.takeoverinfo.takeoverid);

		YCGGetPaymentIdReqModel.CustomerInfo customInfo = _paymentBusinessModel.customerInfo;

		customInfo.phone = _preferenceSBNetModel.takeoverinfo.phone;
		customInfo.customerName = _preferenceSBNetModel.takeoverinfo.consignee;
		customInfo.address = _preferenceSBNetModel.takeoverinfo.addressee;
		customInfo.postcode = _preferenceSBNetModel.takeoverinfo.postcode;

		// Whichever of the preference model and the product detail is set second copies
		// showFollowUpCert onto the product.
		if (_promoteModel != null)
		{
			_promoteModel.showFollowUpCert = model.showFollowUpCert;
		}
	}

	/**
	 * 设置秒杀商品model
	 * 
	 * @param productDetail
	 */
	public void setProductDetail(ProductDetail productDetail)
	{
		_promoteModel = productDetail;

		if (_preferenceSBNetModel != null)
		{
			_promoteModel.showFollowUpCert = _preferenceSBNetModel.showFollowUpCert;
		}

		// Clearing first keeps exactly one order line, for this product, starting at its minimum
		// amount.
		_paymentBusinessModel.wholeSaleOrderList.clear();

		YCGGetPaymentIdReqModel.WholeSaleOrderItem item = new YCGGetPaymentIdReqModel.WholeSaleOrderItem();
		item.wholeSaleId = _promoteModel.wholesaleid;
		item.amount = _promoteModel.minamount;
		_paymentBusinessModel.wholeSaleOrderList.add(item);
	}

	/**
	 * 给仓库或没有优惠券的流光留言的
	 * 
	 * @param wholesaleIdList
	 * @param remark
	 */
	@Override
	public void setProviderRemark(List<Integer> wholesaleIdList, String remark)
	{
		// The id list is ignored; the single remark applies to the whole order.
		_paymentBusinessModel.message = remark;
	}

	public void updateTotalNum(int num)
	{	
		// An empty list returns early. Otherwise every line gets the same quantity as a string,
		// e.g. num 3 becomes "3".
		if(CollectionUtil.isCollectionEmpty(_paymentBusinessModel.wholeSaleOrderList)) return;
		
		for (YCGGetPaymentIdReqModel.WholeSaleOrderItem orderItem : _paymentBusinessModel.wholeSaleOrderList)
		{
			orderItem.amount = String.valueOf(num);
		}
	}

	@Deprecated
	@Override
	public double getTotalPrice()
	{
		return calculateTotalPrice();
	}

	public ProductDetail getPromoteModel()
	{
		return _promoteModel;
	}

	@Override
	public double getNeedPayAmount()
	{
		double needPayAmount = 0;

		double balance = 0;

		if (_paymentBusinessModel.isUseBalance)
		{
			balance = _preferenceSBNetModel.balance;
		}

		// Balance is subtracted only when the request opts in, e.g. a total of 30.0 with a balance
		// of 12.0 gives 18.0. A result that DecimalUtil.isEltZero accepts is clamped to 0.
		needPayAmount = calculateTotalPrice() - balance;

		if (DecimalUtil.isEltZero(needPayAmount))
		{
			needPayAmount = 0;
		}

		return needPayAmount;
	}

	/**
	 * 计算总价
	 */
	private double calculateTotalPrice()
	{
		double totalPrice = 0;

		for (YCGGetPaymentIdReqModel.WholeSaleOrderItem item : _paymentBusinessModel.wholeSaleOrderList)
		{
			// Quantity strings are parsed with Double.valueOf, so a non-numeric amount throws, and
			// _promoteModel must be set. For example, amount "2" at price 15.5 adds 31.0.
			totalPrice += Double.valueOf(item.amount) * _promoteModel.price;
		}

		return totalPrice;
	}

	/**
	 * 根据动态判断优先使用的活动的累计购买数量,得出相应的计算单价数量
	 * 
	 * @param productDetail
	 */
	public static int getMaxAmount(ProductDetail productDetail)
	{
		// This value is returned for activity type -1, for any unlisted type, and on any
		// exception. In each branch an exception happens before the assignment, so the value is
		// kept.
		int amount = 9999;
		try
		{
			int acttype = Integer.parseInt(productDetail.activitytype);

			switch (acttype)
			{
			case -1:
				break;
			case 0:
				ProductDetail.CashBack cashBackModel = new ProductDetail.CashBack();
				cashBackModel.setModelByMap(productDetail.cashback);

				amount = cashBackModel.maxamount;
				
				break;

			case 1:
				amount = productDetail.bottomprice.maxamount;
				
				break;
			case 2:
				amount = productDetail.joinCarMap.maxAmount;
				break;
			}
		} catch (Exception e)
		{
			e.getStackTrace();
		}
		return amount;
	}


	/**
	 * Each field is written only when its source list is non-empty; otherwise the value from an
	 * earlier call stays. One product can land in both the report id list and the first-operate id
	 * list.
	 */
	@Override
	public void setProviderQualification(QualificationResultModel qualificationResultModel)
	{
		if (CollectionUtil.isCollectionNotEmpty(qualificationResultModel.companyQualifications))
		{
			_paymentBusinessModel.providerDoc = listToString(qualificationResultModel.companyQualifications, "、");
		}

		if (CollectionUtil.isCollectionNotEmpty(qualificationResultModel.productQualifications))
		{
			List<Integer> operateIdList = new ArrayList<Integer>();
			List<Integer> reportIdList = new ArrayList<Integer>();

			for (QualificationProductModel qualificationProductModel : qualificationResultModel.productQualifications)
			{
				if (qualificationProductModel.isDrugReportSelected)
				{
					reportIdList.add(qualificationProductModel.wholesaleId);
				}
				if (qualificationProductModel.isFirstOpreateSelected)
				{
					operateIdList.add(qualificationProductModel.wholesaleId);
				}
			}

			if (CollectionUtil.isCollectionNotEmpty(operateIdList))
			{
				_paymentBusinessModel.drugDoc = listToString(operateIdList, ",");
			}

			if (CollectionUtil.isCollectionNotEmpty(reportIdList))
			{
				_paymentBusinessModel.drugReport = listToString(reportIdList, ",");
			}
		}
	}
	
	public String getLimiteMessage()
	{
		// Null when either the preference model or its seckill part is missing.
		if (_preferenceSBNetModel != null && _preferenceSBNetModel.seckill != null)
		{
			return _preferenceSBNetModel.seckill.limitMessage;
		}
		return null;
	}

	public ProductDetail getProductDetail()
	{
		return _promoteModel;
	}
}
