/*
 * Stores search-history strings in the local database, scoped by a service prefix placed in each
 * row's key and type. addHistory and deleteHistory build a SearchHistoryDBModel from the prefix
 * and content, while clearHistory and getHistory select rows by a like condition on that prefix.
 * Database errors are caught and logged rather than thrown, so getHistory then returns whatever it
 * collected, possibly an empty list.
 */
package pelrino.cn.base.search.util;

import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.model.SearchHistoryDBModel;
import pelrino.cn.base.search.model.SearchHistoryPrefix;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;

/**
 * 搜索历史管理器
 */
public class SearchHistoryManager implements ISearchHistoryManager{

	public SearchHistoryPrefix servicePrefix = SearchHistoryPrefix.EMPTY;

	/**
     * type标识
     * @param servicePrefix 
     */
	public SearchHistoryManager(SearchHistoryPrefix servicePrefix) {
		// The argument replaces the EMPTY default, so all key building and like conditions below
		// use this prefix.
		this.servicePrefix = servicePrefix;
	}
	
	public void addHistory(String content)
	{
		// Content that CommonUtil.isStringEmpty rejects is ignored, so no row keyed by the bare
		// prefix is written.
		if(CommonUtil.isStringEmpty(content))
		{
			return;
		}
		//新插入历史记录
		SearchHistoryDBModel model = new SearchHistoryDBModel();
		model.key = StringUtils.concat(new StringBuilder(), servicePrefix.prefix, content);
		model.type = servicePrefix.prefix;
		model.content = content;
		
		try
		{
			//存该model，本地只存有限条
			DBPicker picker=new DBPicker();
			DBSaver saver=new DBSaver();
			//重复
			if(picker.isModelExists(model))
				saver.deleteModel(model);
			//插入model
			saver.insertModel(model);
		} catch (Exception e) {
			LogUtil.LogErr(getClass(), "", e);
		}
	}

	public void clearHistory()
	{
		SearchHistoryDBModel model = new SearchHistoryDBModel();
		try
		{
			// With YAOCAIGOU the condition becomes " key like 'ycg_%'", which deletes only rows
			// whose key starts with that service's prefix.
			String condition = " key like '" + servicePrefix.prefix + "%'";
			new DBSaver().deleteModelWithCondition(model, condition);
		} catch (Exception e) {
			LogUtil.LogErr(getClass(), "", e);
		}
	}

	public void deleteHistory(String content)
	{
		if(CommonUtil.isStringEmpty(content))
		{
			return;
		}
		SearchHistoryDBModel model = new SearchHistoryDBModel();
		model.key = StringUtils.concat(new StringBuilder(), servicePrefix.prefix, content);
		model.type = servicePrefix.prefix;
		model.content = content;
		try
		{
			new DBSaver().deleteModel(model);
		} catch (Exception e) {
			LogUtil.LogErr(getClass(), "", e);
		}
	}
	
	public List<String> getHistory()
	{
		List<String> historyList = new ArrayList<String>();
		try
		{
			// Ordering by id descending puts the most recently inserted entries first in the
			// returned list.
			String condition = " key like '" + this.servicePrefix.prefix + "%' order by id desc ";
			List models = new DBPicker().pickModelsWithModelCode(SearchHistoryDBModel.class, condition);
			if (models == null) {
			      return historyList;
			    }
			    // Beyond 100 rows, the last model, which is the oldest in this order, is deleted
			    // by its content; with 101 rows that is index 100. Only one row is removed per
			    // call, and the list below is still built from all fetched models.
			    if (models.size() > 100) {
			      deleteHistory(((SearchHistoryDBModel)models.get(-1 + models.size())).content);
			    }
			    for (SearchHistoryDBModel model : (List<SearchHistoryDBModel>)models) {
			      historyList.add(model.content);
			    }
			} catch (Exception e) {
				LogUtil.LogErr(getClass(), "", e);
			}
		return historyList;
	}
	
}
