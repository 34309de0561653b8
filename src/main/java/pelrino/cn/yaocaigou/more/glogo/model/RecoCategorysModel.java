/*
 * Describes one recommended category with its name, background picture and level, plus the goods
 * shown under it with price and original price.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RecoCategorysModel extends BaseModel
{
	public int categoryId;
	public String categoryName;
	public String backPic;
	public int level;
	/**
	 * Starts empty, so code reading it before data arrives sees no items rather than null.
	 */
	public List<Goods> goods = new ArrayList<>();
	
	public static class Goods extends BaseModel
	{
		public int goodsId;
		public String pic;
		public String name;
		public String price;
		public String originPrice;
	}
}
