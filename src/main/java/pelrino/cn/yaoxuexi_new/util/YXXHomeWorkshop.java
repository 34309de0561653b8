/*
 * Keeps learning-centre state: the initialize model, whose flags decide which tabs exist, the
 * category filter list, and the selected category and level ids. setCategoryInfo(List) has to run
 * before the filter methods, because getSortSelected wraps mCategoryList and the reset and lookup
 * methods walk it. It puts an "all courses" category first, with merged level totals, and an "all
 * classes" level first in every category. The selection ids use -1 for "all", the value
 * getChapters leaves out of its filters. isCanResetFilterSelection gates only
 * resetFilterSelection.
 */
package pelrino.cn.yaoxuexi_new.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.model.InitializeModel;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo;

public class YXXHomeWorkshop {

	//初始化数据
	public InitializeModel curInitModel = new InitializeModel(); //当前【用户/药店】的学习中心的View data
	//视频筛选条件
	public List<Model_CategoryInfo.CategoryInfo_Category> mCategoryList;
	@Deprecated
	public Model_CategoryInfo mCategoryInfo;

	//是否设置筛选条件（方法）
	public boolean isCanResetFilterSelection = true;//重置选择的分类和等级，要不要生效



	public InitializeModel getCurrentInitModel() {
		return curInitModel;
	}

	public void setCurrentInitModel(InitializeModel mCurrentInitializeModel) {
		this.curInitModel = mCurrentInitializeModel;
	}

	//当前【用户/药店】的学习中心的View data 、数量问题
	public int getCurrentTabCount() {
		// Adds one per enabled flag, so the result is 0 to 3. For example, hasFromMe and hasExam
		// true with hasVideosLib false gives 2.
		int tabCount = 0;

		if (hasCategory()) {
			tabCount++;
		}
		if (hasVideos()) {
			tabCount++;
		}
		if (hasExam()) {
			tabCount++;
		}

		return tabCount;

	}

	//当前【用户/药店】的学习中心的View data 、是否有对应的标签页
	public boolean hasCategory() {
		return curInitModel.hasFromMe;
	}

	public boolean hasExam() {
		return curInitModel.hasExam;
	}

	public boolean hasVideos() {
		return curInitModel.hasVideosLib;
	}

	public boolean hasCategoryInfo() {
		// After setCategoryInfo(List) this is always true, because the prepended "all courses"
		// entry makes the list non-empty.
		return mCategoryList != null && mCategoryList.size() != 0;
	}
	//分级排序
	@Deprecated
	public void setCategoryInfo(Model_CategoryInfo categoryInfo) {
		this.mCategoryInfo = categoryInfo;

		//在每个分类数据的头部，增加“全部等级”分级数据（暴力解决！）
		Model_CategoryInfo.CategoryInfo_Category allCategory = new Model_CategoryInfo.CategoryInfo_Category();
		allCategory.categoryId = -1;
		allCategory.categoryName = "全部课程";
		allCategory.isSelected = true;

		Model_CategoryInfo.CategoryInfo_Level allLevel = new Model_CategoryInfo.CategoryInfo_Level();
		allLevel.levelId = -1;
		allLevel.levelName = "全部班级";
		allLevel.isSelected = true;

		//为每个sort补充[全部课程]
		for (Model_CategoryInfo.CategoryInfo_Sort sort : mCategoryInfo.sort) {
			Model_CategoryInfo.CategoryInfo_Category allCategoryCarrier = new Model_CategoryInfo.CategoryInfo_Category();//!引用复制,记得new新的对象
			allCategoryCarrier.level  = new ArrayList<>();
			allCategoryCarrier.categoryId = -1;
			allCategoryCarrier.categoryName = "全部课程";
			allCategoryCarrier.isSelected = true;
			// Inserted at index 0 before the next loop runs, so that loop also gives this new
			// entry an "all classes" level. This older variant expects every category's level list
			// to be non-null already.
			sort.category.add(0, allCategoryCarrier);
		}

		//为每个分类添加[全部班级]
		for (Model_CategoryInfo.CategoryInfo_Sort sort : mCategoryInfo.sort) {
			for (Model_CategoryInfo.CategoryInfo_Category category : sort.category) {
				// Each category gets its own "all classes" object, so selecting it in one
				// category does not change the others.
				Model_CategoryInfo.CategoryInfo_Level allLevelCarrier = new Model_CategoryInfo.CategoryInfo_Level();
				allLevelCarrier.levelId = allLevel.levelId;
				allLevelCarrier.levelName = allLevel.levelName;
				allLevelCarrier.isSelected = allLevel.isSelected;
				category.level.add(0, allLevelCarrier);
			}
		}


	}


