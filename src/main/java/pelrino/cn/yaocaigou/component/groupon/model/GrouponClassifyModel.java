/*
 * A named group-buy category paired with its list of integer ids.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GrouponClassifyModel extends BaseModel {
	public String name;
	public List<Integer> ids;
}
