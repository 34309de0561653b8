/*
 * Learning-goal data: minutes learned against a maximum, a percent, the number of days learned,
 * and a per-day list of dayTime with the minutes learned that day.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 学习目标model
 * 
 *
 */
public class MyLearnGoalModel extends BaseModel{
	
	public static class DayLearn extends BaseModel{
		public int dayTime;
		public int dayLearnMins;
	}
	
	public Integer learnMins;
	public Integer maxLearnMins;
	public Integer percent;
	public Integer learnDays;
	
	public List<DayLearn> dayLearnList;
}
