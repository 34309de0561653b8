/*
 * Holds a scan history as weeks of days of drug entries, each week with its income total, plus a
 * month total; the history adapter flattens it into rows.
 */
package pelrino.cn.yaomaimai.scan.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DrugScanHistory extends BaseModel
{
	public static class DrugScanInfo extends BaseModel
	{
		public String drugname;
		public int amount;
		public double income;
	}
	
	public static class DayHistory extends BaseModel
	{
		public String date;
		public List<DrugScanInfo> list;
	}
	
	public static class WeekHistory extends BaseModel
	{
		public double weekincome;
		public List<DayHistory> weeklist;
	}
	
	public List<WeekHistory> allweek;
	public double monthincome;
}
