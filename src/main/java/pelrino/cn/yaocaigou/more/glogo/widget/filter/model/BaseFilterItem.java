/*
 * Filter option data: an id, plus a value initialised to non-null.
 */
package pelrino.cn.yaocaigou.more.glogo.widget.filter.model;

import com.eltetor.core.BaseModel;

public class BaseFilterItem extends BaseModel {
	public String id;
	public String value = "";
}
