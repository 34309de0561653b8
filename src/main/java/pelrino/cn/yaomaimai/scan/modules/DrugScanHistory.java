/*
 * Holds a month of scan income as nested lists: the month total, weeks with their own totals, and
 * per-day drug entries with name, amount and income.
 */
package pelrino.cn.yaomaimai.scan.modules;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DrugScanHistory extends BaseModel{
	public double monthincome;
	public List<WeekHistory> allweek;
	
	public static class WeekHistory extends BaseModel{
		public double weekincome;
		public List<DayHistory> weeklist;
	}
	
	public static class DayHistory extends BaseModel{
		public String date;
		public List<DrugScanInfo> list;
	}
	
	public static class DrugScanInfo extends BaseModel{
		public String drugname;
		public int amount;
		public double income;
	}
}
