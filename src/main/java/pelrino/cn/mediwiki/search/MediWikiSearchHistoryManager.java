/*
 * Stores search-history entries in the database through DBPicker and DBSaver, keyed by their
 * content text, and ignores entries whose text is empty. Adding a text that already exists deletes
 * the old row before inserting a new one, so each text is kept once. Reading returns the rows by
 * id, highest first. Database errors are printed and swallowed.
 */
package pelrino.cn.mediwiki.search;

import java.util.List;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;

public class MediWikiSearchHistoryManager {


	public static void addMediWikiSearchHistory(MediWikiSearchHistoryModel model){
		if(CommonUtil.isStringEmpty(model.content)){
			return;
		}
		// A fresh model carrying only the content is built, so the caller's model itself is never
		// passed to the database calls.
		MediWikiSearchHistoryModel tmpModel = new MediWikiSearchHistoryModel();
		tmpModel.content = model.content;
		try{
			DBPicker dbPicker = new DBPicker();
			DBSaver dbSaver = new DBSaver();
			if(dbPicker.isModelExists(tmpModel)){
				dbSaver.deleteModel(tmpModel);
			}
			dbSaver.insertModel(tmpModel);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void deleteSearchHistory(MediWikiSearchHistoryModel model){
		if(CommonUtil.isStringEmpty(model.content)){
			return;
		}
		MediWikiSearchHistoryModel tmpModel = new MediWikiSearchHistoryModel();
		tmpModel.content = model.content;
		try{
			DBSaver dbSaver = new DBSaver();
			dbSaver.deleteModel(tmpModel);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static List<MediWikiSearchHistoryModel> getMediWikiSearchHistory(){
		// Stays null when the query throws, so callers must handle a null list as well as an empty
		// one.
		List<MediWikiSearchHistoryModel> histories = null;
		try {
			DBPicker picker = new DBPicker();
			histories = picker.pickModelsWithModelCode(MediWikiSearchHistoryModel.class, "ORDER BY id desc", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return histories;
	}
}
