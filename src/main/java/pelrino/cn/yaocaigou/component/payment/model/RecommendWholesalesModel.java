/*
 * Result model for recommended wholesales; the list starts empty rather than null.
 */
package pelrino.cn.yaocaigou.component.payment.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaocaigou.model.WholesalesModel;

public class RecommendWholesalesModel extends BaseModel{

	public List<WholesalesModel> wholesales = new ArrayList<>();

}
