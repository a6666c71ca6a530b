/*
 * Base class for records stored in SQLite. The table name comes from the subclass name. save,
 * update, delete and getAll pass to a DBHelper, and makeContentValues builds the row by reflecting
 * over the subclass's declared fields. A subclass supplies getId for the row key and, as a
 * ResultCallback, getBean so that getAll can turn each cursor row into a bean. Persistence only
 * works on instances built with the Context constructor, because that is the only place the helper
 * is created.
 */
package com.drararia.eton.fun.db;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public abstract class DBBean implements ResultCallback<DBBean> {

    private final String TABLE_NAME;

    /**
     * Null for instances made with the no-arg constructor, so their save, update, delete and
     * getAll throw NullPointerException.
     */
    private DBHelper dbHelper;

    public DBBean(Context context) {
        // For example class User gives "user", while DBHelper creates the table as "User"; SQLite
        // table names ignore case, so both refer to the same table.
        TABLE_NAME = this.getClass().getSimpleName().toLowerCase();
        dbHelper = new DBHelper(context);
    }

    public DBBean() {
        TABLE_NAME = this.getClass().getSimpleName().toLowerCase();
    }

    public DBHelper getDBHelper() {
        return dbHelper;
    }

    public abstract int getId();

    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * 删除
     */
    public boolean delete() {
        // Returns true whenever no exception occurred, even if no row had this id.
        return dbHelper.delete(TABLE_NAME, " id=? ",   
                new String[] { String.valueOf(getId()) });
    }

    /**
     * 更新
     */
    public long update() {
        ContentValues cv = makeContentValues();
        // Returns the number of rows changed, so 0 means no row with this id, and -1 means an
        // exception.
        return dbHelper.update(TABLE_NAME, cv, "id=?", new String[] { getId()
                + "" });
    }

    /**
     * 保存
     */
    public long save() {
        ContentValues cv = makeContentValues();
        // Returns the new row id or -1. id is left out of the values, so SQLite assigns it, and
        // the new id is not written back into this bean.
        return dbHelper.insert(TABLE_NAME, cv);
    }

    /**
     * 查询
     * @param orderBy 排序
     */
    public List<? extends DBBean> getAll(String orderBy) {
        // Returns null, not an empty list, when the table is empty or the query fails; this bean's
        // getBean builds each row.
        return dbHelper.find(TABLE_NAME, null, null, null, null, null, orderBy,
                this);
    }

    /**
     * 删除表中记录
     */
    public boolean deleteAll() {
        return dbHelper.delete(TABLE_NAME, null, null);
    }

    private ContentValues makeContentValues() {
        ContentValues cv = new ContentValues();
        Field[] fields;
        try {
            // Only the concrete class's own fields are read, so DBBean's fields are not stored;
            // field types not matched below are skipped.
            fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String type = field.getType().getSimpleName();
                String fieldName = field.getName();
                // The key is never written, so insert lets AUTOINCREMENT choose it and update
                // cannot change it.
                if (fieldName.equals("id")) {
                    continue;
                }
                if (type.equals("int")) {
                    cv.put(fieldName, field.getInt(this));
                }
                if (type.equals("long")) {
                    cv.put(fieldName, field.getLong(this));
                }
                if (type.equals("String")) {
                    cv.put(fieldName, (String) field.get(this));
                }
                if (type.equals("boolean")) {
                    cv.put(fieldName, field.getBoolean(this));
                }
                if (type.equals("double")) {
                    cv.put(fieldName, field.getDouble(this));
                }
                if (type.equals("float")) {
                    cv.put(fieldName, field.getFloat(this));
                }
                if (type.equals("byte")) {
                    cv.put(fieldName, field.getByte(this));
                }
                if (type.equals("byte[]")) {
                    cv.put(fieldName, (byte[]) field.get(this));
                }
            }
        } catch (IllegalArgumentException e) {
            // An access failure is logged and the values collected so far are still returned.
            Log.i("DBBean", "makeContentValues:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.i("DBBean", "makeContentValues:" + e.getMessage());
        }
        return cv;
    }
}
