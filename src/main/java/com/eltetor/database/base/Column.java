/*
 * Describes one table column: its name, its Java field type, the SQL type text derived from that
 * type, an optional value and a primary-key flag.
 */
package com.eltetor.database.base;

import java.util.Date;

public class Column {
	public String columnName;
	public Class columnType;
	public String columnDBType;
	public Object value;
	public boolean isPrimaryKey = false;
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof Column)){
			return false;
		}
		Column col = (Column)o;
		return col.getColumnName().equals(this.columnName);
	}
	
	public String getColumnDBType() {
		return columnDBType;
	}
	public String getColumnName() {
		return columnName;
	}
	public Class getColumnType() {
		return columnType;
	}
	/**
	 * Any other type falls back to BLOB, including Map, List, ITableRow and Object, which matches
	 * the byte arrays BaseTableRow stores.
	 */
	public String getDBType() {
		
		String ret = "BLOB";
		
		if(columnType.equals(int.class)
				|| columnType.equals(Integer.class)
				|| columnType.equals(long.class)
				|| columnType.equals(Long.class)){
			ret = "INTEGER";
		}else if(columnType.equals(String.class)){
			ret = "TEXT";
		}else if(columnType.equals(Date.class)){
			ret = "DATETIME";
		}else if(columnType.equals(boolean.class)
				|| columnType.equals(Boolean.class)){
			ret = "BOOLEAN";
		}else if(columnType.equals(double.class)
				|| columnType.equals(Double.class)
				|| columnType.equals(float.class)
				|| columnType.equals(Float.class)){
			ret = "NUMERIC";
		}

		return ret;
	}
	public Object getValue() {
		return value;
	}
	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}
	public void setColumnDBType(String columnDBType) {
		this.columnDBType = columnDBType;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public void setColumnType(Class columnType) {
		this.columnType = columnType;
		// The SQL type is recomputed each time the Java type is set, overwriting any earlier
		// setColumnDBType, so call setColumnDBType afterwards to override it.
		this.columnDBType = getDBType();
	}
	public void setPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}
}
