/*
 * Holds a user id, an extra JSON string and two maps of business content keyed by a customer flag,
 * where each flag owns a growing list of content entries. addInfo sends content to flaggedInfos or
 * infos depending on its boolean. takeAllInfos returns the beans of both maps but empties only the
 * flagged map. updateExtra rebuilds the extra JSON from a key-value map.
 */
package com.welvilio.usercustom;

import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.DefinedInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InfoCache {
	public String userId;
	public String extraJson;
	public Map<String, DefinedInfoBean> infos = new ConcurrentHashMap<String, DefinedInfoBean>();
	public Map<String, DefinedInfoBean> flaggedInfos = new ConcurrentHashMap<String, DefinedInfoBean>();

	public static final int MAX_SIZE = 200;

	public InfoCache() {
	}

	/**
	 * Strings and numbers are put as they are and any other value as its toString text; a put that
	 * throws JSONException is printed and skipped, so the result holds only the entries that were
	 * stored.
	 */
	public static String toJsonString(Map<String, Object> map) {
		StringBuffer jsonStr = new StringBuffer();
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (!(value instanceof String || value instanceof Number)) {
				value = value.toString();
			}
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonStr.append(jsonObject.toString());
		return jsonStr.toString();
	}

	public static void addInfoTo(String customerUniqueFlag, String jsonStr, Map<String, DefinedInfoBean> infoMap) {
		// Locking the map keeps the lookup and the insert or append for one flag together, so two
		// callers with a new flag cannot each create a bean.
		synchronized (infoMap) {
		DefinedInfoBean infoBean = infoMap.get(customerUniqueFlag);
		// The first content for a flag creates its bean with a one-element content list.
		if (infoBean == null) {
			infoBean = new DefinedInfoBean();
			infoBean.mCustomerUniqueFlag = customerUniqueFlag;
			List<DefinedContentBean> contentList = new ArrayList<DefinedContentBean>();
			DefinedContentBean contentBean = new DefinedContentBean();
			contentBean.mBusniessContent = jsonStr;
			contentList.add(contentBean);
			infoBean.mDefinedContentBeans = contentList;
			if (infoMap.size() >= MAX_SIZE) {
				infoMap.remove(0);
			}
			infoMap.put(customerUniqueFlag, infoBean);
		} else {
			// append the content to the existing entry for this flag
			List<DefinedContentBean> contentList = infoBean.mDefinedContentBeans;
			DefinedContentBean contentBean = new DefinedContentBean();
			contentBean.mBusniessContent = jsonStr;
			contentList.add(contentBean);
		}
		}
	}

	private List<DefinedInfoBean> takeFlaggedInfos() {
		synchronized (flaggedInfos) {
			// Copying and clearing under the lock that addInfoTo uses puts content added
			// concurrently either in this batch or in the next one.
			List<DefinedInfoBean> list = new ArrayList<DefinedInfoBean>(flaggedInfos.values());
			flaggedInfos.clear();
			return list;
		}
	}

	private List<DefinedInfoBean> copyInfos() {
		synchronized (infos) {
			List<DefinedInfoBean> list = new ArrayList<DefinedInfoBean>(infos.values());
			return list;
		}
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void addInfo(String customerUniqueFlag, String busniessContent, boolean flag) {
		// A null flag or content is dropped, and ConcurrentHashMap would reject a null key anyway.
		if (customerUniqueFlag == null || busniessContent == null) {
			return;
		}
		addInfoTo(customerUniqueFlag, busniessContent, flag ? flaggedInfos : infos);
	}

	public final String getExtraJson() {
		return extraJson;
	}

	public final void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}

	public final void updateExtra(Map<String, Object> keyValue) {
		extraJson = toJsonString(keyValue);
	}

	// flagged entries are taken out, the others are only copied
	public final List<DefinedInfoBean> takeAllInfos() {
		List<DefinedInfoBean> list = takeFlaggedInfos();
		list.addAll(copyInfos());
		return list;
	}

	public final void clear() {
		if (flaggedInfos != null && flaggedInfos.size() > 0) {
			flaggedInfos.clear();
		}
		if (infos != null && infos.size() > 0) {
			infos.clear();
		}
	}
}
