/*
 * Holds a message's name, type, body bytes and an optional target object, along with fixed log and
 * error texts, and merges the entries of a report JSON into a single entry. reformatData walks
 * each entry of the udr object's d array and feeds the copy helpers below. Those helpers append
 * parts of one entry onto shared accumulator arrays and silently skip fields that are missing or
 * of the wrong shape. The merged object then replaces the d array as its only element.
 */
package com.welvilio.jsonutil;

import com.welvilio.session.Session;
import org.json.JSONArray;
import org.json.JSONObject;
import com.welvilio.common.util.FieldAccessor;
import com.welvilio.common.util.GzipMethodInvoker;

import java.util.ArrayList;
import java.util.List;

public class ProtocolMessage {
	/**
	 * Log texts for outcomes of the sampling filters; the fields are static and not final, so a
	 * reassignment anywhere changes the text for every reader.
	 */
	public static String filterMonthlyLiveOverControl = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
	public static String filterMonthlySurvivalOverConfig = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
    public static String filterDaySampledNoRetry = "redis filter——> The day has been sampled and does not allow repeated sampling and is not retry";
    public static String filterDayNotSampledCountNotAll = "redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day";
    public static String filterDaySampledRepeatAllowed = "redis filter——> The day has been sampled and allowed to repeat sampling";
	public static String filterDaySampledRetry = "redis filter——> The day has been sampled and does not allow repeated sampling and is retry";
	public static String filterDayNotSampledAll = "redis filter——> The day is not involved in sampling and the number of samples is all";
	public static String filterMonthlyUnlimitedRepeat = "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
	public static String filterNotInMonthlyStatsUnlimited = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
	
	public static String filterMonthlyLiveExceedsControl = "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
	public static String filterMonthlySurvivalExceedsConfig = "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
	public static String filterSampledNoRepeatNoRetry = "redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry";
	public static String filterCustomSplitNotSampled = "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled quantity> = Number of samples configured";
	public static String filterNotSampledCountBelowConfig = "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";

	public static String filterSampledRepeatAllowed = "redis filter——> Has been involved in sampling and allowed to repeat sampling";
	public static String filterSampledRetry = "redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry";
	public static String filterCustomSplitBelowConfig = "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured";
	public static String filterNotSampledUnderConfig = "redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured";
	public static String filterNotSampledAll = "redis filter——> No sample is sampled and the number of samples is all";
	/**
	 * Error and status texts for request handling and for the app and user checks.
	 */
	public static String errNoSuchResponseCode = "no such resposeCode";
	public static String errNotHttpRequest = "Not http request";
	public static String errEmptyContentLength = "The content length of Request is zero";
	public static String errReadContent = "Read the content abnormal";
	public static String errChannelOrPool = "The channel reads data or the thread pool is experiencing an exception";
	public static String errProtocolParse = "Protocol resolution exception";
	public static String errServerInternal = "Server internal exception";
	public static String errMissingParams = "Protocol configRequest is missing required parameters";
	public static String errAppMissing = "App does not exist";
	public static String errAppUserMissing = "App user does not exist";
	public static String errAppUserLevelMissing = "App belongs to the user level does not exist";
	public static String errMonthlyControlMissing = "App belongs to monthly control user does not exist";
	public static String errMonthlyControlStatusMissing = "App Monthly control User status does not exist";
	public static String errAppUserStatusMissing = "App user status does not exist";
	public static String msgReturnToRedis = "Return the response to redis cache";
	public static String msgNeedRealIp = "Need to call the interface (config server return) to obtain a real ip address";
	public static String errMonthlyControlDisabled = "App Monthly control user is not enabled";
	public static String errMonthlyControlExpired = "App Monthly control user has expired";
	public static String errMonthlyControlFrozen = "App Monthly control user has frozen";
	public static String errAppUserDisabled = "App user is not enabled";
	public static String errAppUserExpired = "App user has expired";
	public static String errAppUserFrozen = "App user has been frozen";
	public static String errClientBlacklisted = "The client in the app client blacklist is filtered";
	public static String errSdkVersionFiltered = "The sdk version is less than or equal to the configuration sdk version is filtered";
	public static String filterNotMatched = "redis filter——> Does not meet the filter conditions directly return";
	public static String filterNotInMonthlyStatsOverUser = "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
  
