/*
 * Area entry parsed from getAreaListv390: code, id and name.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

/**
 * 获取城市列表
 */
public class AreaModel extends BaseModel{
	public Integer code;
	public Integer id;
	public String name;
}
