/*
 * Pairs a column name with a value through a small builder: NAME sets the name on a new instance,
 * and VALUE sets the value and returns that same instance.
 */
package com.eltetor.database.base;

public final class NameValueColumn {
	public String name;
	public Object value;
	
	public static Builder NAME(String name){
		return new NameValueColumn().new Builder(name);
	}
	
	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
	
	public class Builder {
		public Builder(String name){
			NameValueColumn.this.name = name;
		}
		public NameValueColumn VALUE(Object value){
			NameValueColumn.this.value = value;
			return NameValueColumn.this;
		}
	}
}