 	public ProtocolMessage() {
    }

	public ProtocolMessage(Session session) {
		 
    }

    /**
     * Rejects null because reflect and accessField both hand target on to the objects they build.
     */
    public ProtocolMessage(Object eventObject) {
        if (eventObject == null) {
            throw new IllegalArgumentException("Object can not be null.");
        }
        this.target = eventObject;
    }

    /**
     * The body array is stored as given, so later changes made by the caller show through getBody.
     */
    public ProtocolMessage(String name, String type, byte[] body) {
        this.name = name;
        this.type = type;
        this.body = body;
    }

    /**
     * All fields are public and mutable, and the getters and setters add no checks.
     */
    public Session session;
    public Object target;
    public byte[] body;
    public String name;
    public String type;

    public GzipMethodInvoker reflect(String methodName, Class<?>... args) {
        return new GzipMethodInvoker(this, target, methodName, args);
    }

    public FieldAccessor accessField(String fieldName) {
        return new FieldAccessor(null, target, fieldName);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Treats a missing body as zero length instead of failing.
     */
    public int bodyLength() {
        return body == null ? 0 : body.length;
    }

    /**
     * Returns null when origin is not JSON, lacks udr or its d array, or when any step throws; the
     * catch covers the whole method, so one bad entry voids the result.
     */
    public static  String reformatData(String origin) {
		JSONObject jsonObj = null, udrObj = null;
		JSONArray udrs = null;
		try {
			jsonObj = new JSONObject(origin);
			udrObj = jsonObj.getJSONObject("udr");
			udrs = udrObj.getJSONArray("d");
			int len = udrs.length();

			// the report data just needs one entry, so all entries are merged
			// into a single JSONArray
			JSONArray res = new JSONArray();

			JSONObject resObj = new JSONObject();

			JSONArray ar = new JSONArray();
			JSONArray wi = new JSONArray();
			JSONArray we = new JSONArray();
			JSONArray dci = new JSONArray();
			JSONArray i = new JSONArray();
			JSONArray l = new JSONArray();
			JSONArray dl = new JSONArray();
			JSONArray nr = new JSONArray();
			JSONArray s = new JSONArray();
			JSONArray car = new JSONArray();

			JSONArray ut = new JSONArray();
			JSONArray ti = new JSONArray();

			// cmt, amt and si are read with getLong and getString outside any inner try, so every
			// entry must carry them or the whole merge yields null; each entry overwrites the
			// previous value.
			long cmt = 0, amt = 0;
			String si = "";
			// Stays null when no entry has an nsi object; putting a null value later removes the
			// key, so the merged object then has no nsi.
			JSONObject nsi = null;

			// copy all entries in udrs array
			for (int k = 0; k < len; k++) {
				// getJSONObject throws if an element of d is not an object, which ends the whole
				// merge with null.
				JSONObject obj = udrs.getJSONObject(k);
				// ar is a JSONArray whose cells are JSONObjects, the others
				// below are handled the same way
				copyObjects(obj, ar, "ar");

				// wi and we: the first cell is kept only from the first entry
				copyArraysSkipFirst(obj, wi, "wi", k);
				// For example, wi [[h],[a]] in entry 0 and [[h],[b]] in entry 1 merge to
				// [[h],[a],[b]].
				copyArraysSkipFirst(obj, we, "we", k);

				copyObjects(obj, dci, "dci");
				copyObjects(obj, i, "i");
				copyObjects(obj, l, "l");
				copyObjects(obj, dl, "dl");

				// filter out empty entries in nr
				try {
					// Entry 0 contributes every row, while later entries skip row 0 and keep a row
					// only when its first cell is a non-empty string. An exception on any row ends
					// this entry's nr copy but keeps the rows already added.
					JSONArray temp = obj.getJSONArray("nr");
					for (int m = 0; m < temp.length(); m++) {
						JSONArray nra = temp.getJSONArray(m);
						if (k == 0) {
							nr.put(nra);
						} else {
							// filter out empty entries
							if (m != 0) {
								if (nra.getString(0) == null) {
									continue;
								}
								if (nra.getString(0) == "") {
									continue;
								}
								if (nra.getString(0).length() > 0) {
									nr.put(nra);
								}
							}
						}
					}
				} catch (Exception e) {
				}

				copyObjects(obj, s, "s");
				copyObjects(obj, car, "car");

				// keep only the last one
				cmt = obj.getLong("cmt");
				// keep only the last one
				amt = obj.getLong("amt");
				// keep only the last one
				si = obj.getString("si");

				// nsi is optional, unlike cmt, amt and si; a missing one leaves the previous
				// entry's value in place.
				try {
					// keep the last one
					nsi = obj.getJSONObject("nsi");
				} catch (Throwable t) {
				}

				// keep the ti entries that have a cuf
				try {
					// These entries are regrouped by cuf after the loop; as elsewhere, a failure
					// stops this entry's copy partway.
					JSONArray _ti = obj.getJSONArray("ti");
					for(int q=0;q < _ti.length(); q++) {
						if (_ti.getJSONObject(q).optString("cuf", null) != null) {
							ti.put(_ti.getJSONObject(q));
						}
					}
				} catch (Exception e) {
				}
				// ut : get rid of the first entry.
				copyArraysSkipFirst(obj, ut, "ut", k);
			}

			// put the results into res object
			resObj.put("cmt", cmt);
			resObj.put("ar", ar);
			resObj.put("wi", wi);
			resObj.put("we", we);
			resObj.put("dci", dci);
			resObj.put("i", i);
			resObj.put("l", l);
			resObj.put("dl", dl);
			resObj.put("nr", nr);
			resObj.put("s", s);
			resObj.put("si", si);
			resObj.put("car", car);
			resObj.put("amt", amt);
			resObj.put("ti", ti);
			resObj.put("ut", ut);
			resObj.put("nsi", nsi);

			// group ti entries by cuf, keeping only the first ["nsi","bnc"] cell per group
			{
				JSONArray tis = new JSONArray();
				JSONArray ti1 = resObj.getJSONArray("ti");
				// Distinct cuf values in first-appearance order, which fixes the order of the
				// grouped ti output.
				List<String> cusList= new ArrayList<String>();

				for (int k = 0; k < ti1.length(); k++) {
		    		if (!cusList.contains(ti1.getJSONObject(k).getString("cuf"))) {
		    			cusList.add(ti1.getJSONObject(k).getString("cuf"));
		    		}
				}

				if (!cusList.isEmpty()) {
					for (int y = 0; y < cusList.size(); y++) {
				    	JSONObject obj = new JSONObject();
				    	JSONArray objayy = new JSONArray();
				    	obj.put("cuf", cusList.get(y));
				    	int fg = 0;
				    	// Every ti entry with this cuf contributes its tc rows in order; tc is
				    	// read without a guard, so an entry lacking it makes reformatData return
				    	// null.
				    	for (int j = 0; j < ti1.length(); j++) {
				    		if (cusList.get(y).equals(ti1.getJSONObject(j).getString("cuf"))) {
				    			JSONArray tcr = ti1.getJSONObject(j).getJSONArray("tc");
								for (int m = 0; m < tcr.length(); m++) {
									JSONArray nra = tcr.getJSONArray(m);

									// The row is matched by its exact serialized text, and only
									// the first match per cuf group survives. For example, two
									// entries with cuf a, each with tc [[nsi,bnc],[x]], give one
									// group whose tc is [[nsi,bnc],[x],[x]].
									if (("[\"nsi\",\"bnc\"]").equals(nra.toString())) {
										fg++;
										if (fg != 1) {
											nra = null;
										}
									}

									if (nra != null) {
										objayy.put(nra);
									}
								}
				    		}
				    	}
				    	obj.put("tc",objayy);
				    	tis.put(obj);
					}
				}

				// Removing first and then putting the grouped array replaces the filtered ti list
				// put above.
				resObj.remove("ti");
				resObj.put("ti", tis);
			}

			// let res JSONOBject be a element of the new udr's 'd' array
			udrObj.remove("d");
			res.put(resObj);

			// push res into new udr object
			udrObj.put("d", res);
			// the old udr object is replaced by the new one
			jsonObj.remove("udr");
			jsonObj.put("udr", udrObj);
			// return the whole json string
			return jsonObj.toString();
		} catch (Throwable ignore) {
		}
		return null;
	}
    
    /**
     * Appends each JSONObject of obj's field to dist; a missing field adds nothing, and a
     * non-object element stops the copy there while keeping elements already added.
     */
    public static void copyObjects(JSONObject obj,JSONArray dist, String field) {
    	try {
    		JSONArray array = obj.getJSONArray(field);
    		for (int i = 0; i < array.length(); i++) {
    			dist.put(array.getJSONObject(i));
    		}
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * Copies the rows of field but drops row 0 unless k is 0, so the first row is kept only from
     * entry 0; a missing field or a non-array row stops the copy.
     */
    public static void copyArraysSkipFirst(JSONObject obj,JSONArray dist, String field, int k) {
    	try {
    		JSONArray array = obj.getJSONArray(field);
    		for (int i = 0; i < array.length(); i++) {
    			JSONArray arr = array.getJSONArray(i);
    			if (k == 0 || i != 0) {
    				dist.put(arr);
    			}
    		}
    	}catch (Exception e) {
    		
    	}
    }
    
    /**
     * Same filter as the ti loop in reformatData: only objects whose cuf yields a non-null
     * optString are appended.
     */
    public static void copyUsefulObjects(JSONObject obj,JSONArray dist, String field) {
    	try {
    		JSONArray array = obj.getJSONArray(field);
    		for (int i = 0; i < array.length(); i++) {
	            if ((array.getJSONObject(i).optString("cuf", null)) != null) {
	            	dist.put(array.getJSONObject(i));
	            }
    		}
    	}catch (Exception e) {
    		
    	}
    }
    
    /**
     * Operator precedence groups this as k == 0 || (i != 0 && ...). Entry 0 therefore passes every
     * row, and later entries pass only rows after the first whose first cell is a non-empty
     * string, as in the nr loop.
     */
    public static void copyValidArrays(JSONObject obj,JSONArray dist, String field, int k) {
    	try {
    		JSONArray array = obj.getJSONArray(field);
    		for (int i = 0; i < array.length(); i++) {
    			JSONArray arr = array.getJSONArray(i);
    			if (k == 0 || i != 0 && arr.getString(0) != null && arr.getString(0) != ""
    					&& arr.getString(0).length() > 0) {
    				dist.put(arr);
    			}
    		}
    	}catch (Exception e) {
    		
    	}
    }

    /**
     * Appends the whole array as one element of dist rather than its contents; a missing or
     * non-array field adds nothing.
     */
    public static void putArray(JSONObject obj,JSONArray dist, String field) {
    	try {
    		dist.put(obj.getJSONArray(field));
    	}catch (Exception e) {
    		
    	}
    }
    
    /**
     * Like putArray, but for a single JSONObject value.
     */
    public static void putObject(JSONObject obj,JSONArray dist, String field) {
    	try {
    		dist.put(obj.getJSONObject(field));
    	}catch (Exception e) {
    		
    	}
    }

}
