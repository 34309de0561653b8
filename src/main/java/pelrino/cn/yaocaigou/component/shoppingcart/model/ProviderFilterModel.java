/*
 * Provider filter entry: a name, a money total and selected and total type counts, keyed by
 * providerId.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import unnamed.StringUtils;

/** 供应商筛选类型实体*/
public class ProviderFilterModel extends BaseModel {
	public String name;
	public float money_total;
	public int selected_type;
	public int total_type;
	/** 供应商ID*/
	public long providerId;
	@Override
	public String toString() {
		// The text covers name, money_total, selected_type and total_type but leaves out
		// providerId.
		final StringBuilder sb = StringUtils.newBuilder("ProviderFilterModel{name='");
		StringUtils.append(sb, name, '\'', ", money_total=");
		return sb.append(money_total).append(", selected_type=").append(selected_type).append(", total_type=")
				.append(total_type).append('}').toString();
	}

}
