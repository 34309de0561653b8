/*
 * Models the response listing an order's after-sale items: the products, separate sections for
 * delivery fee, invoice and qualification cases, discount unit prices and cash-back data. Each
 * section class has a convertToDrugInfo method. It copies the section's fields into a new DrugInfo
 * and tags it with a TYPE, so every row can sit in one DrugInfo list where _type tells the kinds
 * apart.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;

public class GetOrderAfterDrugsNetModel extends BaseModel {
    /**
     * Product rows, whose _type keeps its DRUG default.
     */
    public List<DrugInfo> drugList;
    //分区显示
    public DeliverFeeInfo deliverFeeInfo;
    public InvoiceAfterInfo invoiceAfterInfo;
    public QualificationAfterInfo qualificationAfterInfo;

    /**
     * Each entry pairs a wholesaleId with its discount unit price.
     */
    public List<ZkUnitPriceInfo> zkUnitPriceInfo;
    public CashBack alreadyTakeCashBackMap;
    /**
     * Typed with the imported WholesaleCashBackInfo, not the nested WholesaleCashBackDTOS class
     * below.
     */
    public List<WholesaleCashBackInfo> wholesaleCashBackDTOS;// 返现

    public static class WholesaleCashBackTag extends BaseModel {
        /**
         * Held as a String, not a boolean, so compare it as text.
         */
        public String hollow;//是否空心
        public String color;//颜色
        public String word;//标题
    }
    public static class WholesaleCashBackDTOS extends BaseModel {
        public List<WholesaleCashBackTag> wholesaleCashBackTagDTOS;
        public int wholesaleId;
    }
    public static class CashBack extends BaseModel{
        public boolean alreadyTakeCashBack;
        public String cannotTakeCashBackTips;
    }
    public static class ZkUnitPriceInfo extends BaseModel{
        public int wholesaleId;
        public double zkUnitPrice;
    }
    
    /**
     * Delivery fee section, turned into a DELIVER row by convertToDrugInfo.
     */
    public static class DeliverFeeInfo extends BaseModel{
    	public String deliverFeeRefundInfo; //实际操作时，取此字段
    	public String deliverFeeMsg;
    	public int deliverFeeButtonStatus; //商品操作类型
    	public int deliverFeeAfterSaleId;
    	public String deliverFeeAfterSaleButtonName;
    	
    	/**
    	 * Maps deliverFeeMsg to drugname, and the other fields onto the shared afterSaleId,
    	 * refundInfo, buttonStatus and afterSaleButtonName. It leaves wholesaleId at 0, which per
    	 * that field's note hides the right-side button, and builds a new object on each call.
    	 */
    	public DrugInfo convertToDrugInfo(){
    		DrugInfo newM = new DrugInfo();
    		newM.drugname = this.deliverFeeMsg;
    		newM.afterSaleId = this.deliverFeeAfterSaleId;
    		newM.refundInfo = this.deliverFeeRefundInfo;
    		newM.buttonStatus = this.deliverFeeButtonStatus;
    		newM.afterSaleButtonName = this.deliverFeeAfterSaleButtonName;
    		newM._type = DrugInfo.TYPE.DELIVER;
    		return newM;
    	}
    }
    
    public static class InvoiceAfterInfo extends BaseModel{
    	public String invoiceMsg; //发货单描述，“订单商品已全部被拒收的批号+批号对应的退换货数量”
    	public int invoiceAfterButtonStatus;
    	public String invoiceAfterButtonName;
    	public int invoiceAfterSaleId;
    	public int wholesaleId;
        
        /**
         * Copies the message, after-sale id, button status and name, then tags the row INVOICE.
         * This class's wholesaleId is not copied, so the row keeps wholesaleId 0, and refundInfo
         * stays empty.
         */
        public DrugInfo convertToDrugInfo(){
    		DrugInfo newM = new DrugInfo();
    		newM.drugname = this.invoiceMsg;
    		newM.afterSaleId = this.invoiceAfterSaleId;
    		newM.buttonStatus = this.invoiceAfterButtonStatus;
    		newM.afterSaleButtonName = this.invoiceAfterButtonName;
    		newM._type = DrugInfo.TYPE.INVOICE;
    		return newM;
    	}
    }
    
    /**
     * 订单中部分商品零售价因平台升级而失效，无法进入售后（仅限商业公司）
     */
    public static class QualificationAfterInfo extends BaseModel{
    	public String qualificationMsg; 
    	/**
    	 * 商品操作类型
    	 *  0 商品停用
		 *  1 经营范围 未 认证
		 *  2 资质 过期
		 *  3 商品价格失效，展示订单商品零售价
		 *  4 商品 已 删除
    	 */
    	public int qualificationAfterButtonStatus; 
    	public int qualificationAfterSaleId;
    	public String qualificationAfterButtonName;
    	public int wholesaleId;

        /**
         * Of the three converters, this is the only one that copies wholesaleId, so a
         * qualification row keeps its product id. refundInfo stays empty.
         */
        public DrugInfo convertToDrugInfo(){
    		DrugInfo newM = new DrugInfo();
    		newM.drugname = this.qualificationMsg;
    		newM.buttonStatus = this.qualificationAfterButtonStatus;
    		newM.afterSaleButtonName = this.qualificationAfterButtonName;
    		newM.afterSaleId = this.qualificationAfterSaleId;
            newM.wholesaleId = this.wholesaleId;
    		newM._type = DrugInfo.TYPE.QUALIFICATION;
    		return newM;
    	}
    }
    
	/**
	 * One row of the after-sale list, either a product or a section converted by a
	 * convertToDrugInfo method. Its _type tells which.
	 */
	public static class DrugInfo extends BaseModel{
		public enum TYPE{
			DRUG, DELIVER, INVOICE, QUALIFICATION
		}
        public int afterSaleId = 0;
        public String afterSaleButtonName = "";
		public int providerId;
		public double drugPrice = 0;
		public int wholesaleId = 0; // wholesaleId 为 0 为不显示右侧按钮
		/*
		 * 字段已废弃，请取 wholesaleid 关联的 售后概要记录
		 */
		@Deprecated
		public int refundMaxAmount = 0; //未通过机审的最大数量
		/**
		 * For QUALIFICATION rows this holds the codes listed on
		 * QualificationAfterInfo.qualificationAfterButtonStatus.
		 */
		public int buttonStatus = 0; //商品操作类型
		public String refundInfo = "";
		public String drugLogo = "";
		public String drugname = "";
		public int drugAmount = 0;

		public int wholesaleType;

		/** 折扣企药相关字段 */
        public String drugFactoryName="";
        /**
         * Starts as an empty list, not null.
         */
        public List<DrugPackageItem> drugPackageInfo = new ArrayList<GetOrderAfterDrugsNetModel.DrugInfo.DrugPackageItem>();
        /**
         * Starts at -1 rather than 0, which keeps an unset discount price apart from a real price
         * of 0.
         */
        public double zkUnitPrice = -1;

		/**
		 * Defaults to DRUG, so only the converters set the other kinds.
		 */
		public TYPE _type = DrugInfo.TYPE.DRUG;
		
        public static class DrugPackageItem extends BaseModel{
            public double drugPrice = 0;
            public int wholesaleId = 0;
            public String drugName = "";
            public String drugLogo = "";
            public int drugAmount = 0;
            public String drugFactoryName = "";
        }
	}
}
