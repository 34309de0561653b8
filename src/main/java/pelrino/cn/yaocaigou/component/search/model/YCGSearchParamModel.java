/*
 * Query parameters for the wholesale list search, kept as mutable public fields that YCGSearch
 * reads and rewrites between requests. page and pagesize hold numeric strings. The 0/1 constants
 * name the values of the switch fields.
 */
package pelrino.cn.yaocaigou.component.search.model;

import android.text.TextUtils;

import java.util.List;

import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.base.search.core.BaseSearchParamModel;

public class YCGSearchParamModel extends BaseSearchParamModel {

	public static final int FATCH_ALL_FALSE = 0;
	public static final int FATCH_ALL_TRUE = 1;
	public static final int PROMOTION_FALSE = 0;
	public static final int PROMOTION_TRUE = 1;
	public static final int SUFFICIENT_FALSE = 0;
	public static final int SUFFICIENT_TRUE = 1;

	public String page = "0";            //页码
	public String pagesize = "10";        //每页显示多少条
        public int wsNoteDetailId;
	public String searchkey = "";        //搜索关键字
	public String classify_id = "";        //药品分类id
	public int provider_id = 0;        //卖家id
	public String operationtype = "1";    //操作来源
	public String tagId = "";            //标签id
	public String sort;                    //排序方式
	public String provider_filter;        //供应商搜索类型
	public List<FilterOptionItemModel> filterList; // 筛选列表
	public String factoryNames = "";        //厂家名称列表
	public String specs = "";            //规格名称列表
	public int mustStockAvailable = 0;    //0代表关闭，1代表打开
	public int onSale = 0;                //0代表关闭，1代表打开
	public int fetchAll = 1;                //0代表关闭，1代表打开
	public String classifyName = ""; //分类名称
	public String specifiedId = ""; //大宗id
	public int drugId = -1; //标准库id
	public YCGLabelParamModel mLabel; // 点击标签后信息


	/**
	 * Resets exactly the fields isHadFiltered checks, plus fetchAll back to 1, so isHadFiltered
	 * then returns false. Keyword, category and paging are kept.
	 */
	public void clearDrugFilterParams() {
		this.fetchAll = 1;
		this.factoryNames = "";
		this.onSale = 0;
		this.mustStockAvailable = 0;
		this.specs = "";
	}

	/**
	 * True when the factory or spec list is non-empty or the promotion or stock switch is on;
	 * fetchAll plays no part.
	 */
	public boolean isHadFiltered() {

		return !TextUtils.isEmpty(this.factoryNames)
				|| !TextUtils.isEmpty(this.specs)
				|| this.onSale == PROMOTION_TRUE
				|| this.mustStockAvailable == SUFFICIENT_TRUE;
	}
}
