/*
 * Gathers everything the main page shows from one reply: nations, recommended categories with
 * goods, categories, brands and the provider list.
 */
package pelrino.cn.yaocaigou.more.glogo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ShowMainPageElementsModel extends BaseModel{

	public List<NationCategoryModel> nationList;
	public List<RecoCategorysModel> recoCategorys;
	public List<CategoryModel> secOrThirCategory;
	public List<HotSaleBrandModel> recoBrand;
	public ProviderListModel providerList;

}
