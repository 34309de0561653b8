/*
 * Plain data holder for staff outbound records: an outbound count, an awaiting-receipt count and a
 * raw days list, with nested per-day and per-submission row types whose strings default to empty.
 */
package pelrino.cn.database.model.yaomaimaiModel;

import java.util.List;

import pelrino.cn.database.model.DBModelBase;

/**
 * 店员出库记录
 *
 */
public class DBModel_SubmitRecord_Staff extends DBModelBase {
	public static class theDays extends DBModelBase {
		public String day = "";

		public static class SubmitList extends DBModelBase {
			public String username = "";// 姓名
			public String amount = "";// 总数
			public String date = "";// 日期
			public String subsidized_fee = "";// 补贴金额
		}

		public List<SubmitList> submitListList;
		public List list;
	}

	public int sales;// 出库数量
	public int inware;// 待收货数量
	public List days;
}
