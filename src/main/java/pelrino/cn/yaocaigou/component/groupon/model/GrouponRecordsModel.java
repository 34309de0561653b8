/*
 * One page of group-buy participant records with the running totals. The top-level totals are
 * strings, while the nested paging fields are ints. The entries reuse GrouponDetailModel's buyer
 * record type.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GrouponRecordsModel extends BaseModel {
	
	/**
	 * 累计购买用药人次
	 */
	public String accumulateAmount;
	/**
	 * 累计参团人数
	 */
	public String totalRecord;
	public int totalPage;
	
	/**
	 * totalRecord exists both here as an int and above as a string; the two are separate fields.
	 */
	public WholsaleRecordListModel alreadyWholesaleListForDetailList;
	
	public static class WholsaleRecordListModel extends BaseModel{
		public int totalRecord;
		public int totalPage;
		public int pageSize;
		public int pageNo;
		
		/**
		 * Starts empty, so a missing page still loops over zero entries.
		 */
		public List<GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail> results = new ArrayList<GrouponDetailModel.TeamBuyDetailBuyInfo.AlreadyWholesaleListForDetail>();
	}
	
}
