/*
 * Response type for cancelling a scope audit; it adds no fields.
 */
package pelrino.cn.joinstore.business_scope.model;

import com.eltetor.core.BaseModel;

public class BusinessScopeCancelResultModel extends BaseModel {
}
