/*
 * Reply for listing and clearing cart categories: overLimitType, a message and the wholesale
 * classes the user can pick.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 
 * 功能说明：清理购物车商品列表
 */
public class GetWholesaleClassClearListModel extends BaseModel {
	/** 超限类型 */
	public int overLimitType;
	/** 清理提示信息 */
	public String clearMessage;
	public List<WholesaleClassListModel> wholesaleClassList;
}
