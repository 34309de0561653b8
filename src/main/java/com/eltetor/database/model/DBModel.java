/*
 * Fills a model's fields from the cursor's current row by reflection: each field is matched by
 * name to a column and converted according to its Java type. Field types not listed keep their
 * values. A field whose read or conversion throws is skipped silently, so the remaining fields
 * still load.
 */
package com.eltetor.database.model;

import android.database.Cursor;

import com.eltetor.core.BaseModel;
import com.eltetor.database.base.BaseDBModel;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DBModel  extends BaseDBModel {


    /**
     * No primary key or table name is defined at this level.
     */
    @Override
    public String getPrimaryKey() {
        return null;
    }

    @Override
    public String getTableName() {
        return null;
    }


    /**
     * The cursor must already be on a row; only the fields returned by getFields() are considered.
     */
    public void setModelByCursor(Cursor cursor){
        try {
            Field[] fs = getFields();
            for(Field f:fs){
                try {
                    Class<?> fieldType = f.getType();
                    if(fieldType.equals(String.class)){
                        // Any exception from a column read or from f.set falls to the per-field
                        // catch and leaves that field unchanged.
                        f.set(this,cursor.getString(cursor.getColumnIndex(f.getName())));
                    }else if(fieldType.equals(Date.class)){
                        // 数据库中以秒存储
                        long lv =cursor.getLong(cursor.getColumnIndex(f.getName()))*1000;

                        // The column holds seconds, e.g. 1,000 becomes 1,000,000 ms; values of 0
                        // or below leave the field untouched.
                        if(lv >0){
                            f.set(this,new Date(lv));
                        }
                    }else if(fieldType.equals(int.class)||fieldType.equals(Integer.class)){
                        f.set(this,cursor.getInt(cursor.getColumnIndex(f.getName())));
                    }else if(fieldType.equals(long.class) || fieldType.equals(Long.class)){
                        f.set(this,cursor.getLong(cursor.getColumnIndex(f.getName())));
                    }else if(fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)){
                        String v = cursor.getString(cursor.getColumnIndex(f.getName()));
                        if(v != null){
                            // Only the exact text "1" gives true; "0", "true" or any other text
                            // gives false, and NULL leaves the field as it was.
                            boolean bv = Boolean.valueOf(v.equals("1") ? "true" : "false").booleanValue();
                            f.set(this,bv);
                        }
                    }else if(fieldType.equals(double.class) || fieldType.equals(Double.class)){
                        String v = cursor.getString(cursor.getColumnIndex(f.getName()));
                        if(v == null){
                            continue;
                        }
                        // Text that does not parse as a number throws, and the field is skipped.
                        f.set(this,Double.valueOf(v));
                    }else if(fieldType.equals(float.class) || fieldType.equals(Float.class)){
                        String v = cursor.getString(cursor.getColumnIndex(f.getName()));
                        if(v == null){
                            continue;
                        }
                        f.set(this,Float.valueOf(v));
                    }else if(fieldType.equals(Object.class) ||
                             Map.class.isAssignableFrom(fieldType) ||
                             List.class.isAssignableFrom(fieldType) ||
                             BaseModel.class.isAssignableFrom(fieldType)){
                        // Object, Map, List and BaseModel fields are stored as Java-serialized
                        // blobs and rebuilt with ObjectInputStream.
                        ByteArrayInputStream bi = null;
                        ObjectInputStream in = null;
                        try {
                            byte[] bs = cursor.getBlob(cursor.getColumnIndex(f.getName()));
                            if(bs !=null){
                                bi = new ByteArrayInputStream(bs);
                            }else {
                                // A NULL blob clears the field, unlike scalar types, which keep
                                // their value.
                                f.set(this,null);
                                continue;
                            }

                            in = new ObjectInputStream(bi);
                            Object obj = in.readObject();
                            f.set(this,obj);
                        } catch (Exception e2) {
                            // Of all the read failures, only deserialization errors are logged;
                            // the others are dropped silently.
                            logErr(e2);
                        }finally {
                            try {
                                bi.close();
                                in.close();
                            } catch (Exception e3) {

                            }

                        }


                    }
                } catch (Exception e) {
                }
            }



        } catch (Exception e) {
            // Catches failures outside the per-field loop, such as from getFields().
            logErr(e);
        }
    }
}
