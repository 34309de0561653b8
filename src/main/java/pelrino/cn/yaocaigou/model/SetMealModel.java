/*
 * Holds a set meal's name plus one drug's image URL, manufacturer and name, all defaulting to
 * empty.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class SetMealModel extends BaseModel {

	public String meal_name = "";// 套餐名称
	public String drugimageurl = "";
	public String manufacturer = "";
	public String drugname = "";

}
