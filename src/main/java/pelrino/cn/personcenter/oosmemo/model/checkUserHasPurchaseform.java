/*
 * Holds the single flag answered by checkUserHasPurchaseform; it is false by default.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class checkUserHasPurchaseform extends BaseModel {

	public boolean userHasPurchaseForm = false;
}
