/*
 * Holds one supplier entry of a list: name, logo, id, label lists, sample wholesale items, scope
 * and policy text. List fields other than excellentTags start empty, and provider_id defaults to
 * 0.
 */
package pelrino.cn.yaocaigou.model;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.model.DBModelBase;

public class ProviderListModel extends DBModelBase {

	public String pname = "";
	public String provider_logo = "";
	@Deprecated
	public int inware; // 库存
	@Deprecated
	public int sold; // 历史销量
	public String provider_inware_sold2 = "";
	public String provider_name = "";
	public int provider_id = 0;
	public List<WholesaleItem> wholesales = new ArrayList<WholesaleItem>();
	//该字段是采购列表中所有画标签展示所用
	public List<ProviderDisInfo> providerDisInfo = new ArrayList<ProviderDisInfo>();

	public List<String> business_scope = new ArrayList<String>();

	public static class WholesaleItem extends DBModelBase {
		/**
		 * Each sample item's id and price default to 0, and its image URL defaults to empty.
		 */
		public int wholesale_id = 0;
		public double price = 0;
		public String imageurl = "";
	}

	//优品标签
	public List<String> excellentTags;
	@Deprecated
	public List<String> sales = new ArrayList<String>();

	//开业时间
	public String openTime = "";

	@Deprecated
	public String dis_note = "";

	//新供应商标签，为0时不显示，非零显示
	public int newProvider = -1;

	//配送政策
	public String deliveryPolicy = "";
}
