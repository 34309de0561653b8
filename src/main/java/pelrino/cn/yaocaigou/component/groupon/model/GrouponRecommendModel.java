/*
 * Recommended wholesale items, held as the shared pelrino.cn.yaocaigou.model.WholesalesModel type.
 */
package pelrino.cn.yaocaigou.component.groupon.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public class GrouponRecommendModel extends BaseModel {
	public List<WholesalesModel> wholesales;
	
}
