package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

/**
 * 查询历史连锁总店
 */
public class GetChainStoreHistNetModel extends BaseModel {

	//总店跳转地址
    public String url = "";
}
