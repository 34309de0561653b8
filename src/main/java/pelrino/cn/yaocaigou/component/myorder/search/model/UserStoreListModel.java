/*
 * Plain data holder for one store: its long id, its title, and a flag for the current store.
 */
package pelrino.cn.yaocaigou.component.myorder.search.model;

import com.eltetor.core.BaseModel;

/**
 * 当前账号下历史采购店铺结果
 */
public class UserStoreListModel extends BaseModel {

    public long storeId;
    public String storeTitle;
    public boolean currentStore;//是否是当前店铺

}
