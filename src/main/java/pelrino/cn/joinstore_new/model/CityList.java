package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Cities are returned twice: as a flat hot list and grouped by initial letter.
 */
public class CityList extends BaseModel {
	public static class City extends BaseModel{
		/**
		 *"section": "华东地区",
            "cityname": "上海市",
            "cityid": 321
		 */
		public String section;//所属大区
		public String cityname;//城市名称
		/**
		 * Unlike Area.cityid this id is an int, so pass it on as a string when asking for
		 * districts.
		 */
		public int cityid;//城市ID		
	}
	
	public static class CityGroup extends BaseModel{
		/**"letter": "A",
            "citylist": [
                {	"section": "华南地区","cityname": "澳门","cityid": 331	},
                {	"section": "华南地区","cityname": "澳门","cityid": 331}
            ]*/
		public String letter;//首字母
		/**
		 * Nothing here copies the group letter into each City.
		 */
		public List<City> cityList;//城市列表
	}	

	public List<City> hotcity;
	public List<CityGroup> citys;
}