	//添加了'全部班级'的分级排序
	public void setCategoryInfo(List<Model_CategoryInfo.CategoryInfo_Category> categoryList) {
		this.mCategoryList = categoryList;

		//在每个分类数据的头部，增加“全部等级”分级数据（暴力解决！）
		Model_CategoryInfo.CategoryInfo_Category allCategory = new Model_CategoryInfo.CategoryInfo_Category();
		allCategory.categoryId = -1;
		allCategory.categoryName = "全部课程";
		allCategory.isSelected = true;
		allCategory.level = new ArrayList<>();
		mCategoryList.add(0, allCategory);

		//按levelId合并所有分类下的等级，累加数量
		Map<Long, Model_CategoryInfo.CategoryInfo_Level> tmpMap = new HashMap<>();
		int allCourseCount = 0;
		for (Model_CategoryInfo.CategoryInfo_Category category : mCategoryList) {
			if (category.level != null) {
				for (Model_CategoryInfo.CategoryInfo_Level level : category.level) {
					if (!tmpMap.containsKey(level.levelId)) {
						Model_CategoryInfo.CategoryInfo_Level curLevel = new Model_CategoryInfo.CategoryInfo_Level();
						// The summed count goes into this new object, so each category's own level
						// keeps its count.
						curLevel.copyFrom(level);
						tmpMap.put(level.levelId, curLevel);
					} else {
						tmpMap.get(level.levelId).count += level.count;
					}
				}
			}

			// Built after the inner loop has read category.level, so no -1 "all" entry ever goes
			// into tmpMap.
			Model_CategoryInfo.CategoryInfo_Level allLevel = new Model_CategoryInfo.CategoryInfo_Level();
			allLevel.levelId = -1;
			allLevel.levelName = "全部班级";
			allLevel.isSelected = true;
			allLevel.count = category.categoryCount;
			// A category without a level list gets an empty one first. Each
			// category's "all classes" count equals its categoryCount.
			if (category.level == null) {
				category.level = new ArrayList<>();
			}
			category.level.add(0, allLevel);

			allCourseCount += category.categoryCount;
		}

		allCategory.categoryCount = allCourseCount;
		// Index 0 is the "all classes" level the loop added to allCategory. It gets the grand
		// total here because allCategory had no categoryCount of its own during the loop.
		allCategory.level.get(0).count = allCourseCount;
		// Merged levels follow the "all classes" entry in HashMap order, so their order is not
		// fixed.
		allCategory.level.addAll(tmpMap.values());

	}


	//设置分级按钮，可以重置了吗？
	public void isCanResetSelection(boolean canMediaContrllerSupportIntermediate) {
		this.isCanResetFilterSelection = canMediaContrllerSupportIntermediate;
	}

	//清除选择的筛选条件（前提条件 isCanResetFilterSelection 为 true）
	public void resetFilterSelection() {
		if (!isCanResetFilterSelection) {
			return;
		}

		if (getSortSelected() == null) {
			return;
		}

		// Clears only the isSelected flags on every category and level, including the "all"
		// entries. The selected ids stay as they are; resetSelection clears those. Relies on
		// setCategoryInfo(List) having given each category a non-null level list.
		for (Model_CategoryInfo.CategoryInfo_Category category : getSortSelected().category) {
			category.isSelected = false;
			for (Model_CategoryInfo.CategoryInfo_Level level : category.level) {
				level.isSelected = false;
			}

		}

	}

	public Model_CategoryInfo.CategoryInfo_Category getSelectedCategory() {
		// -1 means "all courses", and in that case this returns null rather than the prepended
		// entry.
		if (this.selected_categoryId == -1) {
			return null;
		}

		Model_CategoryInfo.CategoryInfo_Category selectedCategory = null;
		// The loop does not stop at a match, so with duplicate ids the last one wins. If no id
		// matches, the result is null.
		for (Model_CategoryInfo.CategoryInfo_Category category : getSortSelected().category) {
			if (category.categoryId == this.selected_categoryId) {
				selectedCategory = category;
			}
		}

		return selectedCategory;
	}


	/**
	 * -1 means no filter, matching the ids of the prepended "all" entries and the ids getChapters
	 * omits.
	 */
	public long selected_categoryId = -1;
	public long selected_levelId = -1;


// getter & setter
	public long getSelected_categoryId() {
		return selected_categoryId;
	}

	public void setSelected_categoryId(long selected_categoryId) {
		this.selected_categoryId = selected_categoryId;
	}

	public long getSelected_levelId() {
		return selected_levelId;
	}

	public void setSelected_levelId(long selected_levelId) {
		this.selected_levelId = selected_levelId;
	}


	public Model_CategoryInfo.CategoryInfo_Sort getSortSelected() {
		// Each call builds a new wrapper around the same list, so changes to its categories reach
		// mCategoryList.
		Model_CategoryInfo.CategoryInfo_Sort curSelectedSort = new Model_CategoryInfo.CategoryInfo_Sort();
		curSelectedSort.category = mCategoryList;
		return curSelectedSort;
	}


	public List<Model_CategoryInfo.CategoryInfo_Category> getCategoryList() {
		return mCategoryList;
	}

	public void openFilterPopupWindow(Context context) {
		//点击事件统一交给Activity，曲线统一入口
		((XuexiMainActivity)context).onFilterBarClick(false);
	}

	//重置为初始数据
	public void resetSelection() {
		// Leaves the isSelected flags untouched; resetFilterSelection handles those.
		this.selected_categoryId = -1;
		this.selected_levelId = -1;
	}




}
