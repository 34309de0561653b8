/*
 * Order summary for a group-buy item: ids, supplier title, amount text, and whether to show a
 * button.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

public class GrouponOrderInfoModel extends BaseModel {
	public int wholesaleId;
	public int drugProviderId;
	public String providerTitle;
	
	public String amountAndUnitStr;
	public boolean displayButton;
}
