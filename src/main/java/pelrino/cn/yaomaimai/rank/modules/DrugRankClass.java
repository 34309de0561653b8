/*
 * Serializable holder for three ranking lists (per day, overall, per month), each row holding a
 * username, a count and a total as strings.
 */
package pelrino.cn.yaomaimai.rank.modules;

import java.io.Serializable;
import java.util.ArrayList;

public class DrugRankClass implements Serializable {

	public static class item implements Serializable {
		public String username="";
		public String count="";
		public String total="";
	}

	public ArrayList<item> perDay = new ArrayList<item>();
	public ArrayList<item> all = new ArrayList<item>();
	public ArrayList<item> perMonth = new ArrayList<item>();
}
