/*
 * Data holder for a list response: a location tip, a city id, a count and a list of items, each
 * item a flat set of string fields that start empty.
 */
package pelrino.cn.yaomaimai.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SaomaListNetModel extends BaseModel {
	public String location_tips = "";
	public int city_id;
	public int count;
	/**
	 * Starts as an empty list, so reading it before it is filled gives no null.
	 */
	public List<ListItem> list = new ArrayList<ListItem>();
	public static class ListItem extends BaseModel {
		public String subsidized1 = "";
		public String drugstore = "";
		public String drugid = "";
		public String status = "";
		public String sales = "";
		public String cnname = "";
		public String druglogo = "";
		public String eventid = "";
		public String saomacount = "";
		public String pack = "";
	}
}
