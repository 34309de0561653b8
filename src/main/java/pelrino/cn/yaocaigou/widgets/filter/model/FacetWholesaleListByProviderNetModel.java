/*
 * Holds the per-supplier result counts from a wholesale search and turns them into filter options
 * for display. convertToFilterOptions builds one option per supplier in response order and marks
 * those whose key was already selected. Selected keys missing from the response are then re-added
 * with a zero count, so the user can still see and clear them. addToFilterOptions puts each
 * re-added option first if favored, otherwise right after the leading run of favored options.
 */
package pelrino.cn.yaocaigou.widgets.filter.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;

public class FacetWholesaleListByProviderNetModel extends BaseModel {
	public static class ProviderItem extends BaseModel {
		/**供应商id*/
		public String pid = "";
		/**供应商名称*/
		public String name = "";
		/**该供应商下的结果数目*/
		public int num = 0;
        public int favor = 0;//1.关注，0.不关注
	}

	public List<ProviderItem> providers = new ArrayList<ProviderItem>();

    private static void addToFilterOptions(FilterOptionItemModel option, List<FilterOptionItemModel> options)
    {
        // Favored options always go to index 0, so a later favored one ends up ahead of earlier
        // ones.
        if (option.favor)
        {
            options.add(0, option);
            return;
        }
        int i = 0;
        // Skips the leading favored block; with options [fav, fav, plain], a new plain option
        // lands at index 2.
        while ((i < options.size()) && options.get(i).favor)
        {
            i++;
        }
        options.add(i, option);
    }
	public static List<FilterOptionItemModel> convertToFilterOptions(FacetWholesaleListByProviderNetModel facetResult, List<FilterOptionItemModel> selectedOptions)
	{
		// Keys are copied into a set so each supplier check is a hash lookup.
		Set<String> selectedOptionKeys = new HashSet<String>();
		for (FilterOptionItemModel selectedOption : selectedOptions)
        {
            selectedOptionKeys.add(selectedOption.key);
        }
		List<FilterOptionItemModel> options = new ArrayList<FilterOptionItemModel>();
		if (facetResult != null && CollectionUtil.isCollectionNotEmpty(facetResult.providers))
        {
            for (ProviderItem provider : facetResult.providers)
            {
				FilterOptionItemModel option = new FilterOptionItemModel();
                option.key = provider.pid;
                option.value = provider.name;
                option.num = provider.num;
                // Only the value 1 counts as favored; any other number gives false.
                option.favor = provider.favor == 1;
                if (selectedOptionKeys.contains(provider.pid))
                {
                    option.isSelected = true;
                    // Removing the key leaves only selections the response did not cover for the
                    // loop below.
                    selectedOptionKeys.remove(provider.pid);
                }
				options.add(option);
			}
		}
		
		for (String key : selectedOptionKeys)
		{
			for(FilterOptionItemModel selectedOption : selectedOptions)
			{
				if (selectedOption.key.equals(key))
				{
					selectedOption.isSelected = true;
					// The caller's own option object is changed in place and inserted, with count
					// zero since the response carried no entry for it.
					selectedOption.num = 0;
					addToFilterOptions(selectedOption, options);
				}
			}
		}
		return options;
	}
}
