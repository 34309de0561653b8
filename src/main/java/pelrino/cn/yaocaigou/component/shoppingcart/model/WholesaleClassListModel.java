/*
 * One product category offered when clearing the cart: name, item count, logos, the wholesale ids
 * it covers and a local isCheck flag.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 
 * 功能说明：WholesaleClassList类文件
 */
public class WholesaleClassListModel extends BaseModel {
	/** 类型 */
	public int type;
	/** 个数 */
	public int amount;
	public List<String> logoList;
	/** 名称 */
	public String name;
	/** 商品id列表 */
	public List<Integer> wholesaleIdList;
    /** 是否选中 */
    public boolean isCheck = false;
}
