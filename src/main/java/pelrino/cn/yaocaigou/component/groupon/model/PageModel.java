/*
 * Holds one page of group-buy order results: paging counters plus a list of GroupModel entries,
 * each carrying amounts, a numeric status and flags for which action buttons to show.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class PageModel extends BaseModel {

	public int totalRecord;
	public int totalPage;
	public int pageNo;
	public List<GroupModel> results;

	// 标识订单 或拼团项目
	public static class GroupModel extends BaseModel {

		/**
		 * Status codes that GroupModel.status is compared against; they run from 0 to 4 with no
		 * gaps.
		 */
		public final static int S_UNPAY = 0;
		public final static int S_WAITTING = 1;
		public final static int S_CANCELLED = 2;
		public final static int S_FAILD = 3;
		public final static int S_SUCCEED = 4;

		public int orderId;					// 订单id : 订单item
		public int wholesaleId;				// 团id
		public String teamBuyName;			// 商品名称
		public String unit;					// 单位
		public String totalCost;
		public String trueTotalCost;		// 实际支付金额
		public int amount;					// 商品数量
		public String orderTime;
		public int status;					// 状态标识 0未付款 1待成团 2已取消 3失败 4成功
		public String statusMsg;			// 状态显示
		public boolean hasCancelBtn;		// 取消订单+去支付
		public boolean hasPayBtn;
		public boolean hasShowTeamBuy;		// 查看拼团
		
		public int wholesaleOrderId;
	}

}
