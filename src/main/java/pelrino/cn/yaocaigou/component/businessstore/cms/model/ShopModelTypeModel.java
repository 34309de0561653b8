/*
 * One shop tab from CMSWebHelper.getShopModelTypeList, with checks for the all-products and home
 * tabs.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import com.eltetor.core.BaseModel;

public class ShopModelTypeModel extends BaseModel {
	public int pageTypeId;
	public int pageId;
	public String pageTypeName;

	/**
	 * 是否是全部商品页
	 * @return true，是，false，不是
	 */
	public boolean isAllProductTab() {
		// A pageId of -1 marks the all-products tab, whatever pageTypeId holds.
		if (pageId == -1) {
			return true;
		}

		return false;
	}

	/**
	 * 是否是主页
	 * @return true，是，false，不是
	 */
	public boolean isHomeTab() {
		// Reads pageTypeId, not pageId, so one tab can pass both checks.
		if (pageTypeId == 0) {
			return true;
		}

		return false;
	}
}
