package pelrino.cn.mywealth.mymoney.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Paging envelope for one page of records; results holds that page's items.
 */
public class MoneyIntegral extends BaseModel{


	//pageNo 当前页
	public int pageNo;
	//pageSize 每页显示
	public int pageSize;
	//totalPage 总页数
	public int totalPage;
	//totalRecord 总记录数
	public int totalRecord;
	public List<OrderInfo> results;
	//数据
	public static class OrderInfo extends BaseModel{

		//订单编号
		public String txSn;
		//交易金额（单位：元）
		public String txCash;
		//交易ID
		public String txId;
		//交易状态 0 退款成功 1 已完成 4 退款中
		public String state;
		//交易时间  yyyy-mm-dd
		public String date;
		//交易时间 yyyy-MM-dd HH:mm:ss
		public String tradeTime;
		//交易时间戳（秒）
		public long addTime;
        //交易时间戳
        public long timestamp;
		//操作人
		public String oper;
		//来源 0=线下 1=系统
		public int linkType;

	}

	//月份分组
	public static class Month extends BaseModel{
		public String month;
		public String year;
		// 填补header 空缺位置用 (显示header 时使用)
		public boolean titleBoolean = true;
        public String yearMonth;
		public List<OrderInfo> list;
	}

}
