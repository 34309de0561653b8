/*
 * One page of the course list. CpaFragment appends courseList to its adapter and passes current
 * and total to the filter bar. Lists default to empty.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看课程信息
 */

public class CpaChooseCourseModel extends BaseModel {

	public List<CourseItem> courseList = new ArrayList<>();
	public int current = 0;
	public int total = 0;
	
	public static class CourseItem extends BaseModel{
		public int courseId;
		public String title = "";
		public String logo = "";
		public String scoreDesc = "";
		public String hours = "";
		public int status = -1;//0 未开始   1 学习中  2 已通过
	}
}
