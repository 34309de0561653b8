package pelrino.cn.database.model.yaomaimaiModel;

import pelrino.cn.database.model.DBModelBase;

/**
 * 药品库中药品信息
 * 
 *
 */
public class DBModel_Drug extends DBModelBase {
	public int drugid;// 药品ID
	public String cnname;// 药品名称
	public int inware;// 库存
	public int sales;// 月销量
	public int auditcount;// 待确认数量
	public int unsales;// 三日未卖
	public String logo;// 商品图片
	/**
	 * Starts at 1 so a drug counts as one unit before the user changes it.
	 */
	public int selectCount = 1;// 选择数量
}
