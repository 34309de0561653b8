/*
 * Contract for deciding whether an order may be reminded again, and recording reminders.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

/**
 * Description：提醒厂家发货记录管理类型接口
 */
public interface IRemindHistoryFactory {

    boolean canRemind(int orderid);

	void recordRemind(int orderid);
	
}
