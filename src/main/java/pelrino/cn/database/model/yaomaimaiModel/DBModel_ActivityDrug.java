package pelrino.cn.database.model.yaomaimaiModel;

import pelrino.cn.database.model.DBModelBase;

/**
 * 活动药品信息
 *
 */
public class DBModel_ActivityDrug extends DBModelBase {
	public String drugname;// 药品名称
	public String factoryname;// 药品公司名称
	public int drugid;// 药品ID
	public int eventid;// 活动ID
	public int factoryid;// 生产商ID
	public double subsidized2;// 卖出价格
	public int leaveInware;// 剩余库存
	/**
	 * Starts at 1 so a newly listed drug already counts as one unit chosen.
	 */
	public int selectCount = 1;// 选择数量
}
