/*
 * SQLiteOpenHelper over one database file whose tables come from DBRegistry. The static block
 * turns each registered class into a table name and a CREATE TABLE statement in matching arrays.
 * onCreate runs those statements, and onUpgrade drops every table and creates them again. find,
 * insert, update and delete each open the database, do one operation, close it again and report
 * failure through their return value instead of throwing, so callers must check for null, -1 or
 * false.
 */
package com.drararia.eton.fun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private Context mContext;
	private static final String TAG = "DBHelper";

	/**
	 * Parallel arrays: index i belongs to DBRegistry.SAVE_TO_DB_CLASSES[i].
	 */
	private static String [] TABLES = null;
	private static String [] DB_CREATE_TABLE_SQLS = null;

	//数据库更新，需要更新DB_VERSION字段
	public static final String DB_NAME = "memodb.sqlite";
	/**
	 * Raising this runs onUpgrade on existing installs, which drops and recreates every table and
	 * loses all stored rows.
	 */
	public static final int DB_VERSION = 7;

	static {
		Log.i(TAG , "DBHelper static");
		// Runs once when the class loads, before any helper is built, so a failure in SQLFactory
		// stops the class from loading.
		int count = DBRegistry.SAVE_TO_DB_CLASSES.length;
		TABLES = new String[count];
		DB_CREATE_TABLE_SQLS  = new String[count];
		for (int i = 0; i < count; i++) {
			Class clazz = DBRegistry.SAVE_TO_DB_CLASSES[i];
			TABLES[i] = clazz.getSimpleName();
			DB_CREATE_TABLE_SQLS[i] = SQLFactory.getCreateTableSQL(clazz);
			Log.i("dbtest",DB_CREATE_TABLE_SQLS[i]);
		}
	}

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "DBHelper onCreate");

		// Called only when the database file is first created.
		int count = TABLES.length;
		for (int i = 0; i < count; i++) {
			db.execSQL(DB_CREATE_TABLE_SQLS[i]);
			Log.i(TAG, "onCreate " + DB_CREATE_TABLE_SQLS[i]);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		int count = TABLES.length;
		for (int i = 0; i < count; i++) {
			// Tables are dropped by their simple class name; tables not in the registry are left
			// untouched.
			db.execSQL("DROP TABLE IF EXISTS " + TABLES[i]);
		}
		onCreate(db);
					
	}

	/**
	 * 查询数据
	 *   
	 * @param table		表名
	 * @param columns	需要查询的字段
	 * @param selection	查询条件
	 * @param selectionArgs	查询条件的参数
	 * @param groupBy	分组
	 * @param having	分组条件
	 * @param orderBy	排序 
	 * @param callBack	cursor的处理
	 * @return 没有记录时为null，实为List<? extends DBBean>
	 */
	public List<? extends DBBean> find(String table, String[] columns, String selection, String[] selectionArgs,String groupBy, String having,String orderBy, ResultCallback<DBBean> callBack){
		// Stays null when there are no rows, so callers get null and not an empty list.
		List<DBBean> Obj = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {

			db = this.getReadableDatabase();
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

			while (cursor.moveToNext()) {
				if(Obj==null){
					// Created on the first row and sized from the cursor's row count.
					Obj = new ArrayList<DBBean>(cursor.getCount());
				}
				// The callback reads the row the cursor is now on.
				DBBean t = callBack.getBean(cursor);
				Obj.add(t);
			}

		} catch (Exception e) {
			// An error is logged, and the rows read so far, or null, are returned.
			Log.e(TAG, " ERROR : find->" + table+" : "+ e.getMessage());

		} finally {
					
			if (cursor != null)	{	
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					// The database is closed after every call, so each method opens its own
					// connection.
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return Obj;
		
	}


	/**
	 * 插入数据 
	 * @param tableName 表名
	 * @param cv 需插入的数据
	 * @return 插入记录的行ID。不为-1时，说明插入成功。
	 */
	public long insert(String tableName, ContentValues cv) {
		SQLiteDatabase db = null;
		long flag = -1;

		try {

			db = this.getWritableDatabase();
			// setTransactionSuccessful runs in finally, so the transaction is committed even when
			// the insert failed.
			db.beginTransaction();
			flag  = db.insert(tableName, null, cv);

		} catch (Exception e) {

			Log.e(TAG, " ERROR : insert->" + tableName+e.getMessage());

		} finally {
			
			if (db != null) {
				try {
					db.setTransactionSuccessful();
					db.endTransaction();	
					db.close();
				} catch (Exception e) {
				}
			}
		}
		// The new row id, or -1 when the database could not be opened or the insert failed.
		return flag;
	}

	/**
	 * 更新数据
	 * @param tableName 表名
	 * @param values ContentValues 包含新的需要更新的值
	 * @param where The optional WHERE clause to apply when updating. Passing null will update all rows.
	 * @param whereArgs  You may include ?s in the where clause, which will be replaced by the values from whereArgs.
	 * @return 不为-1时，说明更新成功。
	 */
	public long update(String tableName, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = null;
		long flag = -1;
		try {

			db = this.getWritableDatabase();
			db.beginTransaction();
			// Returns the number of rows changed; 0 means nothing matched, which is not -1.
			flag = db.update(tableName, values, where, whereArgs);

		} catch (Exception e) {

			Log.e(TAG, " ERROR : update->" + tableName + " : "+e.getMessage());

		} finally {
			
			if (db != null) {
				try {
					db.setTransactionSuccessful();
					db.endTransaction();	
					db.close();
				} catch (Exception e) {
				}
			}
		}
		return flag;
	}

	/**
	 * 删除数据
	 *
	 * @param tableName 表名
	 * @param where 不可以是sql语句，只可以是Coulmn和参数。比如 "id=? and name=?"
	 * @param whereArgs 参数值。比如用new String[]{"1","tom"}
	 * @return 删除是否成功
	 */
	public boolean delete(String tableName, String where, String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean flag = false;

		try {

			db = this.getWritableDatabase();
			// The deleted count is ignored: true only means no exception, even if no row matched,
			// and a null where deletes every row.
			db.delete(tableName, where, whereArgs);
			flag = true;

		} catch (Exception e) {

			Log.e(TAG, " ERROR : delete->" + tableName + " : " + e.getMessage());

		} finally {

			if (db != null) {
				try {
					db.close();
				} catch (Exception ee) {
				}
			}
		}
		return flag;

	}


}
