/*
 * Factory facet entry with a name and count, plus its conversion into generic filter options.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.filter.model.FilterOptionItemModel;

public class FacetWholesaleListByFactoryModel extends BaseModel{

    public String name;
    public int num;

    /**
     * Builds one option per factory in input order, using the factory name as both key and value
     * and copying num. An empty list gives an empty result, and a null list throws when the loop
     * starts.
     */
    public static List<FilterOptionItemModel> convertToFilterOptionItemModel(List<FacetWholesaleListByFactoryModel> arrayList) {
        List<FilterOptionItemModel> items = new ArrayList<>();
        for (FacetWholesaleListByFactoryModel data : arrayList) {
            FilterOptionItemModel item = new FilterOptionItemModel();
            item.key = item.value = data.name;
            item.num = data.num;
            items.add(item);
        }
        return items;
    }
}
