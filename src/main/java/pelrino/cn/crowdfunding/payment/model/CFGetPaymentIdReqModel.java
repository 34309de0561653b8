package pelrino.cn.crowdfunding.payment.model;

import com.eltetor.core.BaseModel;
import com.brivovik.payment.model.BaseGetPaymentIdReqModel;

/**
 * 融资平台的获取支付ID时使用的请求model
 */
public class CFGetPaymentIdReqModel extends BaseGetPaymentIdReqModel{
	
	/**
	 * Every field defaults to an empty string, so a CustomerInfo that was never filled still
	 * carries four non-null values.
	 */
	public static class CustomerInfo extends BaseModel{
		public String address = "";		//买手收货地址
		public String customerName = "";	//买手 姓名
		public String phone = "";		//买手 电话
		public String IdCardNo = "";		//买手 身份证
	}
	
	public String presellId = "";			//投资号
	public String amount = "";			//投资金额
	public String investType = "";		//投资类型
	/**
	 * This starts as a fresh instance, so it is non-null unless someone assigns null to it.
	 */
	public CustomerInfo customerInfo = new CustomerInfo();			//买手信息
	
   
}
