/*
 * Stores purchase search history through the base SearchHistoryManager, keyed by the service
 * prefix plus the search text. Each construction first moves entries from an older history table
 * into this store, re-adding each by name and then deleting every old row. getYCGHistory reads
 * matching rows newest first by id and trims the oldest one once more than 100 exist.
 * addYCGHistory deletes an existing matching row before inserting, so a repeated search is stored
 * again as a new row.
 */
package pelrino.cn.yaocaigou.search.util;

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
import pelrino.cn.yaocaigou.model.DBModel_searchHistory;
import pelrino.cn.yaocaigou.search.model.AutoCompleteNetModel.ProviderItem;

/**
 * 采购的搜索记录
 */

public class YCGSearchHistoryManger extends SearchHistoryManager {

    public YCGSearchHistoryManger() {
        super(SearchHistoryPrefix.YAOCAIGOU);
        migrationData();
    }

    /**
     * 升级后将历史搜索记录转换到新系统中
     */
    private void migrationData() {
        // Failures are caught and printed so the constructor still completes.
        try {
            DBPicker dbPicker = new DBPicker();
            List<DBModel_searchHistory> oldHistorys = dbPicker.pickModelsWithModelCode(DBModel_searchHistory.class);
            if (CollectionUtil.isCollectionEmpty(oldHistorys)) {
                return;
            }
            for (DBModel_searchHistory oldModel : oldHistorys) {
                ProviderItem item = new ProviderItem();
                // Migrated entries keep the default providerId 0.
                item.name = oldModel.content;
                addYCGHistory(item);
            }
            // The condition " 1 = 1 " matches every row, so the old table is emptied once its
            // entries are copied.
            new DBSaver().deleteModelWithCondition(DBModel_searchHistory.class, " 1 = 1 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ProviderItem> getYCGHistory(boolean hasProviderOnly) {

        List<ProviderItem> providers = new ArrayList<ProviderItem>();
        try {
            String sql;
            // When the flag is true, only rows with prividerid 0 are returned.
            if (hasProviderOnly) {
                sql = " key like '" + servicePrefix.prefix + "%' and prividerid=0 order by id desc ";
            } else {
                sql = " key like '" + servicePrefix.prefix + "%' order by id desc ";
            }
            List<SearchHistoryDBModel> lm = new DBPicker()
                    .pickModelsWithModelCode(SearchHistoryDBModel.class, sql);
            if (lm == null) {
                return providers;
            }

            // Past 100 rows the oldest row's text is passed to deleteHistory, one row per call.
            // For example 101 rows still yield 101 entries this time because the list is already
            // loaded.
            if (lm.size() > 100) {
                deleteHistory(lm.get(lm.size() - 1).content);
            }
            for (SearchHistoryDBModel item : lm) {
                ProviderItem p = new ProviderItem();
                p.providerId = item.prividerId;
                p.name = item.content;
                providers.add(p);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return providers;
    }

    public void addYCGHistory(ProviderItem model) {
        // Empty names are not stored.
        if (CommonUtil.isStringEmpty(model.name)) {
            return;
        }
        final SearchHistoryDBModel search = new SearchHistoryDBModel();
        // The key joins prefix and text, so the same text under the same prefix shares a key
        // whatever the providerId.
        search.key = servicePrefix.prefix + model.name;
        search.type = servicePrefix.prefix;
        search.prividerId = model.providerId;
        search.content = model.name;

        try {
            DBPicker dbPicker = new DBPicker();
            DBSaver dbSaver = new DBSaver();
            if (dbPicker.isModelExists(search)) {
                dbSaver.deleteModel(search);
            }
            dbSaver.insertModel(search);
        } catch (Exception e) {
            // Storage failures are logged and not thrown, so the caller cannot tell whether the
            // entry was saved.
            LogUtil.LogErr(YCGSearchHistoryManger.class, "", e);
        }

    }
}
