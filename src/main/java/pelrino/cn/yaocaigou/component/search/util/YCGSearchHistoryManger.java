/*
 * Stores and reads search history in the shared SearchHistoryManager table, keying each row by the
 * service prefix plus the search text. Every construction first moves rows from the older
 * DBModel_searchHistory table into this format and empties that table. getYCGHistory returns rows
 * in id-descending order as ProviderItem entries and trims one row once more than 100 are stored.
 */
package pelrino.cn.yaocaigou.component.search.util;

import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.model.SearchHistoryDBModel;
import pelrino.cn.base.search.model.SearchHistoryPrefix;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.yaocaigou.component.search.model.AutoCompleteNetModel;
import pelrino.cn.yaocaigou.model.DBModel_searchHistory;

public class YCGSearchHistoryManger extends SearchHistoryManager {

	public YCGSearchHistoryManger() {
		super(SearchHistoryPrefix.YAOCAIGOU);
		migrationData();
	}

	/**
	 * Desc 迁移之前索引记录数据
	 */
	private void migrationData() {
		try {
			DBPicker picker = new DBPicker();

			// Migrated entries keep only the text, so their providerId stays 0. The always-true
			// condition deletes every old row, and only after all of them were re-added. A failure
			// before that delete is printed and leaves the old table in place.
			List<DBModel_searchHistory> oldData = picker.pickModelsWithModelCode(DBModel_searchHistory.class);
			if (!CollectionUtil.isCollectionEmpty(oldData)) {
				for (DBModel_searchHistory item : oldData) {
					AutoCompleteNetModel.ProviderItem model = new AutoCompleteNetModel.ProviderItem();
					model.name = item.content;
					addYCGHistory(model);
				}
				new DBSaver().deleteModelWithCondition(DBModel_searchHistory.class, " 1 = 1 ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Desc 增加搜索历史
	 */
	public void addYCGHistory(AutoCompleteNetModel.ProviderItem model) {
		// Empty names are ignored. Because the key is prefix plus name, a repeated search replaces
		// the existing row instead of adding a second one, whatever its providerId.
		if (CommonUtil.isStringEmpty(model.name)) return;
		SearchHistoryDBModel historyModel = new SearchHistoryDBModel();
		historyModel.key = servicePrefix.prefix + model.name;
		historyModel.type = servicePrefix.prefix;
		historyModel.prividerId = model.providerId;
		historyModel.content = model.name;

		try {
			DBPicker picker = new DBPicker();
			DBSaver saver = new DBSaver();

			if (picker.isModelExists(historyModel)) {
				saver.deleteModel(historyModel);
			}

			saver.insertModel(historyModel);
		} catch (Exception e) {
			LogUtil.LogErr(getClass(), e);
		}

	}

	public List<AutoCompleteNetModel.ProviderItem> getYCGHistory(boolean isShowStore) {
		List<AutoCompleteNetModel.ProviderItem> list = new ArrayList<>();
		try {

			String whereField;
			if (isShowStore) {
				// With isShowStore, the query keeps only rows whose prividerid is 0, leaving out
				// entries with a provider.
				whereField = " key like '" + servicePrefix.prefix + "%' and prividerid=0 order by id desc ";
			} else {

				whereField = " key like '" + servicePrefix.prefix + "%' order by id desc ";
			}
			List<SearchHistoryDBModel> dbList = new DBPicker().pickModelsWithModelCode(SearchHistoryDBModel.class, whereField);
			if (dbList != null) {
				// Past 100 rows, the last row in id-descending order is deleted by its content.
				// The returned list is built from the rows already read, so it still includes that
				// entry this time.
				if (dbList.size() > 100) {
					//删除末尾的历史记录
					SearchHistoryDBModel deleteDBModel = dbList.get(dbList.size() - 1);
					deleteHistory(deleteDBModel.content);
				}
				for (SearchHistoryDBModel dbItem : dbList) {
					AutoCompleteNetModel.ProviderItem model = new AutoCompleteNetModel.ProviderItem();
					model.providerId = dbItem.prividerId;
					model.name = dbItem.content;
					list.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
