/*
 * Lists the after-sale list tabs. Each pairs a tab status code with the text shown when that tab
 * is empty, and NONE uses -1 and an empty text for no tab.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

/**
 * Tab的index和是否为空时显示的信息
 *
 */
public enum MyaftersaleTab {
	NONE(-1,""),
	REFUND(0,"暂无退款中订单"),
	PROCESSING(1,"暂无售后中订单"),
	FINISH(2,"暂无售后完成订单");

	public String emptyTips;
	public int status;
	
	/**
	 * Takes the status first and the empty text second, while the fields are declared in the other
	 * order.
	 */
	private MyaftersaleTab(int status, String empty) {
		this.emptyTips = empty;
		this.status = status;
	}
}
