package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.AreaModel;

/**
 * Model : 位置实体类
 * @className LocationModel
 *
 */
public class LocationModel extends BaseModel {

	/** 省 */
	public AreaModel province;

	/** 市 */
	public AreaModel city;

	/** 区 */
	public AreaModel district;

	/** 街道地址 */
	public AreaModel street;
}
