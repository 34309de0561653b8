/*
 * Builds SQL WHERE-clause text. COL starts a Builder tied to a new Condition, and each operator
 * method writes "column op literal" into that Condition and returns it. AND and OR then wrap the
 * current text and another condition's text in parentheses.
 */
package com.eltetor.database.base;

public class Condition {
	public String condition;
	
	public Condition(){}

	public static Builder COL(String name){
		return new Condition().new Builder(name);
	}
	
	/**
	 * Null, numbers and booleans are written bare, such as 5 or true; any other value is quoted
	 * with its inner quotes doubled, so it's becomes 'it''s'.
	 */
	private static String literal(Object value){
		if(value == null || value instanceof Number || value instanceof Boolean){
			return String.valueOf(value);
		}
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	public class Builder {
		
		public String tag;
		
		public Builder(String name){
			tag = name;
		}
		
		public Condition EQ(Object value){
			// The column name in tag goes in as is, without quoting.
			condition = String.format("%s=%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition NEQ(Object value){
			condition = String.format("%s<>%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition GT(Object value){
			condition = String.format("%s>%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition LT(Object value){
			condition = String.format("%s<%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition NGT(Object value){
			condition = String.format("%s<=%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition NLT(Object value){
			condition = String.format("%s>=%s", tag, literal(value));
			return Condition.this;
		}
		
		public Condition LIKE(Object value){
			// quotes inside the value are doubled so it stays one SQL literal
			condition = String.format("%s LIKE '%s'", tag, String.valueOf(value).replace("'", "''"));
			return Condition.this;
		}
	}
	
	public Condition AND(Condition condition){
		// Changes this condition in place and returns it; a further call nests, giving ((a=1 AND
		// b=2) AND c=3).
		this.condition = String.format("(%s AND %s)", this.condition, condition.getConditionString());
		return this;
	}
	
	public Condition OR(Condition condition){
		this.condition = String.format("(%s OR %s)", this.condition, condition.getConditionString());
		return this;
	}
	
	public String getConditionString(){
		return this.condition;
	}
}
