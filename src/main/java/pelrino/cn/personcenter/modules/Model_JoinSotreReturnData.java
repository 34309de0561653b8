/*
 * Holds the result of joining a store: existing provider data, a success flag, store name, id and
 * type, and a wholesale position.
 */
package pelrino.cn.personcenter.modules;

import pelrino.cn.database.model.DBModelBase;
import pelrino.cn.yaocaigou.model.HasProvidersModel;

/**
 * 加盟门店返回的数据model
 */
public class Model_JoinSotreReturnData extends DBModelBase {
	public HasProvidersModel hasProvidersInfo;//返回的已有企业数据.
	public int success;
	public String storename = "";
	public String storeid = "";
	public String type = "";
	public int wholesaleposition;
}
