/*
 * A single-method callback that hands a WholesalesModel to its implementer.
 */
package pelrino.cn.yaocaigou.component.myorder.activity.impl;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public interface OnEnterProductDetailListener {
	public void onclick(WholesalesModel model);
}
