/*
 * Rewrites an upload payload so that lists of record objects under udr.d become compact tables,
 * and offers lookups that return a default instead of throwing. formatUploadData parses the string
 * and walks each session object in udr.d. For each known key, it swaps an array of objects for a
 * new array: the first element is a bean's KEYS header, followed by one value row per object from
 * that bean's values method. Each key is handled in its own try block, so a missing or malformed
 * key is logged and left as it was while the other keys still convert. The getters each wrap one
 * JSONObject accessor and map JSONException to a fixed default.
 */
package com.welvilio.jsonutil;

import com.welvilio.logging.AgentLog;
import com.welvilio.agent.android.business.entity.DefinedContentBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.agent.android.business.entity.WebViewErrorBean;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final and holds only static methods with no shared state, so calls need no particular order.
 */
public final class JsonUtils {

	/**
	 * Returns "" when the key is absent or the accessor throws JSONException; a null json is not
	 * caught, because only JSONException is handled.
	 */
	public static String getString(JSONObject json, String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	* @Title: formatUploadData 
	* @Description: 格式化需要上传的数据
	* @param @param uploadDataStr
	* @param @param isOldJson 未使用
	* @param @return 失败时返回 null
	* @return String
	 */
	public static String formatUploadData(String uploadDataStr, boolean isOldJson) {
		// Some failures happen outside the per-key blocks, such as text that is not JSON or a
		// missing udr object or d array. These reach the Throwable catch at the end and make the
		// method return null.
		try {
			// 解析 Upload Data
			JSONObject uploadDataJsonObject = new JSONObject(uploadDataStr);
			// 取出udr 对象
			JSONObject udr = uploadDataJsonObject.getJSONObject("udr");
			// 取出 d 数组
			JSONArray dataJsonArray = udr.getJSONArray("d");
			// 会话个数
			int sessionNum = dataJsonArray.length();
			// 缓存格式化后的数据
			JSONArray newDataJsonArray = new JSONArray();
			// 处理每个会话状态值

			for (int i = 0; i < sessionNum; i++) {
				// Session objects are edited in place and then added to a new d array in the same
				// order, so the result keeps one entry per session.
				JSONObject dataJObject = dataJsonArray.getJSONObject(i);

				// nr 使用数组结构
				try {
					// getJSONArray throws JSONException when nr is absent or not an array; the
					// catch logs it and leaves this session's nr as it was.
					JSONArray nrJsonArray = dataJObject.getJSONArray("nr");
					// An empty nr is left untouched rather than becoming a header-only table; two
					// entries give [KEYS, row0, row1], three elements in all.
					if (nrJsonArray.length() > 0) {
						JSONArray newNrJsonArray = new JSONArray();
						newNrJsonArray.put(NetResultBean.KEYS);
						for (int j = 0; j < nrJsonArray.length(); j++) {

							JSONObject nRJO = nrJsonArray.getJSONObject(j);
							newNrJsonArray.put(NetResultBean.getNetResultValues(nRJO));
						}
						dataJObject.remove("nr");
						dataJObject.put("nr", newNrJsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse nr exception", e);
				}

				// wi使用数组结构
				try {
					JSONArray wiJsonArray = dataJObject.getJSONArray("wi");
					if (wiJsonArray.length() > 0) {
						JSONArray newWiJsonArray = new JSONArray();
						newWiJsonArray.put(WebViewInfoBean.KEYS);
						for (int j = 0; j < wiJsonArray.length(); j++) {

							JSONObject wiJO = wiJsonArray.getJSONObject(j);
							newWiJsonArray.put(WebViewInfoBean.getWebViewInfoValues(wiJO));
						}
						dataJObject.remove("wi");
						dataJObject.put("wi", newWiJsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse wi exception", e);
				}

				// we 使用数组结构
				try {
					JSONArray weJsonArray = dataJObject.getJSONArray("we");
					if (weJsonArray.length() > 0) {
						JSONArray newWeJsonArray = new JSONArray();
						newWeJsonArray.put(WebViewErrorBean.KEYS);
						for (int j = 0; j < weJsonArray.length(); j++) {

							JSONObject weJO = weJsonArray.getJSONObject(j);
							newWeJsonArray.put(WebViewErrorBean.getWebViewErrorValues(weJO));
						}
						dataJObject.remove("we");
						dataJObject.put("we", newWeJsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse we exception", e);
				}

				// i 使用数组结构；任一元素出错则整体保持原样
				try {
					// If any entry of "i" is malformed, the catch skips the replace, so "i" stays
					// as the original array. Each entry is converted on a copy, so the original
					// entries are never partly converted.
					JSONArray iJsonArray = dataJObject.getJSONArray("i");
					// There is no emptiness check here, so an empty i is replaced by a new empty
					// array.
					JSONArray newIJsonArray = new JSONArray();
					for (int j = 0; j < iJsonArray.length(); j++) {
						JSONObject iJO = new JSONObject(iJsonArray.getJSONObject(j).toString());

						// Each i entry must hold ti, mi, mc and ut arrays; if one is absent,
						// getJSONArray throws and the catch keeps the whole original i.
						JSONArray tiJsonArray = iJO.getJSONArray("ti");
						if (tiJsonArray.length() > 0) {
							JSONArray newTiJsonArray = new JSONArray();
							newTiJsonArray.put(ThreadInfoBean.KEYS);
							for (int m = 0; m < tiJsonArray.length(); m++) {
								JSONObject tiJO = tiJsonArray.getJSONObject(m);

								newTiJsonArray.put(ThreadInfoBean.getThreadInfoValues(tiJO));
							}
							iJO.remove("ti");
							iJO.put("ti", newTiJsonArray);
						}

						JSONArray miJsonArray = iJO.getJSONArray("mi");
						if (miJsonArray.length() > 0) {
							JSONArray newMiJsonArray = new JSONArray();
							newMiJsonArray.put(MethodInfoBean.KEYS);
							for (int m = 0; m < miJsonArray.length(); m++) {
								JSONObject miJO = miJsonArray.getJSONObject(m);
								newMiJsonArray.put(MethodInfoBean.getMethodInfoValues(miJO));
							}
							iJO.remove("mi");
							iJO.put("mi", newMiJsonArray);
						}

						JSONArray mcJsonArray = iJO.getJSONArray("mc");
						if (mcJsonArray.length() > 0) {
							JSONArray newMcJsonArray = new JSONArray();
							newMcJsonArray.put(MemoryCpuInfoBean.KEYS);
							for (int m = 0; m < mcJsonArray.length(); m++) {
								JSONObject mcJO = mcJsonArray.getJSONObject(m);
								newMcJsonArray.put(MemoryCpuInfoBean.getMemoryCpuInfoValues(mcJO));
							}
							iJO.remove("mc");
							iJO.put("mc", newMcJsonArray);
						}

						JSONArray utJsonArray = iJO.getJSONArray("ut");
						if (utJsonArray.length() > 0) {
							JSONArray newUtJsonArray = new JSONArray();
							newUtJsonArray.put(UserTrackBean.KEYS);
							for (int m = 0; m < utJsonArray.length(); m++) {
								JSONObject utJO = utJsonArray.getJSONObject(m);
								newUtJsonArray.put(UserTrackBean.getUserTrackValues(utJO));
							}
							iJO.remove("ut");
							iJO.put("ut", newUtJsonArray);
						}
						// The converted copy, not the original entry, is what goes into the new i
						// array.
						newIJsonArray.put(iJO);
					}
					dataJObject.remove("i");
					dataJObject.put("i", newIJsonArray);
				} catch (Exception e) {
					AgentLog.logger().error("parse ir exception", e);
				}

				// ti 使用数组结构包含tc数组结构
				try {
					JSONArray tiJsonArray = dataJObject.getJSONArray("ti");
					if (tiJsonArray.length() > 0) {
						JSONArray newTiJsonArray = new JSONArray();
						for (int j = 0; j < tiJsonArray.length(); j++) {

							// Entries are taken by reference and edited directly. If a later entry
							// lacks tc, earlier entries already hold converted tc tables, but ti
							// itself is not replaced.
							JSONObject tiJO = tiJsonArray.getJSONObject(j);
							// 解析tiJO内的tc数组
							JSONArray tcjsonArray = tiJO.getJSONArray("tc");
							JSONArray newTCArray = new JSONArray();
							// The tc header is added even when tc is empty, giving a one-element
							// table [KEYS].
							newTCArray.put(DefinedContentBean.KEYS);
							for (int k = 0; k < tcjsonArray.length(); k++) {
								JSONObject tcJsonObject = tcjsonArray.getJSONObject(k);
								newTCArray.put(DefinedContentBean.getDefinedContentValues(tcJsonObject));
							}
							tiJO.remove("tc");
							tiJO.put("tc", newTCArray);

							newTiJsonArray.put(tiJO);
						}
						dataJObject.remove("ti");
						dataJObject.put("ti", newTiJsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse ti exception", e);
				}

				// ut 使用数组结构
				try {
					JSONArray utJsonArray = dataJObject.getJSONArray("ut");
					if (utJsonArray.length() > 0) {
						JSONArray newUtJsonArray = new JSONArray();
						newUtJsonArray.put(UserTrackBean.KEYS);
						for (int j = 0; j < utJsonArray.length(); j++) {
							JSONObject utJO = utJsonArray.getJSONObject(j);
							newUtJsonArray.put(UserTrackBean.getUserTrackValues(utJO));
						}
						dataJObject.remove("ut");
						dataJObject.put("ut", newUtJsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse nr exception", e);
				}

				// ci 是一个大对象里面包含了 ut数组格式
				try {
					// ci is edited in place, and the remove and put run only when its ut is
					// non-empty. A missing ci or ut is logged and skipped.
					JSONObject cijsonObject = dataJObject.getJSONObject("ci");
					JSONArray utJsonArray = cijsonObject.getJSONArray("ut");
					if (utJsonArray.length() > 0) {
						JSONArray newUtJsonArray = new JSONArray();
						newUtJsonArray.put(UserTrackBean.KEYS);
						for (int j = 0; j < utJsonArray.length(); j++) {
							JSONObject utJO = utJsonArray.getJSONObject(j);
							newUtJsonArray.put(UserTrackBean.getUserTrackValues(utJO));
						}
						cijsonObject.remove("ut");
						cijsonObject.put("ut", newUtJsonArray);
						dataJObject.remove("ci");
						dataJObject.put("ci", cijsonObject);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse ti exception", e);
				}

				// dci是一个数组体里面包含了ut数组格式
				try {
					JSONArray dcijsonArray = dataJObject.getJSONArray("dci");
					if (dcijsonArray.length() > 0) {
						for (int j = 0; j < dcijsonArray.length(); j++) {
							JSONObject dcijsonObject = dcijsonArray.getJSONObject(j);

							JSONArray utJsonArray = dcijsonObject.getJSONArray("ut");
							// ut is converted even when empty, so each dci entry ends with at
							// least [KEYS].
							JSONArray newUtJsonArray = new JSONArray();
							newUtJsonArray.put(UserTrackBean.KEYS);

							for (int k = 0; k < utJsonArray.length(); k++) {
								JSONObject utJO = utJsonArray.getJSONObject(k);
								newUtJsonArray.put(UserTrackBean.getUserTrackValues(utJO));
							}
							dcijsonObject.remove("ut");
							dcijsonObject.put("ut", newUtJsonArray);
							// Stores the edited entry back at the same index j, so dci keeps its
							// length and order.
							dcijsonArray.put(j, dcijsonObject);

						}
						dataJObject.remove("dci");
						dataJObject.put("dci", dcijsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse ti exception", e);
				}

				// l是一个数组体里面包含了ut数组格式
				try {
					JSONArray ljsonArray = dataJObject.getJSONArray("l");
					if (ljsonArray.length() > 0) {
						// A fresh l array is built from the edited entries. An entry without ut
						// aborts the block and leaves l as it was, but entries handled before it
						// were already edited in place.
						JSONArray newljsonArray = new JSONArray();

						for (int j = 0; j < ljsonArray.length(); j++) {
							JSONObject ljsonObject = ljsonArray.getJSONObject(j);

							JSONArray utJsonArray = ljsonObject.getJSONArray("ut");
							JSONArray newUtJsonArray = new JSONArray();
							newUtJsonArray.put(UserTrackBean.KEYS);

							for (int k = 0; k < utJsonArray.length(); k++) {
								JSONObject utJO = utJsonArray.getJSONObject(k);

								newUtJsonArray.put(UserTrackBean.getUserTrackValues(utJO));
							}
							ljsonObject.remove("ut");
							ljsonObject.put("ut", newUtJsonArray);
							newljsonArray.put(ljsonObject);
						}

						dataJObject.remove("l");
						dataJObject.put("l", newljsonArray);
					}
				} catch (Exception e) {
					AgentLog.logger().error("parse ir exception", e);
				}

				newDataJsonArray.put(dataJObject);
			}
			// Putting d and then udr back links the rebuilt arrays into the top-level object
			// before it is serialized.
			udr.remove("d");
			udr.put("d", newDataJsonArray);
			// 引用修改后的udr
			uploadDataJsonObject.remove("udr");
			uploadDataJsonObject.put("udr", udr);
			// The whole tree is serialized, so keys this method does not know pass through
			// unchanged.
			return uploadDataJsonObject.toString();
		} catch (Throwable e) {
			AgentLog.logger().error("parse Upload data exception", e);
			return null;
		}

	}

	/**
	 * Returns 0 for a missing or non-numeric value, so a stored 0 cannot be told apart from an
	 * absent key.
	 */
	public static long getLong(JSONObject json, String key) {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			return 0;
		}

	}

	/**
	 * Unlike the other getters this returns null on failure, so callers must check before calling
	 * length or get on the result.
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		try {
			return json.getJSONArray(key);
		} catch (JSONException e) {
			return null;
		}

	}

	/**
	 * Returns 0 when the key is missing or its value cannot be read as an int.
	 */
	public static int getInt(JSONObject json, String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			return 0;
		}

	}

	/**
	 * Returns 0 on failure, like getLong and getInt.
	 */
	public static double getDouble(JSONObject json, String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Returns false when the key is missing or its value cannot be read as a boolean.
	 */
	public static boolean getBoolean(JSONObject json, String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Reads a double first because JSONObject has no float accessor.
	 */
	public static float getFloat(JSONObject json, String key) {
		double d = 0;
		try {
			d = json.getDouble(key);
		} catch (JSONException e) {
			// A missing or non-numeric value returns 0 before any narrowing happens.
			return 0;
		}
		// Narrowing loses precision: 0.1 becomes the nearest float, and magnitudes above
		// Float.MAX_VALUE become infinity.
		return (float) d;
	}

	/**
	 * Returns the raw stored value of any type. A missing key gives "" rather than null, so a null
	 * check by the caller will not detect absence.
	 */
	public static Object getObject(JSONObject json, String key) {
		try {
			return json.get(key);
		} catch (JSONException e) {
			return "";
		}
	}

}
