/*
 * Holds a user's course list twice: as raw maps in list and as typed CourseItem entries in
 * courseList. setModelByList runs the base mapping, then rebuilds courseList from each map in
 * list. Each CourseItem in turn converts its raw online map into an Online object.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;

public class GetusercourselistNetModel extends DBModelBase{
	public List<Map> list=new ArrayList<Map>();
	public List<CourseItem> courseList=new ArrayList<CourseItem>();
	
	public static class Online extends DBModelBase{
		public String onlinetime="";
		public String onlinedate="";
	}
	
	public static class CourseItem extends DBModelBase{
		public String courseid="";
		public String courseimgurl="";
		public String coursetitle="";
		public String starttime="";
		public String videotime="";
		public String coursetype="";
		public String teacher="";
		public String hotline;
		public int hotlinevalid;
		public String hotlinecontent;
		
		public String summary="";
		public String collectnum="";
		public String browsenum="";
		
		public String price="";
		
		public String collectstate="";
		public String coursetypeurl="";
		public Map online=new HashMap();
		public Online onlineObj=new Online();
		
		@Override
		public void setModelByMap(Map map) {
			// The base mapping runs first, so onlineObj is built from whatever that mapping left
			// in online.
			super.setModelByMap(map);
			onlineObj.setModelByMap(online);
		}
	}
	
	
	@Override
	public void setModelByList(List list) {
		super.setModelByList(list);
		// courseList is cleared first, so a repeated call replaces the entries instead of
		// appending duplicates; a null list leaves courseList empty.
		courseList.clear();
		if(this.list==null)
			return;
		for(Map temp:this.list){
			CourseItem item=new CourseItem();
			item.setModelByMap(temp);
			courseList.add(item);
		}
	}
}
