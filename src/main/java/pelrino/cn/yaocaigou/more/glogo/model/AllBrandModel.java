/*
 * Holds the recommended brand list for the all-brands request, each entry with an id, name,
 * background and link.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class AllBrandModel extends BaseModel
{   
	public List<RecommendBrand>recoBrand;
	
	public static class RecommendBrand extends BaseModel
	{
		public int brandId;
		public String name;
		public String background;
		public String url;
	}
}
