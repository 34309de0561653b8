/*
 * Turns a tree of wholesale classification entries into a matching tree of filter options, and
 * checks whether an option or any of its ancestors carries a given key. convertToFilterOptions
 * walks the input depth-first, linking each option to its parent on the way down; isCurSelect
 * later climbs those parent links back up.
 */
package pelrino.cn.yaocaigou.widgets.filter.util;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;

public class FilterHelper {
	/**
	 * 将各种批发列表转化成筛选项
	 */
	public static List<FilterOptionItemModel> convertToFilterOptions(FilterOptionItemModel parent,List<ClassifyWholesaleListModel> allItems) {
		// Empty input returns a new empty list rather than null, so leaf options end up with an
		// empty subOptions list.
		if (CollectionUtil.isCollectionEmpty(allItems)) {
			return new ArrayList<FilterOptionItemModel>();
		}

		List<FilterOptionItemModel> optionItems = new ArrayList<FilterOptionItemModel>();

		if (CollectionUtil.isCollectionNotEmpty(allItems)) {
			for (ClassifyWholesaleListModel item : allItems) {
				FilterOptionItemModel optionItem = new FilterOptionItemModel();
				optionItem.key = item.classify_id;
				optionItem.value = item.classify_name;
				optionItem.num = item.count;
				optionItem.parentOptions = parent;
				// The new option is passed as the parent for its own children, so every child's
				// parentOptions points at it.
				optionItem.subOptions = convertToFilterOptions(optionItem,item.nextlevel);

				optionItems.add(optionItem);
			}
		}

		return optionItems;
	}
	
	/**
	 * 是否是该分类或者该分类的父分类，用于分类筛选过程中标记哪个被选中
	 * 
	 * @param itemOption
	 *            当前分类
	 * @param clickkey
	 *            用户新选中的分类
	 * @return 如果当前分类或者当前分类的父分类中包含选中的分类，则返回true，否则返回false
	 */
	public static boolean isCurSelect(FilterOptionItemModel itemOption,String clickkey) {
		if (null != itemOption && null != clickkey) {
			// The current key is checked first, then the parents one by one, so a match anywhere
			// up to the root gives true.
			if (clickkey.equals(itemOption.key)) {
				return true;
			}
			if (null != itemOption.parentOptions) {
				return isCurSelect(itemOption.parentOptions,clickkey);
			}
		}
		return false;
	}
}
