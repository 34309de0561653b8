/*
 * Response type for submitting scope changes; it declares no fields of its own.
 */
package pelrino.cn.joinstore.business_scope.model;

import com.eltetor.core.BaseModel;

public class BusinessScopeModifyResultModel extends BaseModel {
}
