/*
 * Carries one upload item (a name, a value and a byte body, or a non-null target object) and
 * supplies static helpers that reshape upload JSON. normalizeUploadJson reads the batches under
 * udr.d and folds each section of every batch into shared arrays. It keeps the scalar fields from
 * the last batch, regroups ti entries by cuf, and writes the result back as a d holding a single
 * batch. The append helpers copy one keyed array or object from a source batch into a target
 * array; each catches any exception, so a missing key just adds nothing.
 */
package com.welvilio.agent.android.business.upload;

import org.json.JSONArray;
import org.json.JSONObject;
import com.welvilio.common.util.FieldAccessor;
import com.welvilio.common.util.MethodAccessor;
import com.welvilio.common.util.ObjectReflector;
import com.welvilio.jsonutil.JsonPayloadBuilder;

import java.util.ArrayList;
import java.util.List;

public class UploadDataBundle {

    public Object target;
    public String name;
    public String value;
    public byte[] data;

    public UploadDataBundle() {
    }

    /**
     * Rejects null, so target always holds an object when this constructor is used.
     */
    public UploadDataBundle(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("Object can not be null.");
        }
        this.target = target;
    }

    public UploadDataBundle(String name, String value, byte[] data) {
        this.name = name;
        this.value = value;
        this.data = data;
    }

    /**
     * 将 udr.d 中的多批数据合并为一条
     */
    public static String normalizeUploadJson(String jsonStr) {
        // Any exception or error drops the whole result and the method returns null; this includes
        // a missing udr, d, cmt, amt, si or tc.
        try {
			JSONObject jobj = new JSONObject(jsonStr);
			JSONObject udrObj = jobj.getJSONObject("udr");
			JSONArray darrary = udrObj.getJSONArray("d");
			int dlength = darrary.length();

			JSONArray batch_data = new JSONArray();
			
			JSONObject target_jobj = new JSONObject();
			JSONArray ar = new JSONArray();
			JSONArray wi = new JSONArray();
			JSONArray we = new JSONArray();
			JSONArray dci = new JSONArray();
			JSONArray i_arr = new JSONArray();
			JSONArray l = new JSONArray();
			JSONArray dl = new JSONArray();
			JSONArray nr = new JSONArray();
			JSONArray s = new JSONArray();
			String si = "";
			JSONObject nsi_obj = null;
			JSONArray car = new JSONArray();
			long cmt = 0;
			long amt = 0;
			JSONArray ti = new JSONArray();
			JSONArray ut = new JSONArray();
			
			// Batches are walked in order. List sections accumulate across all of them, while cmt,
			// amt and si are overwritten so the last batch's values win. An empty d yields one
			// batch with empty arrays, cmt and amt of 0 and si empty.
			for(int i_d=0;i_d<dlength;i_d++){
				JSONObject in_darray = darrary.getJSONObject(i_d);
				
				JsonPayloadBuilder.collectObjects(in_darray, ar, "ar");
				JsonPayloadBuilder.collectRows(in_darray, wi, "wi", i_d);
				JsonPayloadBuilder.collectRows(in_darray, we, "we", i_d);
				JsonPayloadBuilder.collectObjects(in_darray, dci, "dci");
				JsonPayloadBuilder.collectObjects(in_darray, i_arr, "i");
				JsonPayloadBuilder.collectObjects(in_darray, l, "l");
				JsonPayloadBuilder.collectObjects(in_darray, dl, "dl");
				// For nr, batch 0 contributes every row, while later batches drop row 0 and any
				// row whose first string is empty. An exception stops that batch's remaining nr
				// rows but keeps the ones already added.
				try {
					JSONArray nr_arr = in_darray.getJSONArray("nr");
					for (int j = 0; j < nr_arr.length(); j++) {
						JSONArray in_nr_arr = nr_arr.getJSONArray(j);
						if (0 == i_d) {
							nr.put(in_nr_arr);
						} else {
							if (0 != j) {// 第一个元素不加入
								if (null == in_nr_arr.getString(0)) {
									continue;
								} else if ("" == in_nr_arr.getString(0)) {
									continue;
								}else if(0 >= in_nr_arr.getString(0).length()){
									continue;
								}
								nr.put(in_nr_arr);
							}
						}
					}
				} catch (Exception e) {
				}
				JsonPayloadBuilder.collectObjects(in_darray, s, "s");
				JsonPayloadBuilder.collectObjects(in_darray, car, "car");
				cmt = in_darray.getLong("cmt");// 只要最后一条就可以
				amt = in_darray.getLong("amt");
				si = in_darray.getString("si");
				// nsi is optional: a batch without it leaves the value from an earlier batch in
				// place, so the last batch that has nsi wins.
				try {
					nsi_obj = in_darray.getJSONObject("nsi");
				} catch (Throwable e1) {
				}
				try {
					JSONArray ti_j = in_darray.getJSONArray("ti");
					for (int j = 0; j < ti_j.length(); j++) {
						// Only ti entries that have a cuf field are kept; an entry without one
						// is skipped alone.
						if (ti_j.getJSONObject(j).optString("cuf", null) != null) {
							ti.put(ti_j.getJSONObject(j));
						}
					}
				} catch (Exception e) {
				}
				JsonPayloadBuilder.collectRows(in_darray, ut, "ut", i_d);
				
			}
	
			target_jobj.put("cmt", cmt);
			target_jobj.put("ar", ar);
			target_jobj.put("wi", wi);
			target_jobj.put("we", we);
			target_jobj.put("dci", dci);
			target_jobj.put("i", i_arr);
			target_jobj.put("l", l);
			target_jobj.put("dl", dl);
			target_jobj.put("nr", nr);
			target_jobj.put("s", s);
			target_jobj.put("si", si);
			target_jobj.put("car", car);
			target_jobj.put("amt", amt);
			target_jobj.put("ti", ti);
			target_jobj.put("ut", ut);
			// If no batch supplied nsi, nsi_obj is null and org.json's put removes the key rather
			// than storing it.
			target_jobj.put("nsi", nsi_obj);
			
			// Regroups ti by cuf. Distinct cuf values are collected in first-seen order, then each
			// one gets a single entry whose tc concatenates the tc rows of all ti entries sharing
			// that cuf.
			JSONArray last_t_array = new JSONArray();
			JSONArray temp_array = target_jobj.getJSONArray("ti");
			List<String> assitArray = new ArrayList<String>();
			for (int i = 0; i < temp_array.length(); i++) {
				if (!assitArray.contains(temp_array.getJSONObject(i).getString("cuf"))) {
					assitArray.add(temp_array.getJSONObject(i).getString("cuf"));
				}
			}
			if (!assitArray.isEmpty()) {
				for (int i = 0; i < assitArray.size(); i++) {
					JSONObject tii = new JSONObject();
					JSONArray tcc = new JSONArray();
					tii.put("cuf", assitArray.get(i));
					int num = 0;
					for (int j = 0; j < temp_array.length(); j++) {
						if (assitArray.get(i).equals(temp_array.getJSONObject(j).getString("cuf"))) {
							JSONArray tc = temp_array.getJSONObject(j).getJSONArray("tc");
							for (int k = 0; k < tc.length(); k++) {
								JSONArray cur = tc.getJSONArray(k);
								// A ["nsi","bnc"] row is kept only once per cuf group: num counts
								// its occurrences, and later copies are nulled and skipped.
								// Example: two entries with cuf a, each with tc
								// [["nsi","bnc"],["x"]], give [["nsi","bnc"],["x"],["x"]].
								if("[\"nsi\",\"bnc\"]".equals(cur.toString())){
									num++;
									if(num != 1){
										cur = null;
									}
								}
								if(cur!=null){
									tcc.put(cur);
								}
							}
						}

					}
			    	tii.put("tc", tcc);
					last_t_array.put(tii);
				}

			}
			// The grouped array replaces the filtered ti built above.
			target_jobj.remove("ti");

			target_jobj.put("ti", last_t_array);
			
			// udr.d is replaced by a one-element array holding the merged batch; udrObj is the
			// same object already inside jobj.
			udrObj.remove("d");
			batch_data.put(target_jobj);
			udrObj.put("d", batch_data);
			
			jobj.remove("udr");
			jobj.put("udr", udrObj);
			return jobj.toString();
		} catch (Throwable e) {
		}
        return null;
    }
    
    /**
     * Copies each element of source[key] as an object. A non-object element throws, which ends the
     * copy with the earlier elements already in target.
     */
    public static void appendArray(JSONObject source, JSONArray target, String key) {
        try {
            JSONArray ar = source.getJSONArray(key);
            for (int j = 0; j < ar.length(); j++) {
                target.put(ar.getJSONObject(j));
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 追加数组元素，跳过表头
     */
    public static void appendArraySkipHeader(JSONObject source, JSONArray target, String key, int batchIndex) {
        // Batch 0 keeps every row, while later batches skip row 0, the header. Example: rows [h,
        // r1] from batch 2 add only r1.
        try {
            JSONArray arr = source.getJSONArray(key);
            for (int j = 0; j < arr.length(); j++) {
                JSONArray item = arr.getJSONArray(j);
                if (batchIndex == 0 || j != 0) {
                    target.put(item);
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 追加数组元素（仅cuf不为null的元素）
     */
    public static void appendValidObjects(JSONObject source, JSONArray target, String key) {
        // Keeps only objects for which optString on cuf yields a non-null string, the same filter
        // normalizeUploadJson applies to ti.
        try {
            JSONArray arr = source.getJSONArray(key);
            for (int j = 0; j < arr.length(); j++) {
                if (arr.getJSONObject(j).optString("cuf", null) != null) {
                    target.put(arr.getJSONObject(j));
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 追加数组元素（过滤无效元素）
     */
    public static void appendFilteredRows(JSONObject source, JSONArray target, String key, int batchIndex) {
        // Uses the same row rule as nr in normalizeUploadJson: batch 0 keeps all rows, while later
        // batches drop row 0 and any row whose first string is empty.
        try {
            JSONArray arr = source.getJSONArray(key);
            for (int j = 0; j < arr.length(); j++) {
                JSONArray item = arr.getJSONArray(j);
                if (batchIndex == 0) {
                    target.put(item);
                } else if (j != 0) {
                    if (null != item.getString(0) && "" != item.getString(0) &&
                        0 < item.getString(0).length()) {
                        target.put(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 追加单个数组
     */
    public static void appendArrayField(JSONObject source, JSONArray target, String key) {
        try {
            // Appends the whole array as a single nested element, not its items one by one.
            target.put(source.getJSONArray(key));
        } catch (Exception e) {
        }
    }
    
    /**
     * 追加单个对象
     */
    public static void appendObjectField(JSONObject source, JSONArray target, String key) {
        try {
            // Appends the object itself; a missing key or a non-object value leaves target
            // unchanged.
            target.put(source.getJSONObject(key));
        } catch (Exception e) {
        }
    }

    /**
     * 获取上报的数据体大小
     *
     * @return
     */
    public final int getDataSize() {
        // A null body counts as size 0.
        return data == null ? 0 : data.length;
    }

    /**
     * 获取上传的键
     *
     * @return
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取上传的值
     *
     * @return
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final String getValue() {
        return value;
    }

    public MethodAccessor method(String methodName, Class... parameterTypes) {
        Object target = ((ObjectReflector) (Object) this).target;
        return new MethodAccessor((ObjectReflector) (Object) this, target, methodName, parameterTypes);
    }

    public FieldAccessor field(String fieldName) {
        Object target = ((ObjectReflector) (Object) this).target;
        return new FieldAccessor((ObjectReflector) (Object) this, target, fieldName);
    }
}
