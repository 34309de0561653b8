/*
 * Keeps the per-supplier browsing history of a store's product list in context files. An index
 * file named by the bare supplier id holds the furthest page, the total page count and the save
 * time as JSON. Each page's items go in a separate file named supplierId_salesList_page.
 * updateHistoryInfo writes one page file and then merges the index. getSavedHistoryInfo first
 * passes through isShowBrowseHistoryTab, which only reports history beyond ten pages and within
 * the last hour and deletes it once expired, and then rebuilds the item list from page files 1 up
 * to the saved page.
 */
package pelrino.cn.yaocaigou.component.businessstore;

import android.content.Context;
import android.util.Log;

import com.eltetor.TITApplication;
import com.eltetor.common.JsonHelper;
import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 店铺商品列表浏览历史辅助类
 */
public class BusinessStoreBrowseHistoryHelper {
	
	public static final String TAG_SORT_KEY = "srotKey";
	public static final String TAG_SALES_LIST = "salesList";
	public static final String TAG_PAGE = "page";
	public static final String TAG_TOTAL_PAGE = "totalPage";
	public static final String TAG_SAVE_TIME = "time";
	
	/**
	 * Rolls history back to page: the index's page becomes page, and page files numbered page or
	 * higher are deleted, so page 3 keeps only files 1 and 2. Nothing happens when no valid index
	 * exists.
	 */
	public static void clearHistoryInfo(int supplierID, int page){
		Context context=TITApplication.mInstance;
		Map<String, Object> historyBrowsingInfo = getHistoryBrowsingInfo(context, String.valueOf(supplierID));
		if(historyBrowsingInfo==null)
			return;
		historyBrowsingInfo.put(TAG_PAGE, page);
		saveBrowseHistoryMap(context, supplierID,historyBrowsingInfo);
		clearPageHistoryList(context, supplierID,page);
	}
	/**
	 * Deletes the index file and, with threshold 0, every page file of the supplier.
	 */
	public static void clearHistoryInfo(int supplierID){
		Context context=TITApplication.mInstance;
		clearBrowseHistoryMap(context, supplierID);
		clearPageHistoryList(context, supplierID,0);
	}
	public static void clearBrowseHistoryMap(Context context,int supplierID){
		FileUtil.deleteContextFile(context, String.valueOf(supplierID));
	}
	public static void clearPageHistoryList(Context context,int supplierID){
		clearPageHistoryList(context, supplierID,0);
	}
	/**
	 * 清除编号不小于page的页面列表
	 */
	public static void clearPageHistoryList(Context context,int supplierID,int page){
		String[] listContextFile = FileUtil.listContextFile(context);
		if(listContextFile==null)
			return;
		for(String filename:listContextFile){
			// Page files are named "<supplierID>_salesList_<page>"; only files starting with this
			// supplier's prefix are matched.
			if(!filename.startsWith(supplierID+"_salesList_"))
				continue;
			// The page number is the text after the last underscore. An unparsable suffix leaves
			// filePage at 0, so such a file is deleted only when page is 0.
			int pageIndex = filename.lastIndexOf("_")+1;
			int filePage=0;
			try {
				filePage=Integer.valueOf(filename.substring(pageIndex));
			} catch (Exception e) {
			}
			if(filePage>=page)
				FileUtil.deleteContextFile(context, filename);
		}
	}
	/**
	 * Returns null when the file is missing or empty or has no page entry. A failure while reading
	 * or parsing is printed and also leaves null.
	 */
	public static Map<String, Object> getHistoryBrowsingInfo(Context context,
			String supplierID) {
		String json = null;
		Map<String, Object> json2Map = null;
		try {
			json = FileUtil.readContextFile(context, supplierID);
			if(json == null || json.equals(""))
				return null;
			json2Map = JsonHelper.json2Map(json);
			if(json2Map.get(TAG_PAGE)== null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json2Map;
	}
	public static List<WholesalesModel> getPageHistorySalesList(
			Context context, String supplierID) {
		String filename=null,string=null;
		List<WholesalesModel> items=new ArrayList<WholesalesModel>();
		try {
			// A null index makes this line throw. The exception is logged and the items gathered
			// so far are returned, so a missing page file also cuts the list short at that page.
			String valueOf = String.valueOf(getHistoryBrowsingInfo(context, supplierID).get(TAG_PAGE));
			int page=Integer.parseInt(valueOf);
			// Pages are read in order from 1 to page, and each one's items are appended, so the
			// list keeps the browsing order.
			for (int i = 1; i <= page; i++) {
				filename=supplierID+"_salesList_"+i;
				string = FileUtil.readContextFile(context, filename);
				Map<String, Object> json2Map = JsonHelper.json2Map(string);
				List<Map<String, Object>> list = ((List<Map<String, Object>>)json2Map.get(TAG_SALES_LIST));
				for (int j = 0; j < list.size(); j++) {
					Map<String, Object> map = list.get(j);
					WholesalesModel item=new WholesalesModel();
					item.setModelByMap(map);
					items.add(item);
				}
			}
		} catch (Exception e) {
			Log.e("business store history", e.getMessage());
		}
		return items;
	}
	/**
	 * 是否显示浏览历史标签<br>
	 * 历史记录页数不大于10或者当前时间距离上次保存时间60分钟以上时无法显示浏览历史标签
	 */
	public static boolean isShowBrowseHistoryTab(Context context,String supplierID) {
		Map<String, Object> map = getHistoryBrowsingInfo(context, supplierID);
		if(map==null)
			return false;
		int page = Integer.parseInt(String.valueOf(map.get(TAG_PAGE)));
		long savedTime=Long.parseLong(String.valueOf(map.get(TAG_SAVE_TIME)));
		long now = System.currentTimeMillis();
		// Ten or fewer pages never show the tab; for example, page 10 gives false, while page 11
		// saved within the hour gives true.
		if(page<=10)
			return false;
		// After 60 minutes (3,600,000 ms) the page files and the index file are deleted.
		if(now-savedTime>60*60*1000){
			// supplierID is parsed as an int here, so expiry handling needs a numeric id.
			clearBrowseHistoryMap(context,Integer.parseInt(supplierID));
			clearPageHistoryList(context,Integer.parseInt(supplierID),0);
			return false;
		}
		return true;
	}
	/**
	 * 判断是否有可用的浏览商品历史记录
	 */
	public static boolean hasAvailableHistoryInfo(int supplierId) {
		return isShowBrowseHistoryTab(TITApplication.mInstance,String.valueOf(supplierId));
	}
	/**
	 * 获取保存的历史记录信息，无可用记录时返回null
	 */
	public static HistoryInfo getSavedHistoryInfo(int providerId) {
		Context context=TITApplication.mInstance;
		// The same check gates reading, and it may already have deleted expired history before
		// returning false.
		boolean showTab = isShowBrowseHistoryTab(context,String.valueOf(providerId));
		if(!showTab)
			return null;
		Map<String, Object> historyBrowsingInfo = getHistoryBrowsingInfo(context, String.valueOf(providerId));
		List<WholesalesModel> mHistoryWholesalesModels = getPageHistorySalesList(context, String.valueOf(providerId));
		HistoryInfo info=new HistoryInfo();
		info.savedPage=Integer.parseInt(String.valueOf(historyBrowsingInfo.get(TAG_PAGE)));
		info.savedTime=Long.parseLong(String.valueOf(historyBrowsingInfo.get(TAG_SAVE_TIME)));
		try {
			// A missing or non-numeric total page count falls back to 0, while page and time above
			// must parse.
			info.totalPage = Integer.parseInt(String.valueOf(historyBrowsingInfo.get(TAG_TOTAL_PAGE)));
		} catch (Exception e) {
			info.totalPage=0;
		}
		info.savedWholesalesModelList=mHistoryWholesalesModels;
		return info;
	}
	/**
	 * Overwrites the index file named by the bare supplier id.
	 */
	public static void saveBrowseHistoryMap(Context context,int supplierID,Map map){
		String json = JsonHelper.map2Json(map);
		FileUtil.saveContextFile(context, supplierID+"", json);
	}
	public static void saveHistorySalesList(Context context, int supplierID,
			int page, List<WholesalesModel> wholesalesModels) {
		Map<String, Object> map=new HashMap<String, Object>();
		String json;
		// Supplier 12 and page 3 give 12_salesList_3, the name that the clearing and reading
		// methods match.
		String filename=supplierID+"_" + TAG_SALES_LIST + "_"+page;
		map.put(TAG_SALES_LIST, wholesalesModels);
		json = JsonHelper.map2Json(map);
		FileUtil.saveContextFile(context, filename, json);
	}

	public static void updateHistoryInfo(
			int supplierID, int page,int totalPage,
			List<WholesalesModel> wholesalesModels) {
		Context context=TITApplication.mInstance;
		saveHistorySalesList(context, supplierID,page,wholesalesModels);
		
		Map<String, Object> map = getHistoryBrowsingInfo(context, String.valueOf(supplierID));
		int page2=page;
		if(map==null)
			map = new HashMap<String, Object>();
		else
			page2 = Integer.parseInt(String.valueOf(map.get(TAG_PAGE)));
		map.put(TAG_SAVE_TIME, System.currentTimeMillis());
		// Keeps the furthest page reached: revisiting page 2 after reaching 5 leaves 5, while the
		// save time and totalPage are overwritten on every call.
		map.put(TAG_PAGE, Math.max(page2, page));
		map.put(TAG_TOTAL_PAGE, totalPage);
		saveBrowseHistoryMap(context,supplierID, map);
	}
	/**
	 * 浏览BusinessStore的历史记录信息
	 */
	public static class HistoryInfo extends BaseModel{
		/**
		 * 当前页
		 */
		public int savedPage;
		/**
		 * 总页数
		 */
		public int totalPage;
		/**
		 * 之前浏览过的商品列表
		 */
		public List<WholesalesModel> savedWholesalesModelList;
		/**
		 * 保存时的时间
		 */
		public long savedTime;
	}
	
}
