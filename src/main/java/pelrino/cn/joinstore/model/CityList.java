/*
 * Holds the city lookup reply: hot cities, cities grouped by first letter, and the list of
 * letters, each city with an id, name and region.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CityList extends BaseModel{
		
	public List<City> hotcity;		//热门城市
	public List<CityGroup> citys;	//城市列表	
	public List<String> cityletter;//首字母列表
	
	//热门城市/大区
	public static class City extends BaseModel{
		public int cityid;
		public String cityname;
		public String section;	//大区
	}
	
	//城市分组
	public static class CityGroup extends BaseModel{
		public String letter;	//首字母
		public List<City> cityList;
	}
	
}
