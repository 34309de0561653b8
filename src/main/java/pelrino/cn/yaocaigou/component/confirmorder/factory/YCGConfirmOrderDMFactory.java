/*
 * Singleton that keeps the preference model given to setData and hands out order data managers by
 * type code. For WHOLESALE it creates or adopts a wholesale manager, gives it the model, and
 * builds a cash-back manager seeded with the wholesale total. notifyValueUpdates later moves
 * coupon and provider prices from wholesale into cash-back and copies the cash-back amounts back.
 * setData calls releaseAll first, so managers built for an earlier model are dropped.
 */
package pelrino.cn.yaocaigou.component.confirmorder.factory;

import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceSBNetModel;

public class YCGConfirmOrderDMFactory
{
	public static final YCGConfirmOrderDMFactory mInstance = new YCGConfirmOrderDMFactory();
	public LoadPreferenceBSV3NetModel loadPreferenceBSModel;

	public static final int WHOLESALE = 0;
	public static final int LIMIT_SALE = 1;
	public static final int WHOLESALE_ITEM = 2;
	public static final int CASH_BACK = 3;
	public YCGConfirmOrderWholesaleDataManager wholesaleDM;
	public YCGConfirmOrderCashBackDataManager cashBackDataManager;

	
	/**
	 * Reuses an existing cash-back manager but always re-runs initData. wholesaleDM must already
	 * be set, and both callers ensure it.
	 */
	private void generateCashBack()
	{
		if (cashBackDataManager == null)
			cashBackDataManager = new YCGConfirmOrderCashBackDataManager();
		
		cashBackDataManager.initData(loadPreferenceBSModel);
		cashBackDataManager.setTotalPrice(wholesaleDM.getTotalPrice());
	
	}

	public static YCGConfirmOrderDMFactory getInstance()
	{
		return mInstance;
	}
	
	/**
	 * Returns null for any type other than the four constants; dm is read only for WHOLESALE.
	 */
	public IDataManager getDataManager(int type, IDataManager dm)
	{
		IDataManager iDataManager = null;

		switch (type)
		{
		case WHOLESALE:
			// An exception here is only printed, so the returned manager may lack its model or its
			// cash-back partner.
			try
			{
				if (dm == null)
				{
					wholesaleDM = new YCGConfirmOrderWholesaleDataManager();
				} else
				{
					wholesaleDM = (YCGConfirmOrderWholesaleDataManager) dm;
				}

				wholesaleDM.setLoadPreferenceSBNetModel(loadPreferenceBSModel);

				generateCashBack();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			iDataManager = wholesaleDM;
			break;
			
		case WHOLESALE_ITEM:
			iDataManager = WholesaleItemDataManager.getInstance(loadPreferenceBSModel);
			break;
		case LIMIT_SALE:
			// A new instance is made on each call and not cached. The cast requires the stored
			// model to be a LoadPreferenceSBNetModel at runtime.
			iDataManager = new YCGConfirmOrderLimitsaleDataManager();
			((YCGConfirmOrderLimitsaleDataManager) iDataManager)
					.setLoadPreferenceSBNetModel((LoadPreferenceSBNetModel) loadPreferenceBSModel);
			break;
		case CASH_BACK:
			// A manager made fresh here is neither stored in the field nor initialised.
			iDataManager = cashBackDataManager == null ? new YCGConfirmOrderCashBackDataManager() : cashBackDataManager;
			break;
		}

		return iDataManager;
	}

	/**
	 * 获取默认的支付model, 不与dataManager相关联
	 */
	public LoadPreferenceBSV3NetModel getLoadPreferenceBSModel()
	{
		return loadPreferenceBSModel;
	}

	/**
	 * 当有变量值变化的通知，用于更新dataManager中的支付值
	 */
	public void notifyValueUpdates()
	{
		// Building cash-back needs wholesaleDM, so it is only built once WHOLESALE has been
		// requested.
		if (this.cashBackDataManager == null && wholesaleDM != null)
			generateCashBack();
		
		// Past this check cashBackDataManager is non-null, because generateCashBack above assigns
		// it whenever wholesaleDM exists.
		if (wholesaleDM == null || wholesaleDM.getPaymentIdReqModel() == null)
			return;
		
		cashBackDataManager.updatePlatformCoupon(wholesaleDM.getPlatformCoupon());
		cashBackDataManager.updateData(wholesaleDM.getPaymentIdReqModel().providerWholeSaleOrderList, wholesaleDM.getProviderCouponPrice());
		wholesaleDM.setCashBackPayAmount(cashBackDataManager.getCashBackPayAmount());
		wholesaleDM.setCashBackAmount(cashBackDataManager.getCashBackAmount());
	}
	
	/**
	 * 回收一些引用资源
	 */
	public void releaseAll()
	{
		loadPreferenceBSModel = null;
		cashBackDataManager = null;
		wholesaleDM = null;
	}
	
	/**
	 * 初始数据
	 */
	public void setData(LoadPreferenceBSV3NetModel model)
	{
		releaseAll();
		loadPreferenceBSModel = model;
	}
}
