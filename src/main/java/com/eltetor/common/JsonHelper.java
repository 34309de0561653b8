package com.eltetor.common;

import com.eltetor.core.BaseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map / List 之间的转换。解析结果里对象为 HashMap，数组为 ArrayList，整数为 Integer 或 Long，
 * 小数为 Double，JSON 的 null 为 null。
 */
public class JsonHelper {

    /**
     * 取 JSON 字符串（或已解析的 Map）中 key 对应的值，取不到返回 null
     */
    public static Object getValueByName(Object json, String name) {
        Object obj = json;
        if (json instanceof String) {
            obj = parse((String) json);
        }
        if (obj instanceof Map) {
            return ((Map) obj).get(name);
        }
        return null;
    }

    public static Map<String, Object> json2Map(String json) {
        Object obj = parse(json);
        return obj instanceof Map ? (Map<String, Object>) obj : null;
    }

    public static List json2List(String json) {
        Object obj = parse(json);
        return obj instanceof List ? (List) obj : null;
    }

    /**
     * 解析为指定类型：Object/Map/List 返回解析结果，模型类则新建并填充
     */
    public static <T> T json2Object(String json, Class<T> clazz) {
        Object obj = parse(json);
        if (obj == null || clazz == null || clazz.isInstance(obj)) {
            return (T) obj;
        }
        if (BaseModel.class.isAssignableFrom(clazz) && obj instanceof Map) {
            try {
                Constructor<T> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                T model = c.newInstance();
                ((BaseModel) model).setModelByMap((Map) obj);
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String map2Json(Map map) {
        return object2Json(map);
    }

    public static String list2Json(List list) {
        return object2Json(list);
    }

    /**
     * 任意对象转 JSON 文本，模型按其字段转换
     */
    public static String object2Json(Object obj) {
        if (obj == null) {
            return "null";
        }
        Object w = wrap(obj);
        if (w instanceof String) {
            return JSONObject.quote((String) w);
        }
        return w.toString();
    }

    private static Object parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return unwrap(new JSONTokener(json.trim()).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject jo = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, unwrap(jo.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray ja = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ja.length(); i++) {
                list.add(unwrap(ja.get(i)));
            }
            return list;
        }
        return value;
    }

    private static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof BaseModel) {
            return wrap(((BaseModel) value).toMap());
        }
        if (value instanceof Map) {
            JSONObject jo = new JSONObject();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                try {
                    jo.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                } catch (JSONException ex) {
                    // NaN / 无穷大等无法表示的数值略过
                }
            }
            return jo;
        }
        if (value instanceof Collection) {
            JSONArray ja = new JSONArray();
            for (Object o : (Collection) value) {
                ja.put(wrap(o));
            }
            return ja;
        }
        if (value.getClass().isArray()) {
            JSONArray ja = new JSONArray();
            int len = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < len; i++) {
                ja.put(wrap(java.lang.reflect.Array.get(value, i)));
            }
            return ja;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof CharSequence || value instanceof Character || value instanceof Enum || value instanceof java.util.Date) {
            return String.valueOf(value);
        }
        // 其他对象（如请求参数里的普通内部类）按公开字段写出
        JSONObject jo = new JSONObject();
        for (java.lang.reflect.Field f : value.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                jo.put(f.getName(), wrap(f.get(value)));
            } catch (Exception ex) {
                // 读不到或无法表示的字段略过
            }
        }
        return jo;
    }
}
