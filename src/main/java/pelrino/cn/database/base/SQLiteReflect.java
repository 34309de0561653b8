/*
 * Records which SQLite table and which key columns belong to each model class, in two static maps
 * keyed by Class. Lookups run from class to table name, from class to key string, and from table
 * name back to class by scanning the table map's values. SQLiteScript builds its creation scripts
 * from the table map's key set.
 */
package pelrino.cn.database.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.base.search.model.SearchHistoryDBModel;
import pelrino.cn.database.model.DBModel_MedicalIndicator;
import pelrino.cn.database.model.DBModel_MedicalIndicatorType;
import pelrino.cn.database.model.DBModel_MedicalType;
import pelrino.cn.database.model.DBModel_Medicine;
import pelrino.cn.database.model.DBModel_VersionControl;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.mediwiki.search.model.MediWikiSearchHistoryModel;
import pelrino.cn.yaocaigou.component.myorder.model.RemindHistoryDBModel;
import pelrino.cn.yaocaigou.model.DBModel_searchHistory;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;
import pelrino.cn.yaoxuexi_new.component.history.model.SpecialBrowseHistoryModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.examListClass;
import pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache.VideoRecordModel;

public class SQLiteReflect {
	/**
	 * Each model class maps to one table name, and all names are distinct, so a name leads back to
	 * exactly one class; as a HashMap its iteration order is unspecified.
	 */
	public static HashMap<Class,String> map_ModelTableName = new HashMap<Class,String>(){{
		put(DBModel_VersionControl.class, "VersionControl");
		put(SystemMessage.class, "Message");
		put(DBModel_MedicalType.class, "MedicalType");
		put(DBModel_Medicine.class, "Medicine");
		put(DBModel_MedicalIndicator.class, "MedicineIndicator");
		put(DBModel_MedicalIndicatorType.class, "MedicineIndicatorType");
		put(RecordDetailMessage.class, "Data_Record_Detail_Data");
		put(ChatMessage.class, "Data_Chat");
		put(Contact.class, "Contact");
		put(DBModel_searchHistory.class, "searchHistory");
		put(SearchHistoryDBModel.class, "SearchHistoryDBModel");
		put(examListClass.class, "examListClass");
		put(ExamAnswerModel.class, "ExamAnswerModel");
		put(RemindHistoryDBModel.class, "RemindHistoryDBModel");
		put(VideoRecordModel.class, "VideoRecordModel");//视频播放记录表
		put(VideoCacheModel.class, "VideoCacheModel");//视频缓存记录表
		put(SpecialBrowseHistoryModel.class, "SpecialBrowseHistory"); // 用药攻略浏览记录表
		put(MediWikiSearchHistoryModel.class, "MediWikiSearchHistory"); // 品种百科搜索历史表
	}};
	/**
	 * Key columns per class as one comma-separated string; for example, Contact gives
	 * "userid,belongUserID", a two-column key. DBModel_searchHistory and VideoCacheModel have a
	 * table but no entry here.
	 */
	public static HashMap<Class,String> map_ModelKeys = new HashMap<Class,String>(){{
		put(DBModel_VersionControl.class, "version,tableName");
		put(SystemMessage.class, "msgid");
		put(DBModel_MedicalType.class, "categoryid");
		put(DBModel_Medicine.class, "dictionaryid");
		put(DBModel_MedicalIndicator.class, "indexid");
		put(DBModel_MedicalIndicatorType.class, "categoryid");
		put(RecordDetailMessage.class, "sendOrderId");
		put(ChatMessage.class, "msgid");
		put(Contact.class, "userid,belongUserID");
		put(SearchHistoryDBModel.class, "key");
		put(examListClass.class, "examrecordid");
		put(ExamAnswerModel.class, "answerId");
		put(RemindHistoryDBModel.class, "orderid");
		put(VideoRecordModel.class, "courseId,chapterId,belongUserId"); // 视频模块-播放记录关键字
		put(SpecialBrowseHistoryModel.class, "courseId,belongUserId"); // 用药攻略浏览记录关键字
		put(MediWikiSearchHistoryModel.class, "content"); // 品种百科搜索历史关键字
	}};
	
	// keySet() and values() of the same map iterate in matching order
	public static Class getClsByTableName(String strTBName){
		// Both lists copy the same map, so position i in one matches position i in the other:
		// finding "Contact" at index i among the names returns the class at index i.
		List clsAll = Arrays.asList(map_ModelTableName.keySet().toArray());
		List strTableAll = Arrays.asList(map_ModelTableName.values().toArray());
		// indexOf compares with equals, so the match is exact and case-sensitive; an unknown or
		// null name gives -1, and the method returns null.
		int index = strTableAll.indexOf(strTBName);
		if (index >= 0)
			return (Class) clsAll.get(index);
		else
			return null;
	}
	
	/**
	 * Returns null for any class without a key entry, such as VideoCacheModel.
	 */
	public static String getKeysStringByCls(Class cls){
		if (map_ModelKeys.containsKey(cls))
			return map_ModelKeys.get(cls);
		else
			return null;
	}
	/**
	 * Returns null for a class not registered in the table map.
	 */
	public static String getTableNameByCls(Class cls){
		if (map_ModelTableName.containsKey(cls))
			return map_ModelTableName.get(cls);
		else
			return null;
	}
}
