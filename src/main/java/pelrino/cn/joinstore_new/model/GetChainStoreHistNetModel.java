package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

/**
 * 
 * @desc: 在getChainStoreHist返回
 * 例子:
        {
            "isSupply": 0,
            "roomUrl": "",
            "isChain": 0,
            "method": "getChainStoreHist",
            "msg": "请求成功",
            "status": "success",
            "url": "..."
        }
 */
public class GetChainStoreHistNetModel extends BaseModel{

	/**
	 * Only url is read; the other fields of the reply are ignored, and it stays empty when absent.
	 */
	public String url = "";					// 总店详情页Url
	// 其余字段不用解析
}
