/*
 * Holds one page of a user's course orders: a results list of OrderResult entries, plus the
 * totalRecord, totalPage, pageNo and pageSize paging counters.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class GetUserCourseOrdersNetModel extends DBModelBase{
	/**
	 * String codes for the order states to be paid ("0"), paid ("1") and cancelled ("2").
	 */
	public static final String ORDERSTATE_TOBEPAY = "0";
	public static final String ORDERSTATE_PAYED = "1";
	public static final String ORDERSTATE_CANCEL = "2";
	
	public static class OrderResult extends BaseModel{
		public String courseImgurl="";
		public String courseTitle="";
		public String teacherName="";
		public double price=0;
		public int courseType=0;
		public long time=0;
		public String status="";
		public String orderId="";
		public String orderSn="";
		public String buydesc="";
		public String couponAmount="";
		public String courseTypeUrl="";
	}
	public List<OrderResult> results;
	public int totalRecord=0;
	public int totalPage=0;
	public int pageNo=0;
	public int pageSize=0;
}
