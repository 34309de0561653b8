/*
 * Filter facets for wholesale lists: providers, package specs and factories.
 * convertToFilterOptions turns the provider facet into filter options while keeping the current
 * selection. Options already in filterRef are marked selected, and selections the response no
 * longer contains are reinserted with a count of 0. filterRef is then rewritten so it holds only
 * the selected items. addToFilterOptions places each item so that favored options stay ahead of
 * the rest.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;

/**
 * 商井商品配置-首页筛选条件model
 */
public class FacetWholesaleListModel extends BaseModel{

    public static class ProviderItem extends BaseModel{
        public String pid  = "";
        public String name = "";
        public String abbreviation = "";
        public int num  = 0;
        public int favor  = 0;  // 0或 1
    }

    public List<ProviderItem> providers;

    public List<DrugFilter_PackageModel> specs;

    public List<FacetWholesaleListByFactoryModel> factories;

    /**
     * paramSet starts as the keys in filterRef, and each key matched by a returned provider is
     * removed, so the remaining keys are selections missing from the response. Example: filterRef
     * keys a and c, non-favored providers a and b, gives options a (selected) and b; c is then
     * inserted before a with num 0, so options become c, a, b and filterRef becomes a, c.
     */
    public static List<FilterOptionItemModel> convertToFilterOptions(List<ProviderItem> arr, List<FilterOptionItemModel> filterRef) {
        Set<String> paramSet = new HashSet<>();
        for(FilterOptionItemModel item: filterRef) {
            paramSet.add(item.key);
        }
        List<FilterOptionItemModel> options = new ArrayList<FilterOptionItemModel>();
        List<FilterOptionItemModel> regroupedFilters = new ArrayList<FilterOptionItemModel>();
        if(CollectionUtil.isCollectionNotEmpty(arr)) for(ProviderItem pm: arr) {
            FilterOptionItemModel item = new FilterOptionItemModel();
            item.key = pm.pid;
            item.value = pm.name;
            item.num = pm.num;
            item.favor = pm.favor == 1;

            if(paramSet.contains(pm.pid)) {
                item.isSelected = true;
                paramSet.remove(pm.pid);
                regroupedFilters.add(item);
            }
            options.add(item);
        }

        // If filterRef holds several items with the same key, each of them is reinserted and kept,
        // not only the first.
        for(String value: paramSet) {
            for(FilterOptionItemModel filterItem: filterRef) {
                if(filterItem.key.equals(value)) {
                    filterItem.isSelected = true;
                    filterItem.num = 0;
                    FacetWholesaleListModel.addToFilterOptions(filterItem, options);
                    regroupedFilters.add(filterItem);
                }
            }
        }

        // filterRef is changed in place by clear followed by addAll, so any caller holding this
        // list sees only the selected items afterwards, with matched providers first and leftover
        // selections after them.
        filterRef.clear();
        filterRef.addAll(regroupedFilters);

        return options;
    }

    /**
     * 当前FilterItem的排序由favor决定，所有favor全部在前面，不favor全部在后面。
     * 在前面的是已经关注的商家，在后面的是正常排序，即按照数量排序。
     * @param item
     */
    public static void addToFilterOptions(FilterOptionItemModel item, List<FilterOptionItemModel> filterOptions) {
        // A favored item goes to index 0, so a favored item inserted later lands ahead of one
        // inserted earlier.
        if(item.favor) {
            filterOptions.add(0, item);
        } else {
            // A non-favored item goes just before the first non-favored entry, right after the
            // favored block, or at the end if every entry is favored. Example: F1, N1 plus N2
            // gives F1, N2, N1.
            int index = filterOptions.size();
            for(int i = 0; i < filterOptions.size(); i++) {
                if(!filterOptions.get(i).favor) {
                    index = i;
                    break;
                }
            }
            filterOptions.add(index, item);
        }
    }

}
