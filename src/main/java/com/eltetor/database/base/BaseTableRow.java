/*
 * Maps a row object's public fields marked with DBField to database columns by reflection, in both
 * directions. getColumns builds the column list from those fields; getColumnValues and
 * getColumnValuesAsString read the fields into storable values, and setFromCursor writes a Cursor
 * row back into the fields. primaryKeyCondition turns the PrimaryKey fields into a Condition.
 * Dates are written as whole seconds, booleans as 1 or 0, and Map, List and ITableRow values as
 * Java-serialized byte arrays, which setFromCursor decodes again. A field that fails to read or
 * convert is stored as null or left unchanged, and the rest of the row carries on.
 */
package com.eltetor.database.base;

import android.database.Cursor;

import com.eltetor.core.BaseModel;
import com.eltetor.database.interfaces.DBField;
import com.eltetor.database.interfaces.ITableRow;
import com.eltetor.database.interfaces.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseTableRow extends BaseModel implements ITableRow {
	
	/**
	 * Not annotated with DBField, so it is never treated as a column.
	 */
	public Object tag;
	
	@Override
	public Object[] getColumnValues() {
		// Slot i matches column i of this array, because count advances exactly once per column on
		// every path, including failures.
		Column[] columns = getColumns();
		Object[] values = new Object[columns.length];
		int count = 0;
		for(Column col: columns){
			try{
				Field field = getClass().getField(col.getColumnName());
				Object value = field.get(this);
				if(value instanceof Date){
					// dates are stored as seconds
					Date d = (Date)value;
					// Integer division truncates, so 1999 ms becomes 1 and sub-second precision is
					// lost.
					values[count++] = d.getTime() / 1000;
				}else{
					// A null field value throws here on getClass, and the outer catch stores null
					// for that slot.
					if(value.getClass().equals(boolean.class) || value.getClass().equals(Boolean.class)){
						boolean boolValue = (Boolean)value;
						// Stored as 1 or 0; setFromCursor reads only the text "1" back as true.
						values[count++] = boolValue ? 1 : 0;
					}else if(value instanceof Map 
							|| value instanceof List 
							|| value instanceof ITableRow){
						// Java serialization writes the whole object graph, so anything it reaches
						// must be Serializable, or the catch stores null.
						ByteArrayOutputStream bos = null;
						ObjectOutputStream oos = null;
						try{
							bos = new ByteArrayOutputStream();
							oos  = new ObjectOutputStream(bos);
							oos.writeObject(value);
							byte[] bytes = bos.toByteArray();
							values[count++] = bytes;
						}catch(Exception ex){
							values[count++] = null;
						}finally{
							// Each close has its own try, so a failure in one, including a null
							// stream after a failed constructor, does not skip the other.
							try{
								oos.close();
							}catch(Exception ex){}
							try{
								bos.close();
							}catch(Exception ex){}
						}
					}
					else{
						values[count++] = value;
					}
				}
			}catch(Exception ex){
				// Covers a missing public field, an access failure and a null value, leaving the
				// slot null.
				values[count++] = null;
			}
		}
		return values;
	}
	
	@Override
	public String[] getColumnValuesAsString() {
		// Nulls become empty strings, so a stored null and an empty String look the same here.
		Object[] objects = getColumnValues();
		int nObjects = objects.length;
		
		String[] vals = new String[nObjects];
		for(int i = 0;i < nObjects;i++){
			Object obj = objects[i];
			if(obj == null){
				vals[i] = "";
			}else{
				vals[i] = String.valueOf(obj);
			}
		}
		return vals;
	}
	
	@Override
	public Column[] getColumns() {
		// getFields returns only public fields, including inherited ones, so a non-public field is
		// never a column even when annotated.
		Field[] fields = getClass().getFields();
		List<Column> cols = new ArrayList<>();
		for(Field f : fields){
			if(!f.isAnnotationPresent(DBField.class)){
				continue;
			}
			String columnName = f.getName();
			Class columnType = f.getType();
			Column c = new Column();
			c.setColumnName(columnName);
			// Setting the type also fills columnDBType through Column.getDBType.
			c.setColumnType(columnType);
			
			boolean isPrimaryKey = f.isAnnotationPresent(PrimaryKey.class);
			c.setPrimaryKey(isPrimaryKey);
			cols.add(c);
		}
		return cols.toArray(new Column[cols.size()]);
	}

	/**
	 * Joins one comparison per key column with AND. Every key column uses equality.
	 * Returns null when there is no key column or every key read fails.
	 */
	public Condition primaryKeyCondition(){
		Condition condition = null;
		Column[] columns = getColumns();
		Field field;
		for(Column column : columns){
			if(!column.isPrimaryKey()) continue;
			try {
				field = getClass().getField(column.getColumnName());
				Condition cond = Condition.COL(column.getColumnName()).EQ(field.get(this));
				if(condition != null){
					// AND changes the earlier condition in place and returns it, so keys a=1 and
					// b="x" give (a=1 AND b='x').
					cond = condition.AND(cond);
				}
				condition = cond;
			} catch (Exception ignored) {
			}
		}
		return condition;
	}
	
	@Override
	public void setFromCursor(Cursor cursor){
		// Any exception for a column is swallowed, so that field keeps its current value and the
		// loop moves on.
		Column[] columns = getColumns();
		for(Column col : columns){
			try {
				Class columnType = col.getColumnType();
				String columnName = col.getColumnName();
				Field field = getClass().getField(columnName);
				
				Object value;
				if(columnType.equals(String.class)){
					value = cursor.getString(cursor.getColumnIndex(columnName));
				}else if(columnType.equals(Date.class)){
					// Read as text so that seconds, milliseconds and formatted date strings can
					// all be handled.
					String saved_val = cursor.getString(cursor.getColumnIndex(columnName));
					if(saved_val == null){
						continue;
					}
					try{
						long time = Long.valueOf(saved_val);
						// Zero or a negative number leaves the field unchanged.
						if(time <= 0){
							continue;
						}
						// values shorter than 13 digits are in seconds
						if(saved_val.length() < 13){
							// A 10-digit value is taken as seconds and scaled to milliseconds,
							// while a 13-digit value is kept as is.
							time *= 1000;
						}
						field.set(this, new Date(time));
						continue;
					}catch(Exception ignored){
						// Reached only when the text is not a whole number; a parse failure goes
						// to the outer catch and leaves the field unchanged.
						value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(saved_val);
					}
				}else if(columnType.equals(int.class) || columnType.equals(Integer.class)){
					value = cursor.getInt(cursor.getColumnIndex(columnName));
				}else if(columnType.equals(long.class) || columnType.equals(Long.class)){
					value = cursor.getLong(cursor.getColumnIndex(columnName));
				}else if(columnType.equals(boolean.class) || columnType.equals(Boolean.class)){
					String strVal = cursor.getString(cursor.getColumnIndex(columnName));
					if(strVal == null) continue;
					// Only the exact text "1" is true; "true", "0" or any other text becomes
					// false.
					boolean boolVal = Boolean.valueOf(strVal.equals("1") ? "true" : "false");
					value = boolVal;
				}else if(columnType.equals(double.class) || columnType.equals(Double.class)){
					String strVal = cursor.getString(cursor.getColumnIndex(columnName));
					if(strVal == null) continue;
					// A non-numeric string throws here and the field keeps its value.
					double doubleVal = Double.valueOf(strVal);
					value = doubleVal;
				}else if(columnType.equals(float.class) || columnType.equals(Float.class)){
					String strVal = cursor.getString(cursor.getColumnIndex(columnName));
					if(strVal == null) continue;
					float floatVal = Float.valueOf(strVal);
					value = floatVal;
				}else if(columnType.equals(Object.class) 
						|| Map.class.isAssignableFrom(columnType) 
						|| List.class.isAssignableFrom(columnType)
						|| ITableRow.class.isAssignableFrom(columnType)){
					
					// The blob is the one getColumnValues serialized; a null blob clears the
					// field, and a blob that fails to deserialize leaves it unchanged.
					byte[] blob = cursor.getBlob(cursor.getColumnIndex(columnName));
					if(blob == null){
						field.set(this, null);
						continue;
					}
					ByteArrayInputStream bis = null;
					ObjectInputStream ois = null;
					try{
						bis = new ByteArrayInputStream(blob);
						ois = new ObjectInputStream(bis);
						Object obj = ois.readObject();
						field.set(this, obj);
					}catch(Exception ex){}
					finally{
						try{
							bis.close();
							ois.close();
						}catch(Exception ignored){}
					}
					continue;
				}else{
					// Any other field type is not read, so the field keeps its value.
					continue;
				}
				field.set(this, value);
			} catch (Exception ignored) {}
		}
	}
	
}
