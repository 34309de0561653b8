/*
 * A single-method callback that hands a GetPaidDrugsModel to its implementer.
 */
package pelrino.cn.yaocaigou.component.myorder.activity.impl;

import pelrino.cn.yaocaigou.component.myorder.model.GetPaidDrugsModel;

public interface OnEnterSearchListener {
	public void onclick(GetPaidDrugsModel model);
}
