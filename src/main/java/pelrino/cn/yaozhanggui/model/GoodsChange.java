/*
 * Data holder for a goods exchange result, carrying a code string and a message.
 */
package pelrino.cn.yaozhanggui.model;

import java.io.Serializable;

import pelrino.cn.database.model.DBModelBase;

public class GoodsChange extends DBModelBase implements Serializable {

	/** 商品兑换返回码 */
	public String code;
	/** 商品兑换返回信息 */
	public String message;
	
}
