package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

/**
 * Districts are keyed by string ids, and every field defaults to empty, not null.
 */
public class Area extends BaseModel {
	/**
	 *  "districtname":"宝山区",
	 *		"districtid":"2775",
	 *		"cityname":"上海市",
	 *		"cityid":"321"
	 */
	public String districtname = "";//区域名称
	public String districtid = "";//区域id
	public String cityname = "";//区域所在城市名
	public String cityid = "";//区域所在城市id
}
