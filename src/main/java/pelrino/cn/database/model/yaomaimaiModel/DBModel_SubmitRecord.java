/*
 * Plain data holder for an order-submission summary: a raw list, upload and download counters, and
 * a nested row type whose string fields default to empty.
 */
package pelrino.cn.database.model.yaomaimaiModel;

import java.util.List;

import pelrino.cn.database.model.DBModelBase;

/**
 * 订单提交汇总
 * 
 *
 */
public class DBModel_SubmitRecord extends DBModelBase {
	public static class DataList extends DBModelBase {
		public String username = "";// 姓名
		public String scantime = "";// 提交日期
		public String count = "";// 总数
		public String type = "";// 类型
	}

	public List list;// 列表
	public int upTotal;// 上传次数
	public int downTotal;// 下载次数
}
