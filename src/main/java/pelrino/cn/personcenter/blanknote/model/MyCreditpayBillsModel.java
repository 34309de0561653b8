package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 我的白条账单list实体类
 * 
 */

@SuppressWarnings("serial")
public class MyCreditpayBillsModel extends BaseModel {

    /** 
     * 表示用户白条第一期账单的创建时间
     */
	public long userCreateAccountDate;

	public List<MyCreditpayBillDTO> myCreditpayBillDTOList;

	public static class MyCreditpayBillDTO extends BaseModel {
		/**
		 * title 2016年06月
		 */
		public String monthTitle;
		
		/**
		 * 不要修改此成员名。
		 * 时间数，每年6月，就返回201606这样
		 */
		public String month;
		
		/**
		 * 2000 （额度为2000）
		 */
		public String totalAmount;
		
		/**
		 * 0 (账单是否结清, 0为 ： 未结清， 1 为 ： 已结清)
		 */
		public int payOff;

		/**
		 * 是否可以跳转到白条账单详情页进行操作
		 * true 表示点击可以 跳到白条账单详情页； 
		 * false 则不可以跳转，同时点击弹出提示， 点击对话框取消无动作，点击确定无动作
		 */
		public boolean canGoToBillDetail;

		/**
		 * 不能跳转到白条账单详情页时，具体原因
		 * 具体文案：该账单已查看
		 * 或者：您的加密证书有误，需后台换新
		 */
		public String cannotGoToBillDetailReason;
	}
}
