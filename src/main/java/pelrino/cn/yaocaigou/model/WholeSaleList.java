/*
 * One page of wholesale items with the page count and query count. The list is null until set.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class WholeSaleList extends BaseModel {
	public int totalPage;  // 分页数据字段
	public int queryNum;   // 分页数据字段
	public List<WholesalesModel> wholesales;
}
