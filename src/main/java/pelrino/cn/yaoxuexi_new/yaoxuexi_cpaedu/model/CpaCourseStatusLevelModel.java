/*
 * One filter option from the course status request: label, count, status.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

/**
 * 获取课程状态分布
 */
public class CpaCourseStatusLevelModel extends BaseModel{

	public String title = "";//文本
	public int count;//数量
	public int status;//筛选条件
}
