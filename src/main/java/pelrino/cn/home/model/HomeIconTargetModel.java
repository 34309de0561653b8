/*
 * Adds no fields or methods of its own; all behaviour comes from BaseModel.
 */
package pelrino.cn.home.model;

import com.eltetor.core.BaseModel;

public class HomeIconTargetModel extends BaseModel{
}
