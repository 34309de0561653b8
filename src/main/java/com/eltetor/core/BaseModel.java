package com.eltetor.core;

import com.eltetor.common.JsonHelper;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 数据模型基类：按字段名从 JSON / Map 填充自身的字段（子类及其父类声明的实例字段），
 * 也可转回 Map / JSON。
 */
public class BaseModel extends BaseObject implements Serializable {

    /**
     * 最近一次填充时的原始数据
     */
    private HashMap<String, Object> dataMap;

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map map) {
        if (map == null || map instanceof HashMap) {
            dataMap = (HashMap<String, Object>) map;
        } else {
            dataMap = new HashMap<String, Object>(map);
        }
    }

    /**
     * 本类到 BaseModel（不含）之间声明的实例字段，静态、final、transient 及编译器生成的字段除外
     */
    public Field[] getFields() {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = getClass(); c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                // 子类同名字段优先
                if (!names.add(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields.toArray(new Field[fields.size()]);
    }

    /**
     * JSON 是对象时按 Map 填充，是数组时按 List 填充
     */
    public void setModelByJson(String json) {
        Object value = JsonHelper.json2Object(json, Object.class);
        if (value instanceof Map) {
            setModelByMap((Map) value);
        } else if (value instanceof List) {
            setModelByList((List) value);
        }
    }

    /**
     * 以字段名为 key 取值并按字段类型转换；没有该 key 或值为 null 的字段保持原值
     */
    public void setModelByMap(Map map) {
        if (map == null) {
            return;
        }
        for (Field f : getFields()) {
            if (!map.containsKey(f.getName())) {
                continue;
            }
            setFieldValue(f, map.get(f.getName()));
        }
    }

    /**
     * 返回数据是数组时，填入名为 list 的字段
     */
    public void setModelByList(List list) {
        if (list == null) {
            return;
        }
        for (Field f : getFields()) {
            if ("list".equals(f.getName())) {
                setFieldValue(f, list);
                return;
            }
        }
    }

    private void setFieldValue(Field f, Object value) {
        if (value == null) {
            return;
        }
        try {
            Object v = convert(value, f.getType(), f.getGenericType());
            if (v != null) {
                f.set(this, v);
            }
        } catch (Exception e) {
            logErr(e);
        }
    }

    /**
     * 把 JSON 解析出的值转成目标类型；转不了时返回 null
     */
    static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            if (value instanceof Map || value instanceof List) {
                return JsonHelper.object2Json(value);
            }
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            Number n = toNumber(value);
            return n == null ? null : Integer.valueOf(n.intValue());
        }
        if (type == long.class || type == Long.class) {
            Number n = toNumber(value);
            return n == null ? null : Long.valueOf(n.longValue());
        }
        if (type == double.class || type == Double.class) {
            Number n = toNumber(value);
            return n == null ? null : Double.valueOf(n.doubleValue());
        }
        if (type == float.class || type == Float.class) {
            Number n = toNumber(value);
            return n == null ? null : Float.valueOf(n.floatValue());
        }
        if (type == short.class || type == Short.class) {
            Number n = toNumber(value);
            return n == null ? null : Short.valueOf(n.shortValue());
        }
        if (type == byte.class || type == Byte.class) {
            Number n = toNumber(value);
            return n == null ? null : Byte.valueOf(n.byteValue());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0;
            }
            String s = value.toString().trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (type == Date.class) {
            return toDate(value);
        }
        if (type == char.class || type == Character.class) {
            String s = value.toString();
            return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
        }
        // 字符串形式的 JSON 先解析
        if (value instanceof String && (Map.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)
                || type.isArray() || BaseModel.class.isAssignableFrom(type))) {
            value = JsonHelper.json2Object((String) value, Object.class);
            if (value == null) {
                return null;
            }
        }
        if (BaseModel.class.isAssignableFrom(type)) {
            if (type.isInstance(value)) {
                return value;
            }
            if (!(value instanceof Map)) {
                return null;
            }
            BaseModel model = newModel(type);
            if (model == null) {
                return null;
            }
            model.setModelByMap((Map) value);
            return model;
        }
        if (Collection.class.isAssignableFrom(type)) {
            if (!(value instanceof Collection)) {
                return null;
            }
            Class<?> itemType = Object.class;
            Type itemGeneric = null;
            if (genericType instanceof ParameterizedType) {
                itemGeneric = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                itemType = rawClass(itemGeneric);
            }
            Collection<Object> result;
            if (type.isAssignableFrom(ArrayList.class)) {
                result = new ArrayList<Object>();
            } else if (type.isAssignableFrom(HashSet.class)) {
                result = new HashSet<Object>();
            } else {
                result = (Collection<Object>) type.newInstance();
            }
            for (Object item : (Collection) value) {
                result.add(itemType == Object.class ? item : convert(item, itemType, itemGeneric));
            }
            return result;
        }
        if (type.isArray()) {
            if (!(value instanceof List)) {
                return null;
            }
            List list = (List) value;
            Class<?> itemType = type.getComponentType();
            Object array = Array.newInstance(itemType, list.size());
            for (int i = 0; i < list.size(); i++) {
                Object item = convert(list.get(i), itemType, itemType);
                if (item != null) {
                    Array.set(array, i, item);
                }
            }
            return array;
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(value instanceof Map)) {
                return null;
            }
            if (type.isInstance(value)) {
                return value;
            }
            if (type.isAssignableFrom(HashMap.class)) {
                return new HashMap((Map) value);
            }
            Map result = (Map) type.newInstance();
            result.putAll((Map) value);
            return result;
        }
        if (type.isInstance(value)) {
            return value;
        }
        return null;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) t).getRawType());
        }
        return Object.class;
    }

    /**
     * 数字按毫秒（小于 1e11 时按秒）处理，字符串可为数字或 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"
     */
    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        Number n = value instanceof String ? null : toNumber(value);
        if (n == null && value instanceof String) {
            String s = ((String) value).trim();
            if (s.matches("-?\\d+(\\.\\d+)?")) {
                n = toNumber(s);
            } else {
                for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                    try {
                        return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
                    } catch (ParseException e) {
                        // 试下一种格式
                    }
                }
                return null;
            }
        }
        if (n == null) {
            return null;
        }
        long l = n.longValue();
        return new Date(Math.abs(l) < 100000000000L ? l * 1000 : l);
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        String s = value.toString().trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * 用无参构造函数创建模型；非静态内部类（如 WSRecordModel.OrderInfo）不带外部实例创建
     */
    private static BaseModel newModel(Class<?> type) {
        try {
            if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
                Constructor<?> inner = type.getDeclaredConstructor(type.getEnclosingClass());
                inner.setAccessible(true);
                return (BaseModel) inner.newInstance((Object) null);
            }
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (BaseModel) c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 字段转成 Map，嵌套的模型与模型列表也一并转换；值为 null 的字段不放入
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // 模型互相引用时（如品种券与它的商品），正在转换的模型不再展开
        if (!CONVERTING.get().add(this)) {
            return null;
        }
        try {
            for (Field f : getFields()) {
                try {
                    Object v = f.get(this);
                    if (v != null && (v = toPlain(v)) != null) {
                        map.put(f.getName(), v);
                    }
                } catch (Exception e) {
                    logErr(e);
                }
            }
        } finally {
            CONVERTING.get().remove(this);
        }
        return map;
    }

    /**
     * 当前线程正在转换的模型
     */
    private static final ThreadLocal<Set<Object>> CONVERTING = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };

    static Object toPlain(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof BaseModel) {
            return ((BaseModel) v).toMap();
        }
        if (v instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Object o : ((Map) v).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                map.put(e.getKey(), toPlain(e.getValue()));
            }
            return map;
        }
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object o : (Collection) v) {
                list.add(toPlain(o));
            }
            return list;
        }
        if (v != null && v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive()) {
            List<Object> list = new ArrayList<Object>();
            for (Object o : (Object[]) v) {
                list.add(toPlain(o));
            }
            return list;
        }
        return v;
    }

    public String toJsonString() {
        return JsonHelper.map2Json(toMap());
    }

    /**
     * 从另一个对象复制同名且类型相容的字段（浅复制）
     */
    public void copyFrom(Object src) {
        if (src == null) {
            return;
        }
        Map<String, Field> srcFields = new HashMap<String, Field>();
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !srcFields.containsKey(f.getName())) {
                    srcFields.put(f.getName(), f);
                }
            }
        }
        for (Field f : getFields()) {
            Field sf = srcFields.get(f.getName());
            if (sf == null) {
                continue;
            }
            try {
                sf.setAccessible(true);
                Object v = sf.get(src);
                if (v == null) {
                    if (!f.getType().isPrimitive()) {
                        f.set(this, null);
                    }
                } else if (f.getType().isPrimitive() ? sf.getType() == f.getType() : f.getType().isInstance(v)) {
                    f.set(this, v);
                }
            } catch (Exception e) {
                logErr(e);
            }
        }
        if (src instanceof BaseModel) {
            dataMap = ((BaseModel) src).dataMap;
        }
    }
}
