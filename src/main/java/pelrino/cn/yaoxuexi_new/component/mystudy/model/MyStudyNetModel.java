/*
 * Summary figures for the study screen: today's and total learning minutes and exam counts,
 * weekly, monthly and consecutive learning days, and the weeklyUrl, recordUrl and taskUrl links
 * with a weeklyIsNew flag.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

/****
 * 获取我的学习数据接口 model
 * 
 *
 */
public class MyStudyNetModel extends BaseModel{
	
	public int todaylearntime;// "今日学习课程观看分钟数",
	public int totallearntime;// "总学习课程观看分钟",
	public int weekLearnDays;
	public int monthLearnDays; //"本月学习天数",
	public int keepLearnDays;  //连续学习天数",
	public float monthLearnHours;
	public String weeklyUrl;
	public String recordUrl;
	public int monthExamQCnt;
	public int totalexams; //"已考题目数",
	public String taskUrl;
	public int todayexams;
	public boolean weeklyIsNew;
}
