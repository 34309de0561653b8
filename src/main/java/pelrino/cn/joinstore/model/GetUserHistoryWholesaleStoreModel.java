/*
 * Holds the retail stores the user added before, from the history lookup.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GetUserHistoryWholesaleStoreModel extends BaseModel{

	public List<StoreInfos> storeInfos;
}
