package pelrino.cn.database.model.yaomaimaiModel;

import java.util.List;

import pelrino.cn.database.model.DBModelBase;

/**
 * 待确认列表：有列表
 * 
 *
 */
public class DBModel_ConfirmList extends DBModelBase {
	public static class ConfirmList extends DBModelBase {
		public String scantime;// 扫描时间
		public String drugname;// 药品名称
		public String username;// 职员名称
		public List logos;// 商品图片列表
		public int drugid;// 药品ID
		public int outwareid;// 出库ID
		public double subsidized_fee;// 补贴金额
		public int state;// 状态
		public int amount;// 数量
		public int isedit;// 是否已编辑
	}

	public int daySales;// 当日出库数量
	public int leaveSales;// 剩余库存数量
	public int monthSales;// 月出库数量
	/**
	 * Raw list; elements are expected to be ConfirmList entries, but nothing here enforces that.
	 */
	public List list;// 待确认列表
}
