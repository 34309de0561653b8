/*
 * Describes one table column as a name plus an integer type code from Column.Type, and converts
 * between that code, Java classes and SQL type names. A column built from a Java class gets its
 * code from getColumnType, and getClassByColumnType and getSqlTypeString map the code back. Two
 * columns are equal when both the name and the code match.
 */
package com.eltetor.database.model;

import com.eltetor.core.BaseModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * File: Column.java
 * Description: 数据表列类型
 *
 */
public class Column extends BaseModel {
	
	public int columnType;
	public String columnName;

	public Column(){
	}
	/**
	 * @param type
	 * 		列数据类型 Column.Type
	 * @param columnName
	 * 		列名
	 */
	public Column(int type,String columnName){
		this.columnType = type;
		this.columnName = columnName;
	}

	/**
	 * 由java成员类型转化成column类型
	 * @param clazz
	 * @param columnName
	 */
	public Column(Class clazz,String columnName){
		this.columnType = getColumnType(clazz);
		this.columnName = columnName;
	}
	
	/**
	 * Checks run in order and the first match wins. Map, List and BaseModel subclasses all become
	 * BLOB, and any other class, such as Short, gets UNKNOW.
	 */
	private int getColumnType(Class clazz){
		if(clazz.equals(String.class)){
			return Type.TEXT;
		}else if(clazz.equals(Integer.TYPE)||clazz.equals(Integer.class)){
			return Type.INTEGER;
		}else if(clazz.equals(Double.TYPE)||clazz.equals(Double.class)){
			return Type.DOUBLE;
		}else if(clazz.equals(Date.class)){
			return Type.DATETIME;
		}else if((Map.class.isAssignableFrom(clazz))
				|| (List.class.isAssignableFrom(clazz))
				|| (BaseModel.class.isAssignableFrom(clazz))){
			return Type.BLOB;
		}else if(clazz.equals(Boolean.TYPE)||clazz.equals(Boolean.class)){
			return Type.BOOLEAN;
		}else if(clazz.equals(Long.TYPE)||clazz.equals(Long.class)){
			return Type.LONG;
		}else if(clazz.equals(Float.TYPE)||clazz.equals(Float.class)){
			return Type.FLOAT;
		}
		return Type.UNKNOW;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if((o == null) || !(o instanceof Column)){
			return result;
		}
		Column c = (Column)o;
		// The argument's name is dereferenced, so comparing against a Column whose name is null
		// throws NullPointerException.
		if(c.columnName.equals(this.columnName) && this.columnType==c.columnType){
			result = true;
		}
		return result;
	}
	
	/**
	 * Integer, double, boolean, long and float map back to primitive classes, so wrapper types are
	 * not recovered. BLOB and unknown codes give Object.class, and DECIMAL also falls to that
	 * default.
	 */
	public Class getClassByColumnType() {
		switch (this.columnType) {
		case Type.TEXT:
			return String.class;
		case Type.INTEGER:
			return Integer.TYPE;
		case Type.DOUBLE:
			return Double.TYPE;
		case Type.DATETIME:
			return Date.class;
		case Type.BLOB:
			return Object.class;
		case Type.BOOLEAN:
			return Boolean.TYPE;
		case Type.LONG:
			return Long.TYPE;
		case Type.FLOAT:
			return Float.TYPE;
		default:
			return Object.class;
		}
	}
	
	/**
	 * DOUBLE maps to decimal, while DECIMAL and UNKNOW fall through to text.
	 */
	public String getSqlTypeString() {
		switch (this.columnType) {
		case Type.TEXT:
			return "text";
		case Type.INTEGER:
			return "integer";
		case Type.DOUBLE:
			return "decimal";
		case Type.DATETIME:
			return "datetime";
		case Type.BLOB:
			return "blob";
		case Type.BOOLEAN:
			return "boolean";
		case Type.LONG:
			return "long";
		case Type.FLOAT:
			return "float";
		default:
			return "text";
		}
	}
	
	public static class Type{
		public static final int INTEGER = 0;
		public static final int LONG = 1;
		public static final int TEXT = 2;
		public static final int BOOLEAN = 3;
		public static final int DOUBLE = 4;
		public static final int FLOAT = 5;
		public static final int DATETIME = 6;
		public static final int DECIMAL = 7;
		public static final int BLOB = 8;
		public static final int UNKNOW = -1;
	}
}
