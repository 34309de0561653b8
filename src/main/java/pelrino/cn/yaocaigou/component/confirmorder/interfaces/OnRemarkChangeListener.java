/*
 * Callback carrying a remark together with a list of wholesale ids.
 */
package pelrino.cn.yaocaigou.component.confirmorder.interfaces;

import java.util.List;

public interface OnRemarkChangeListener
{
	public void onRemarkChange(List<Integer> wholesaleIdList, String remark);
}
