/*
 * Callback for passing a page position and an order-count string.
 */
package pelrino.cn.home.mainv2;

public interface GetDataListener {
	public void pagerTitleRefresh(int position, String orderNum);
}
