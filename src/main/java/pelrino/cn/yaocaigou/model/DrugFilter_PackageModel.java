/*
 * Package-spec filter option: a display name and its item count.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class DrugFilter_PackageModel extends BaseModel{
    /**
     *显示名称如:桶、箱、瓶
     */
    public String name;
    /**
     *商品数量
     */
    public int num;
}
