package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

/**
 * 定位信息
 *
 */
public class Locate extends BaseModel{
	//定位-经度
	public double lng=0;
	//定位-纬度
	public double lat=0;
	//定位 : true:自动定位; false:手动选点定位
	public boolean isAutoLocate;
}
