package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

/**
 * 
 * 功能说明：成功加入购物车后的model
 */
public class AddToCartResultModel extends BaseModel {
	/** 成功添加的药品种类数 */
	public int count;
	/** 加入失败时候显示的信息 */
	public String invalidMessage = "";
	/** 加入成功时候显示的信息 */
	public String successMessage = "";
}
