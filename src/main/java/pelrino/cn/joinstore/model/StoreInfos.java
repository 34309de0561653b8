/*
 * Describes one earlier added retail store by id, address and title.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

/**
 * 历史零售门店
 *
 */
public class StoreInfos extends BaseModel {
	
	public int storeid;
	public String address;
	public String storetitle;
}
