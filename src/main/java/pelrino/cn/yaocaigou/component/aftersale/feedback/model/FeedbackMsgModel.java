/*
 * Holds one feedback message on an order. The nested enums give the integer codes for its status,
 * sender and message kind through their public value fields.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.model;

import com.eltetor.core.BaseModel;

import java.util.Date;

public class FeedbackMsgModel extends BaseModel{
	public String msgTitle;
	public String msgContent;
	public Date opTime;
	/**
	 * Int sender code, matching OperaFrom.value. In OperaFrom the seller is 2, while
	 * AfterSaleConst uses 1 for the seller, so the two code sets are not interchangeable.
	 */
	public int opFrom;
	public String opName;
	/**
	 * Matches MessageType.value, whose codes start at 1 rather than 0.
	 */
	public int msgType;
	/**
	 * Matches OperaStatus.value, 0 to 3.
	 */
	public int opStatus;
	public String color;
	
	public enum OperaStatus{
		/**
		 * 0-待处理，1-处理中，2-处理完毕，3-关闭
		 */
		WAITING_FOR_HANDLE(0),HANDLING(1),HANDLE_FINISHED(2),CLOSED(3);
		public int value;
		private OperaStatus(int value) {
			this.value = value;
		}
	}
	
	public enum OperaFrom{
		/**
		 * 来源 0-买家 1-专业背景 2-卖家 3-运营平台(系统)
		 */
		USER(0),PROFESSION_BACKGROUND(1),PROVIDER(2),OPERATOR_PLATFORM(3);
		public int value;
		private OperaFrom(int value) {
			this.value = value;
		}
	}
	
	public static enum MessageType{
		REMIND_DELIVER(1),SPECIAL_DEMAND(2),REFUND_ASK(3),COMPLAIN(4),OTHERS(5);
		public int value;
		private MessageType(int value) {
			this.value = value;
		}
	}
}
