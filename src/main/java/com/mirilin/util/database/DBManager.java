/*
 * Stores and reads activity data in one writable SQLite database opened through DatabaseHelper: a
 * shared user table holds profile rows, and one table per user holds rows of year, month, day,
 * hour, minute, eventCode and count. Every per-user table name passes through quoteIdentifier
 * before it goes into SQL, while row values are either concatenated as numbers or bound as
 * arguments. Single-record lookups take the first or last row a filter returns, with no ORDER BY,
 * and several fall back to wider filters when a narrower one finds nothing. The load methods cut a
 * day into ten-minute windows and fold each window's rows into one event code and count.
 * loadOnedayRecord keeps its code flags in fields across windows and across calls, so its output
 * depends on what the same instance loaded before.
 */
package com.mirilin.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirilin.etonband.util.bean.OneRecord;
import com.mirilin.etonband.util.bean.User;
import com.mirilin.etonband.util.bean.UserRecord;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Built once in the constructor; only its writable database is used afterwards.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * The single handle every method reads and writes through until closeDb closes it.
	 */
	private SQLiteDatabase mySQLitedb = null;
	/**
	 * Event code of the last row in the most recent non-empty window of loadOnedayRecord; it
	 * starts at 1 and survives between calls.
	 */
	private int flag_lastEventCode = 1;
	/**
	 * Event code of the first row in the most recent non-empty window of loadOnedayRecord,
	 * remapped for empty windows; it starts at 1 and survives between calls.
	 */
	private int flag_newEventCode = 1;
	private boolean flag_isExistRecord=true;
	/**
	 * Earliest date known for the table, used by loadOnedayRecord to reset both flags;
	 * getMinDateRecord overwrites these three only when it finds a row, otherwise the defaults or
	 * the values from an earlier call remain.
	 */
	private int min_year=2013;
	private int min_month=11;
	private int min_day=1;

	public DBManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		// getWritableDatabase lets the helper create or upgrade the database first, so the
		// constructor can fail or block on that work.
		mySQLitedb = dbHelper.getWritableDatabase();
	}

	// 创建个用户创建表
	public boolean createTableOfUserName(String userName) {
		// false is returned only when no handle exists; if the table already exists, the plain
		// create table makes execSQL throw an SQLException instead of returning false.
		if (mySQLitedb == null)
			return false;
		// SQLite gives these columns integer affinity and does not enforce the widths in
		// parentheses; id autoincrements, so inserts below never supply it.
		String table_DDL = "create table " + quoteIdentifier(userName)
				+ "(id integer primary key autoincrement, year integer(10), month integer(2), day integer(2), hour integer(2), minute integer(2), eventCode integer(2), count integer(10))";
		mySQLitedb.execSQL(table_DDL);
		return true;
	}

	/**
	 * 返回tbl_userName表中指定活动代码的最后一条记录
	 * 
	 * @param tbl_userName
	 * @param eventCode
	 * @return
	 */
	public UserRecord queryLastRecordOfEvent(String tbl_userName, int eventCode) {
		UserRecord record = null;
		// eventCode is an int, so the concatenated text is only digits; moveToLast then takes the
		// final row in whatever order SQLite returns without ORDER BY.
		String sql = "select * from " + quoteIdentifier(tbl_userName) + " where eventCode="
				+ eventCode;
		Cursor cursor = mySQLitedb.rawQuery(sql, null);
		// With no matching row the cursor cannot move and null is returned; the cursor is closed
		// in both cases.
		if (cursor.moveToLast()) {
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		}
		cursor.close();
		return record;
	}
	
    /**
     * 返回tbl_userName表的一天的第一条记录
     * @param tbl_userName  表名
     * @param year          年
     * @param month         月
     * @param day           天
     * @param eventCode     活动代码
     * @return              返回一条记录
     */
	public UserRecord queryFirstRecordOfEvent(String tbl_userName, int year,
			int month, int day, int eventCode) {
		UserRecord record=null;
		// The four values are bound as strings; the integer affinity of the columns converts them,
		// so year "2014" matches the stored number 2014.
		String sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=? and month=? and day=? and eventCode=?";
		Cursor cursor = mySQLitedb.rawQuery(sql,new String[] {String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(eventCode)});
		// Takes the first returned row for that day and code; the sibling method below runs the
		// same query and takes the last.
		if (cursor.moveToFirst()) {
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));		
		}
		cursor.close();
		return record;
	}
	
	/**
	 * 返回tbl_userName表的一天指定活动代码的最后一条记录
	 * @param tbl_userName  表名
	 * @param year		       年
	 * @param month         月
	 * @param day           天
	 * @param eventCode     活动代码
	 * @return              返回一条记录
	 */
	public UserRecord queryLastRecordOfEvent(String tbl_userName, int year,
			int month, int day, int eventCode) {
		UserRecord record=null;
		String sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=? and month=? and day=? and eventCode=?";
		// Same filter and bindings as queryFirstRecordOfEvent, so for a day with one matching row
		// both methods return the same values.
		Cursor cursor = mySQLitedb.rawQuery(sql,new String[] {String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(eventCode)});
		cursor.getCount();
		 // Returns null when the day has no row with this code.
		 if (cursor.moveToLast()) {
				record = new UserRecord();
				record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
				record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
				record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
				record.setCount(cursor.getInt(cursor.getColumnIndex("count")));		
			}
		cursor.close();
		return record;
	}

	/**
	 * 返回指定时间的前一枚活动记录
	 * 
	 * @param userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param eventCode
	 * @return
	 */
	public UserRecord queryPreviousFirstOfEvent(String userName, int year, int month, int day, int hour, int minute, int eventCode){
		// Searches backwards in two steps for this event code only: the same hour up to and
		// including minute, then any earlier hour of the same day. For 8:23 it first reads hour 8,
		// minutes 0 to 23, then hours 0 to 7; unlike the overload below it never looks at earlier
		// days, so it returns null when the day holds nothing earlier.
		UserRecord record = null;
		
		// 先查找当前时间minute往前, 同一小时的活动
		String sql = "select * from " + quoteIdentifier(userName) + " where year=" + year
				+ " and month=" + month + " and day=" + day + " and hour="
				+ hour + " and minute<=" + minute + " and eventCode="
				+ eventCode;
		Cursor cursor = mySQLitedb.rawQuery(sql, null);
		// A row found here ends the search, even if an earlier hour also has rows.
		if (cursor.moveToLast()) {
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		} else {
			// 查找当前hour往前, 同一天的活动
			sql = "select * from " + quoteIdentifier(userName) + " where year=" + year
					+ " and month=" + month + " and day=" + day + " and hour<"
					+ hour + " and eventCode=" + eventCode;
			cursor = mySQLitedb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				record = new UserRecord();
				record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
				record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
				record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
				record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			}
		}
		cursor.close();
		return record;
	}
	
	/**
	 * 返回tbl_userName表一天中指定时间的前一条记录
	 * 
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public UserRecord queryPreviousFirstOfEvent(String tbl_userName, int year,
			int month, int day, int hour, int minute) {
		// Same backward search as the overload above but across all event codes, with a third step
		// over earlier days of the same month. The month and year are fixed in every query, so
		// nothing from a previous month is ever returned; on the first of a month with no earlier
		// row the result is null.
		UserRecord record = null;
		// 先查找当前时间minute往前, 同一小时的活动
		String sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=" + year
				+ " and month=" + month + " and day=" + day + " and hour="
				+ hour + " and minute<=" + minute;
		Cursor cursor = mySQLitedb.rawQuery(sql, null);
		if (cursor.moveToLast()) {
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));		
		} else {
			// 查找当前hour往前, 同一天的活动
			sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=" + year
					+ " and month=" + month + " and day=" + day + " and hour<"
					+ hour;
			cursor = mySQLitedb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				record = new UserRecord();
				record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
				record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
				record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
				record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			} else {
				// 查找当前day往前, 同一月的最后一条记录
				sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=" + year
						+ " and month=" + month + " and day<" + day;
				cursor = mySQLitedb.rawQuery(sql, null);
				if (cursor.moveToLast()) {
					record = new UserRecord();
					record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
					record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
					record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
					record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
					record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
					record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
					record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				}
			}
		}
		cursor.close();
		return record;
	}
	
	/**
	 * 返回指定时间后的第一枚计数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public UserRecord queryBehindFirstOfEvent(String tbl_userName, int year, int month, int day, int hour, int minute){
		// 从指定时间到本月之后的日子, 都没有任何计数, 返回null
		UserRecord record=null;
		// Mirrors the backward search going forward across all codes: minutes at or after minute
		// in the same hour, then later hours, then later days of the month, taking the first
		// returned row each time. For 8:23 it reads hour 8 minutes 23 to 59, then hours 9 and
		// above, then days after day.
		String sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
				" and day="+day+" and hour="+hour+" and minute>="+minute;
		Cursor cursor=mySQLitedb.rawQuery(sql, null);
		// minute uses at-or-after, so a row stamped exactly at the requested minute counts as
		// behind it.
		if(cursor.moveToFirst()){
			record=new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		}else{
			sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
					" and day="+day+" and hour>"+hour;
			cursor=mySQLitedb.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				record=new UserRecord();
				record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
				record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
				record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
				record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			}
			else{
				// Month and year stay fixed, so the search stops at the month's end.
				sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
						" and day>"+day;
				cursor=mySQLitedb.rawQuery(sql, null);
				if(cursor.moveToFirst()){
					record=new UserRecord();
					record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
					record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
					record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
					record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
					record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
					record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
					record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				}
			}
		}
		
		cursor.close();
		return record;
	}
	
	/**
	 * 查找tbl_userName表中第一条的数据
	 * @param tbl_userName    表名
	 * @return   返回第一条记录
	 */
	public UserRecord getFirstRecord(String tbl_userName){
		// Reads the whole table and keeps the first returned row; an empty table gives null.
		UserRecord record=null;
		String sql="select * from " + quoteIdentifier(tbl_userName);
		Cursor cursor=mySQLitedb.rawQuery(sql,null);
		if(cursor.moveToFirst()){
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));			
		}
		cursor.close();
		return record;
	}
	
	/**
	 * 返回指定时间后的第一枚指定活动记录
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param eventCode
	 * @return
	 */
	public UserRecord queryBehindFirstOfEvent(String tbl_userName, int year, int month, int day, int hour, int minute, int eventCode){
		// 从指定时间到本月之后的日子, 都没有该活动的计数, 返回null
		UserRecord record=null;
		// Same three-step forward search as the overload above, with eventCode added to every
		// step, so rows of other codes are skipped throughout.
		String sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
				" and day="+day+" and hour="+hour+" and minute>="+minute+" and eventCode="+eventCode;
		Cursor cursor=mySQLitedb.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			record=new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		}else{
			sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
					" and day="+day+" and hour>"+hour+" and eventCode="+eventCode;
			cursor=mySQLitedb.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				record=new UserRecord();
				record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
				record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
				record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
				record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
				record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
				record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			}
			else{
				sql="select * from " +quoteIdentifier(tbl_userName)+" where year="+year+" and month="+month+
						" and day>"+day+" and eventCode="+eventCode;
				cursor=mySQLitedb.rawQuery(sql, null);
				if(cursor.moveToFirst()){
					record=new UserRecord();
					record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
					record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
					record.setDay(cursor.getInt(cursor.getColumnIndex("day")));	
					record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
					record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
					record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
					record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				}
			}
		}
		
		cursor.close();
		return record;
	}
	
	/**
	 * 返回tbl_userName表的最后一条记录
	 * 
	 * @param tbl_userName
	 * @return
	 */
	public UserRecord quertLastRecordOfTable(String tbl_userName) {
		// Takes the last returned row of the whole table regardless of date or code; null when the
		// table is empty.
		UserRecord record = null;
		// SQLiteDatabase.query places the table argument after FROM, so the already quoted name is
		// used as one identifier.
		Cursor cursor = mySQLitedb.query(quoteIdentifier(tbl_userName), null, null, null, null,
				null, null);
		if (cursor.moveToLast()) {
			record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));			
		}
		cursor.close();
		return record;
	}
	/**
	 * 取出tbl_userName中某天数的运动记录, 包括时、分、活动代码、活动数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public List<UserRecord> queryRecord(String tbl_userName, int year, int month, int day){
		// Always returns a list, empty when the day has no rows; only hour, minute, eventCode and
		// count are copied, so year, month and day stay at UserRecord's defaults.
		List<UserRecord> userRecods=new ArrayList<UserRecord>();
		String sql="select * from "+quoteIdentifier(tbl_userName)+" where year=? and month=? and day=?";
		Cursor cursor=mySQLitedb.rawQuery(sql,new String[] { String.valueOf(year), String.valueOf(month), String.valueOf(day)});
		while(cursor.moveToNext()){
			UserRecord record=new UserRecord();
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));	
			userRecods.add(record);			 
		}
		cursor.close();
		return userRecods;
	}
 
	/**
	 * 取出tbl_userName的某天数的活动记录, 包括时、分、活动代码、活动数
	 * 
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param eventCode
	 * @return
	 */
	 
	public List<UserRecord> queryRecordOfEvent(String tbl_userName, int year,
			int month, int day, int eventCode) {
		List<UserRecord> userRecods = new ArrayList<UserRecord>();
		// Same day filter as queryRecord plus the event code, all bound as arguments.
		String sql = "select * from " + quoteIdentifier(tbl_userName) + " where year=? and month=? and day=? and eventCode=?";
		Cursor cursor = mySQLitedb.rawQuery(sql, new String[] { String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(eventCode)});
		
		// Each pass logs extra lines for the first and last rows before copying the row; a one-row
		// result logs both the isFirst and the isLast line.
		while (cursor.moveToNext()) {
			//判断游标是否为第一枚,最后一枚等状态的位置
			  if(cursor.isFirst()){
				  Log.i("DBManager", "eventRecord isFirst-->y,m,d,h,m,e,c  "
						    +cursor.getInt(cursor.getColumnIndex("year"))+","
						    +cursor.getInt(cursor.getColumnIndex("month"))+","
						    +cursor.getInt(cursor.getColumnIndex("day"))+","
						    +cursor.getInt(cursor.getColumnIndex("hour"))+","
						    +cursor.getInt(cursor.getColumnIndex("minute"))+","
						    +cursor.getInt(cursor.getColumnIndex("eventCode"))+","
						    +cursor.getInt(cursor.getColumnIndex("count"))
						    );
			  }
			  if(cursor.isBeforeFirst()){
				  Log.i("DBManager", "eventRecord isBeforeFirst-->y,m,d,h,m,e,c  "
						    +cursor.getInt(cursor.getColumnIndex("year"))+","
						    +cursor.getInt(cursor.getColumnIndex("month"))+","
						    +cursor.getInt(cursor.getColumnIndex("day"))+","
						    +cursor.getInt(cursor.getColumnIndex("hour"))+","
						    +cursor.getInt(cursor.getColumnIndex("minute"))+","
						    +cursor.getInt(cursor.getColumnIndex("eventCode"))+","
						    +cursor.getInt(cursor.getColumnIndex("count"))
						    );
			  }
			  if(cursor.isLast()){
				  Log.i("DBManager", "eventRecord isLast-->y,m,d,h,m,e,c  "
						    +cursor.getInt(cursor.getColumnIndex("year"))+","
						    +cursor.getInt(cursor.getColumnIndex("month"))+","
						    +cursor.getInt(cursor.getColumnIndex("day"))+","
						    +cursor.getInt(cursor.getColumnIndex("hour"))+","
						    +cursor.getInt(cursor.getColumnIndex("minute"))+","
						    +cursor.getInt(cursor.getColumnIndex("eventCode"))+","
						    +cursor.getInt(cursor.getColumnIndex("count"))
						    );
			  }
			  if(cursor.isAfterLast()){
				  Log.i("DBManager", "eventRecord isAfterLast-->y,m,d,h,m,e,c  "
						    +cursor.getInt(cursor.getColumnIndex("year"))+","
						    +cursor.getInt(cursor.getColumnIndex("month"))+","
						    +cursor.getInt(cursor.getColumnIndex("day"))+","
						    +cursor.getInt(cursor.getColumnIndex("hour"))+","
						    +cursor.getInt(cursor.getColumnIndex("minute"))+","
						    +cursor.getInt(cursor.getColumnIndex("eventCode"))+","
						    +cursor.getInt(cursor.getColumnIndex("count"))
						    );
			  }
			// Unlike queryRecord, all seven columns are copied, so the records carry their date.
			UserRecord record = new UserRecord();
			record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
			record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			userRecods.add(record);
			Log.i("DBManager", "eventRecord next-->y,m,d,h,m,e,c  "
					    +cursor.getInt(cursor.getColumnIndex("year"))+","
					    +cursor.getInt(cursor.getColumnIndex("month"))+","
					    +cursor.getInt(cursor.getColumnIndex("day"))+","
					    +cursor.getInt(cursor.getColumnIndex("hour"))+","
					    +cursor.getInt(cursor.getColumnIndex("minute"))+","
					    +cursor.getInt(cursor.getColumnIndex("eventCode"))+","
					    +cursor.getInt(cursor.getColumnIndex("count"))
					    );
		}
		cursor.close();
		return userRecods;
	}

	/**
	 * 算某天总活动数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param eventCode 要统计的活动代码
	 * @return int sum:某一天该活动的总计数
	 */
	public int sum(String tbl_userName, int year, int month, int day, int eventCode){
		// Starts at 0 and is replaced by the single aggregate value; SUM over no matching rows
		// gives NULL rather than a row count of zero.
		int sum=0;
		String sum_dbString="select sum(count) from "+quoteIdentifier(tbl_userName)
				+" where year="+year+" and month="+month+" and day="+day+" and eventCode="+eventCode;
		Cursor cur=null;
		cur=mySQLitedb.rawQuery(sum_dbString, null);
		// A sum query always yields exactly one row, so the do-while body runs once.
		if(cur!=null&&cur.moveToFirst()){
			do{sum=cur.getInt(0);
			}while(cur.moveToNext());
		
	}       
		return sum;
	}

	/**
	 * 保存一条活动记录到tbl_userName表
	 * 
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param eventCode 活动代码
	 * @param count
	 * @throws Throwable
	 */
	public void saveUser(String tbl_userName, int year, int month, int day,
			int hour, int minute, int eventCode, int count) throws Throwable {
		// Column names must match the table created by createTableOfUserName; id is left for
		// autoincrement.
		ContentValues values = new ContentValues();
		values.put("year", year);
		values.put("month", month);
		values.put("day", day);
		values.put("hour", hour);
		values.put("minute", minute);
		values.put("eventCode", eventCode);
		values.put("count", count);
		// SQLiteDatabase.insert reports a failed insert through its return value, which this
		// method does not pass on.
		mySQLitedb.insert(quoteIdentifier(tbl_userName), null, values);
	}
  
	/**
	 *   添加userRecord数据
	 * @param tbl_userName
	 * @param userRecord
	 */
	public boolean addRecord(String tbl_userName, UserRecord userRecord){
		// Copies the record's seven fields into the same columns as saveUser; the method returns
		// true on every path.
		ContentValues values=new ContentValues();
		values.put("year", userRecord.getYear());
		values.put("month", userRecord.getMonth());
		values.put("day", userRecord.getDay());
		values.put("hour", userRecord.getHour());
		values.put("minute", userRecord.getMinute());
		values.put("eventCode", userRecord.getEventCode());
		values.put("count", userRecord.getCount());
		mySQLitedb.insert(quoteIdentifier(tbl_userName), null, values);
		return true;
	}

	/**
	 * 以事务的形式一次性添加
	 * 
	 * @param tbl_userName
	 * @param userRecod
	 * @return
	 */
	public boolean addRecord(String tbl_userName,List<UserRecord> userRecod) {
		// All inserts share one transaction, so a list of many records is written together instead
		// of one commit per row.
		mySQLitedb.beginTransaction();
		try {
			// A null list throws inside the try, and the finally still ends the transaction.
			for (UserRecord recode : userRecod) {
				mySQLitedb
						.execSQL(
								"INSERT INTO "
										+ quoteIdentifier(tbl_userName)
										+ " (year, month, day, hour, minute, eventCode, count) VALUES(?, ?, ?, ?, ?, ?, ?)",
								new Object[] { recode.getYear(),
										recode.getMonth(), recode.getDay(),
										recode.getHour(), recode.getMinute(),
										recode.getEventCode(),
										recode.getCount() });
			}
			// Reached only after every insert succeeded; if any execSQL throws, endTransaction in
			// the finally rolls back all rows of this call and the exception propagates.
			mySQLitedb.setTransactionSuccessful();
		} finally {
			mySQLitedb.endTransaction();
		}
		// An empty list commits nothing and still returns true.
		return true;
	}

	/**
	 * 查询是否存在用户
	 * 
	 * @param userName
	 * @return
	 */
	public boolean queryUserIsExist(String userName) {
		boolean isExist = false;
		// Reads every row of the user table and compares names in Java rather than filtering in
		// SQL.
		Cursor cursor = mySQLitedb.query("user", null, null, null, null,null, null);
	  if(cursor!=null){
		  
		while (cursor.moveToNext()) {
			String idInDatabase = cursor.getString(cursor
					.getColumnIndex("userName"));
			// The comparison is exact and case-sensitive; the loop keeps scanning after a match,
			// and a null userName never matches.
			if (idInDatabase.equals(userName)) {
				isExist = true;
			}
		}
		cursor.close();
		
		return isExist;
	 }
	  
		return isExist;
	}

	// 添加user表注册
	/**
	 * 注册，加入user表中
	 * 
	 * @param user
	 * @return
	 */

	public boolean registerUser(User user) {
		// Twenty columns and twenty placeholders; obj below must list values in the same order,
		// for example the afternoon sleep getters feed userAfternoonStart and userAfternoonEnd.
		String sql = "insert into user(userName, userSex, userHeight, userWeight, userBirthdayYear, userBirthdayMonth, userBirthdayDay, userSleepStart, userSleepEnd, userSleepGoal, userMoveGoal, userAlarmclock, userAlarmclockCycle, userAlarmclockRange, userMoveRange, userAfternoonStart, userAfternoonEnd, userMcuVersion, userBTVersion, userSN ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] obj = { user.getUserName(), user.getUserSex(),
				user.getUserHeight(), user.getUserWeight(),
				user.getUserBirthdayYear(), user.getUserBirthdayMonth(),
				user.getUserBirthdayDay(), user.getUserSleepStart(), user.getUserSleepEnd(),
				user.getUserSleepGoal(),user.getUserMoveGoal(),
				user.getUserAlarmclock(), user.getUserAlarmclockCycle(),
				user.getUserAlarmclockRange(), user.getUserMoveRange(),user.getUserAfternoonSleepStart(),
				user.getUserAfternoonSleepEnd(),
				user.getMcu_version(),
				user.getBT_version(),
				user.getSN()};
		// execSQL throws an SQLException on failure, so returning true means the insert statement
		// ran.
		mySQLitedb.execSQL(sql, obj);
		return true;
	}

	// 获取user,
	/**
	 * 根据userName查出该记录
	 * 
	 * @param userName
	 * @return
	 */
	public User queryUser(String userName) {
		User userInfo = null;
		// The name is bound as an argument; String.valueOf turns a null name into the text null,
		// which is then searched for.
		String sql = "select * from user where userName=?";
		Cursor cursor = mySQLitedb.rawQuery(sql, new String[] { String.valueOf(userName) });
		
		// If several rows share the name, each pass builds a new User and the last one returned is
		// kept; no row leaves the result null.
		while (cursor.moveToNext()) {
			userInfo = new User();
			// The name comes from the argument, not the column; every other field is read from the
			// row, including id.
			userInfo.setUserName(userName);
			userInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			userInfo.setUserSex(cursor.getString(cursor.getColumnIndex("userSex")));
			userInfo.setUserHeight(cursor.getInt(cursor.getColumnIndex("userHeight")));
			userInfo.setUserWeight(cursor.getInt(cursor.getColumnIndex("userWeight")));
			userInfo.setUserBirthdayYear(cursor.getInt(cursor.getColumnIndex("userBirthdayYear")));
			userInfo.setUserBirthdayMonth(cursor.getInt(cursor.getColumnIndex("userBirthdayMonth")));
			userInfo.setUserBirthdayDay(cursor.getInt(cursor.getColumnIndex("userBirthdayDay")));
			userInfo.setUserSleepStart(cursor.getInt(cursor.getColumnIndex("userSleepStart")));
			userInfo.setUserSleepEnd(cursor.getInt(cursor.getColumnIndex("userSleepEnd")));
			userInfo.setUserMoveGoal(cursor.getInt(cursor.getColumnIndex("userMoveGoal")));
			userInfo.setUserSleepGoal(cursor.getInt(cursor.getColumnIndex("userSleepGoal")));
			userInfo.setUserAlarmclock(cursor.getInt(cursor.getColumnIndex("userAlarmclock")));
			userInfo.setUserAlarmclockCycle(cursor.getInt(cursor.getColumnIndex("userAlarmclockCycle")));
			userInfo.setUserAlarmclockRange(cursor.getInt(cursor.getColumnIndex("userAlarmclockRange")));
			userInfo.setUserMoveRange(cursor.getInt(cursor.getColumnIndex("userMoveRange")));
			userInfo.setUserAfternoonSleepStart(cursor.getInt(cursor.getColumnIndex("userAfternoonStart")));
			userInfo.setUserAfternoonSleepEnd(cursor.getInt(cursor.getColumnIndex("userAfternoonEnd")));
			userInfo.setMcu_version(cursor.getString(cursor.getColumnIndex("userMcuVersion")));
			userInfo.setBT_version(cursor.getString(cursor.getColumnIndex("userBTVersion")));
			userInfo.setSN(cursor.getString(cursor.getColumnIndex("userSN")));
			Log.i("DBManager","queryUser id name, sex, height, weight, Y,M,D, sleepStart, sleepEnd, sleepGoal, moveGoal, alarmclock, alarmclockCycle, alarmclockRange, moveRange, afternoonSleepStart, afternoonSleepEnd, mcu, BT, SN -->"
							+ userInfo.getId() + ","
							+ userInfo.getUserName() + ","
							+ userInfo.getUserSex() + ","
							+ userInfo.getUserHeight() + ","
							+ userInfo.getUserWeight() + ","
							+ userInfo.getUserBirthdayYear() + ","
							+ userInfo.getUserBirthdayMonth() + ","
							+ userInfo.getUserBirthdayDay() + ","
							+ userInfo.getUserSleepStart() + ","
							+ userInfo.getUserSleepEnd() + ","
							+ userInfo.getUserSleepGoal() + ","
							+ userInfo.getUserMoveGoal() + ","
							+ userInfo.getUserAlarmclock() + ","
							+ userInfo.getUserAlarmclockCycle() + ","
							+ userInfo.getUserAlarmclockRange() + ","
							+ userInfo.getUserMoveRange() + ","
							+ userInfo.getUserAfternoonSleepStart() + ","
							+ userInfo.getUserAfternoonSleepEnd() + ","
							+ userInfo.getMcu_version() + ","
							+ userInfo.getBT_version() + ","
							+ userInfo.getSN());
		}

		cursor.close();

		return userInfo;
	}

	/**
	 * 查询所有的表
	 */
	public void listAllTable() {
		mySQLitedb
				.rawQuery(
						"select name from sqlite_master where type='table' order by name",
						null);
	}

	/**
	 * 修改user信息
	 * 
	 * @param user
	 * @return
	 */
	public boolean updateUserInfo(User user) {
		// Every profile column except userName is written; the row is matched by userName, so this
		// method cannot rename a user.
		ContentValues values = new ContentValues();
		values.put("userSex", user.getUserSex());
		values.put("userHeight", user.getUserHeight());
		values.put("userWeight", user.getUserWeight());
		values.put("userBirthdayYear", user.getUserBirthdayYear());
		values.put("userBirthdayMonth", user.getUserBirthdayMonth());
		values.put("userBirthdayDay", user.getUserBirthdayDay());
		values.put("userSleepStart", user.getUserSleepStart());
		values.put("userSleepEnd", user.getUserSleepEnd());
		values.put("userMoveGoal", user.getUserMoveGoal());
		values.put("userSleepGoal", user.getUserSleepGoal());
		values.put("userAlarmclock", user.getUserAlarmclock());
		values.put("userAlarmclockCycle", user.getUserAlarmclockCycle());
		values.put("userAlarmclockRange", user.getUserAlarmclockRange());
		values.put("userMoveRange", user.getUserMoveRange());
		values.put("userAfternoonStart", user.getUserAfternoonSleepStart());
		values.put("userAfternoonEnd", user.getUserAfternoonSleepEnd());
		values.put("userMcuVersion", user.getMcu_version());
		values.put("userBTVersion", user.getBT_version());
		values.put("userSN", user.getSN());
		Log.i("DBManager","updateUser.name, sex, height, weight, Y,M,D, sleepStart, sleepEnd, sleepGoal, moveGoal, alarmclock, alarmclockCycle, alarmclockRange, moveRange, afternoonSleepStart, afternoonSleepEnd, mcu, BT, SN -->"
							+ user.getUserName()+","
							+ user.getUserSex()+","
							+ user.getUserHeight()+","
							+ user.getUserWeight()+","
							+ user.getUserBirthdayYear()+","
							+ user.getUserBirthdayMonth()+","
							+ user.getUserBirthdayDay()+","
							+ user.getUserSleepStart()+","
							+ user.getUserSleepEnd()+","
							+ user.getUserSleepGoal()+","
							+ user.getUserMoveGoal()+","
							+ user.getUserAlarmclock()+","
							+ user.getUserAlarmclockCycle()+","
							+ user.getUserAlarmclockRange()+","
							+ user.getUserMoveRange()+","
							+ user.getUserAfternoonSleepStart()+","
							+ user.getUserAfternoonSleepEnd()+","
							+ user.getMcu_version()+","
							+ user.getBT_version()+","
							+ user.getSN());
		// update returns the number of changed rows; the method returns true even when no row
		// matched the name.
		mySQLitedb.update("user", values, "userName=?",
				new String[] { user.getUserName() });
		return true;
	}

	public void deleteDatas(String userName, int year, int month) {
		// Removes the given year's months before month; the delete below removes every earlier
		// year, so together they clear everything before the first day of that month. For year
		// 2014 and month 3 this removes January and February 2014 and all of 2013 and before.
		String sql = "delete from " + quoteIdentifier(userName) +" where year="+year+" and month<"+month;
		mySQLitedb.execSQL(sql);
		mySQLitedb.delete(quoteIdentifier(userName), "year<?", new String[] { String.valueOf(year) });

	}
	
	public void deleteTable(String tableName){
		// if exists makes dropping a missing table a no-op instead of an error.
		String sql = "drop table if exists " + quoteIdentifier(tableName);
		mySQLitedb.execSQL(sql);
	}

	public void closeDb() {
		// No method reopens the handle, so later calls on this instance use a closed database.
		mySQLitedb.close();
	}

	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any inner quote, so SQLite reads it as one
		// identifier: a"b becomes "a""b". A null name throws a NullPointerException.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	//取tbl_userName表中year>2000的第一条记录的日期作为最小日期
	private void getMinDateRecord(String tbl_userName){
		
		// Only rows with year above 2000 qualify; with no ORDER BY the first returned row is taken
		// as the minimum date.
		String sql = "select * from " + quoteIdentifier(tbl_userName)+" where year>2000";
		Cursor cursor = mySQLitedb.rawQuery(sql, null);
		// When nothing qualifies the fields keep their earlier values.
		if (cursor.moveToFirst()) {
			min_year=cursor.getInt(cursor.getColumnIndex("year"));
			min_month=cursor.getInt(cursor.getColumnIndex("month"));
			min_day=cursor.getInt(cursor.getColumnIndex("day"));	
		}
	}

	/**
	 * 返回指定小时内minute之后某事件计数的累加值
	 */
	public int loadOnedayRecordOfEvent(String tbl_userName, int year,
			int month, int day, int hour, int minute, int eventCode) {
		// Each pass runs the same query and replaces sum, so the result is the count total for
		// this event in the given hour at or after minute; when hour is 24 or more the loop never
		// runs and 0 is returned.
		int sum = 0;
		for(int i=0; i<24-hour; i++){
			String sum_dbString = "select sum(count) from " + quoteIdentifier(tbl_userName)
					+ " where year=" + year + " and month=" + month + " and day="
					+ day + " and hour=" + hour + " and minute>=" + minute
					+ " and eventCode=" + eventCode;
			Cursor cur = mySQLitedb.rawQuery(sum_dbString, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					sum = cur.getInt(0);
				} while (cur.moveToNext());
			}
		}
		return sum;
	}
	
	/**
	 * 从当前时间向前, 每十分钟合并一次当天的活动记录, 返回活动代码和计数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @return
	 */
	public List<int[]> loadOnedayRecord(String tbl_userName, int year, int month, int day,
			int hour, int minute){
		// Must run first so the date check below compares against the table's own minimum date.
		getMinDateRecord(tbl_userName);
		// Dates become day numbers with 12 months of 30 days, e.g. 2013-11-01 gives
		// 2013*360+11*30+1 = 725011; a requested date below the minimum resets both flags to 1.
		if (year*12*30+month*30+day<min_year*12*30+min_month*30+min_day){flag_newEventCode=1;flag_lastEventCode=1;}	
		List<int[]> list=new ArrayList<int[]>();
		// 加载余下的满十分钟的活动记录合并为一个活动事件
		minute=(minute+10)/10*10;
		// Minutes since midnight at the rounded end, e.g. 8:23 gives 8*60+30 = 510.
		int bigMinute=hour*60+minute;
		// Walks backwards from bigMinute in ten-minute windows and adds one int[] per window,
		// newest first, bigMinute/10 windows in all. For 8:23, bigMinute is 510, and the windows
		// are hour 8 minute 21 to 30, then 11 to 20, then 0 to 10, then hour 7 minute 51 to 60,
		// and so on: 51 windows.
		for(int i=9; i<bigMinute; i+=10){
			 // For bigMinute 510, i=9 gives 501, so hour 8 and start 21; i=29 gives 481, so hour 8
			 // and start 1, which becomes 0; i=39 gives 471, so hour 7 and start 51.
			 int j=(bigMinute-i)/60;
			 int k=(bigMinute-i)%60;
			 if(k==1){k=0;}
			 // BETWEEN includes both ends, so minute is the window's inclusive upper bound, 30 in
			 // the first window for 8:23.
			 String ss = "select * from " + quoteIdentifier(tbl_userName)
						+ " where year=" + year + " and month=" + month
						+ " and day=" + day+ " and hour="+ j
						+" and (minute between "+k+" and "+minute+")";
			 UserRecord record=null;
			 boolean isMove=false;
			 int eventCount=0;
			 int moveCount=0;
			 Cursor cursor=mySQLitedb.rawQuery(ss, null);
			 Log.i("DBManager", "tenMin cursor.count -->"+cursor.getCount());
	    	   // eventCount adds the counts of all rows in the window, while moveCount adds only
	    	   // rows with code 1.
	    	   while(cursor.moveToNext()){
			// 有运动(代码1)记录时单独累计运动计数
			if(1==cursor.getInt(cursor.getColumnIndex("eventCode"))){
				isMove=true;
				 moveCount+=cursor.getInt(cursor.getColumnIndex("count"));
				
			}
	    	   // The first row's code becomes the fallback code for later empty windows; a window
	    	   // with a single row remaps 2 to 1 and 4 to 3 before storing it.
	    	   if(cursor.isFirst()){
	    		   flag_newEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
	    		   // 十分钟内只有一条记录时, 2、4代码分别按1、3处理
	               if (cursor.getCount()<=1){
	            	          if(flag_newEventCode==2){flag_newEventCode=1;}
	            	          if(flag_newEventCode==4){flag_newEventCode=3;}
	            	   }
	                }
	         // The last row's code is kept in the field and feeds this window's result and the
	         // code-1 check below.
	         if(cursor.isLast()){
	  			    flag_lastEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
	  		 }
	         // record only marks that the window had rows; its fields are otherwise used just for
	         // logging.
	         record=new UserRecord();
		    record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
	     	record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
			record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
 			record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));    			 
		 	record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
		 	record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		    Log.i("DBManager", "tenMinute cursor-->"+record.getYear()+","
	 		   		+record.getMonth()+","
	 		   		+record.getDay()+","
	 		   		+record.getHour()+","
	 		   		+record.getMinute()+","
	 		   		+record.getEventCode()+","
	 		   		+record.getCount());
  			eventCount+=cursor.getInt(cursor.getColumnIndex("count"));
		    }
		    
	       cursor.close();
		    int n[] = new int[2];
	
		    // A non-empty window takes the last row's code; an empty one takes the stored
		    // first-row code with count 0, then remaps 2 to 1 and 4 to 3, so a run of empty
		    // windows after a code-2 window yields 2 once and 1 afterwards.
		    if(record!=null){
		    	n[0] = flag_lastEventCode;
				n[1] = eventCount;
		    }else{
		    	n[0] = flag_newEventCode;
				n[1] = eventCount;	
			if(flag_newEventCode==2){flag_newEventCode=1;}
			if(flag_newEventCode==4){flag_newEventCode=3;}

  		  }
		   	    	
		    	// Any code-1 row overrides the result: the code becomes 1 unless the last code is
		    	// 2, and the count becomes only the code-1 total. Rows (1,5) then (3,7) give code
		    	// 1 and count 5, not 12.
		    	if(isMove==true){
		    		n[0]=1;
		    		if(flag_lastEventCode==2){n[0]=flag_lastEventCode;}
		    		n[1]=moveCount;
		    	}
	        // Entries are appended newest window first, one int pair per window.
	        list.add(n);
			Log.i("DBManager", "save eventCode, count-->"+n[0]+","+n[1]);
			// The next window ends one minute below this window's start. k is always 0, 11, 21,
			// 31, 41 or 51 here, because bigMinute is a multiple of ten and i ends in 9 (the
			// window from minute 1 also reads minute 0). When k is 0 the bound -1 becomes 60, so
			// the window in the previous hour runs 51 to 60.
			minute=k-1;
			if(minute<0){minute=60;}
		}
		
		return list;
		
	}

		

	/**
	 * 从当前时间向前, 每十分钟合并一次当天的活动, 返回活动代码和计数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param eventCode
	 * @return
	 */
	public List<OneRecord> loadOnedayBeforeRecord(String tbl_userName, int year, int month, int day,
			int hour, int minute, int eventCode){
		// Uses the same backward window walk as loadOnedayRecord, but the first and last codes are
		// locals seeded with eventCode, so nothing carries over between calls.
		List<OneRecord> l=new ArrayList<OneRecord>();
		// 加载余下的十分钟内的活动记录合并为一个活动事件
		int firstEventCode=eventCode;
        int lastEventCode=eventCode;
        
        // Rounded up to the next ten as in loadOnedayRecord: 23 becomes 30, so 8:23 gives
        // bigMinute 510 and 51 windows.
        minute=(minute+10)/10*10;
		int bigMinute=hour*60+minute;
		for(int i=9; i<bigMinute; i+=10){
			 int j=(bigMinute-i)/60;
			 int k=(bigMinute-i)%60;		 
			 if(k==1){k=0;}
		 String ss = "select * from " + quoteIdentifier(tbl_userName)
					+ " where " +"year=" + year + " and month=" + month
					+ " and day=" + day+ " and hour="+ j
					+" and (minute between "+k+" and "+minute+")";
		 Cursor cursor=mySQLitedb.rawQuery(ss, null);
		 Log.i("DBManager", "oneDayBefore  cursor.count-->"+cursor.getCount());
		  UserRecord record=null;
		  int eventCount=0;
		  boolean isAvailableEvent=false;
		  int lastCount=0;
	       while(cursor.moveToNext()){
	    	   // eventCount counts only rows with the requested code, while lastCount below adds
	    	   // every row in the window.
	    	   if(eventCode==cursor.getInt(cursor.getColumnIndex("eventCode"))){
	    		   eventCount+=cursor.getInt(cursor.getColumnIndex("count"));
	    		   isAvailableEvent=true;
	    	   }
	    	   // A single-row window remaps 2 to 1 and 4 to 3; the result is used only when later
	    	   // windows are empty.
	    	   if(cursor.isFirst()){
	    		   firstEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
                   if (cursor.getCount()<=1){
                	          if(firstEventCode==2){firstEventCode=1;}
                	          if(firstEventCode==4){firstEventCode=3;}
                	   }
                    }
	         if(cursor.isLast()){
	  			    lastEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
	  		 }
             record=new UserRecord();
	         record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
	         record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
	         record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
	         record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
	         record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
	         record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
	         record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
	         Log.i("DBManager", "record-->"+record.getYear()+","
	 		   		+record.getMonth()+","
	 		   		+record.getDay()+","
	 		   		+record.getHour()+","
	 		   		+record.getMinute()+","
	 		   		+record.getEventCode()+","
	 		   		+record.getCount());
	         lastCount+=cursor.getInt(cursor.getColumnIndex("count"));
		    }
		  
		   cursor.close();
		   OneRecord oneRecord=new OneRecord();
	       
		   // A non-empty window takes the last row's code and the total of all rows; an empty
		   // window takes the remembered first code with count 0, then remaps it for later empty
		   // windows.
		   if(record!=null){
		    	oneRecord.setEventCode(lastEventCode);
		    	oneRecord.setCount(lastCount);
		    }else{
		    	oneRecord.setEventCode(firstEventCode);
		    	oneRecord.setCount(lastCount);	
		    	if(firstEventCode==2){firstEventCode=1;}
		    	if(firstEventCode==4){firstEventCode=3;}

		 	 }
		    
	        // When any row has the requested code, the count becomes that code's total and the
	        // code becomes eventCode, or the last row's code when it is exactly eventCode+1. With
	        // eventCode 1 and rows (3,4), (1,6), (2,2) the entry is code 2 and count 6.
	        if(isAvailableEvent==true){
		    	oneRecord.setEventCode(eventCode);
		    	if(lastEventCode-eventCode==1){oneRecord.setEventCode(lastEventCode);}//取最后一条记录的活动代码
                oneRecord.setCount(eventCount);		    		
		    }
	        l.add(oneRecord);
	        Log.i("DBManager", "oneDayBefore  save.event, count-->"+oneRecord.getEventCode()+", "+oneRecord.getCount());
			// As in loadOnedayRecord, the next window ends one minute below this window's start,
			// with -1 mapped to 60.
			minute=k-1;
			if(minute<0){minute=60;}
			} 
			
			// One OneRecord per window, newest first.
			return l;
			
	}
	

	
	/**
	 * 从当前时间向后到当天23点59分, 每十分钟合并一次活动, 返回活动代码和计数
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param eventCode
	 * @return
	 */
	public List<OneRecord> loadOnedayAfterRecord(String tbl_userName, int year, int month, int day,
			int hour, int minute, int eventCode){
		// Unlike the backward methods, the start is rounded down, so the window holding the
		// current minute is the first one read.
		List<OneRecord> l=new ArrayList<OneRecord>();
		int nowMinute;
		// 加载余下的十分钟内的活动记录合并为一个活动事件
		int firstEventCode=eventCode;
        int lastEventCode=eventCode;
		int bigMinute=hour*60+minute/10*10; //当前时间在一天中的分钟数(取整到十分钟)
		//从当前时间起, 到当天的23点59分
		nowMinute=bigMinute%60;
		// Walks forward in windows that end on the next ten-minute mark. For 8:23, bigMinute is 500,
		// and the windows are hour 8 minute 20 to 30, then 31 to 40, then 41 to 50. There are
		// (1440-bigMinute)/10 windows in all, 94 when bigMinute is 500.
		for(int i=bigMinute; i<1440; i+=10){
			 // 满十分钟
			 int windowHour = i/60;
			 // i%60 is always a multiple of ten, so the end is 10 to 60; for i=530, i.e. 8:50, it
			 // is 60, and that window reads minutes 51 to 60 of hour 8.
			 int windowEnd = i%60+10;
			 String s="select * from " + quoteIdentifier(tbl_userName)
						+ " where " + " year=" + year + " and month=" + month 
						+ " and day=" + day+ " and hour="+ windowHour
						+" and (minute between "+nowMinute+" and "+windowEnd+")";
			  Cursor cursor=mySQLitedb.rawQuery(s, null);
			 Log.i("DBManager", "oneDayAfter  cursor.count-->"+cursor.getCount());
			 UserRecord record=null;
			  boolean isAvailableEvent=false;
			  int eventCount=0;
			  int lastCount=0;
		       while(cursor.moveToNext()){
		    		  	 
		    	   // Merging follows loadOnedayBeforeRecord: matching rows feed eventCount, and
		    	   // every row feeds lastCount.
		    	   if(eventCode==cursor.getInt(cursor.getColumnIndex("eventCode"))){
		    		   eventCount+=cursor.getInt(cursor.getColumnIndex("count"));
		    		   isAvailableEvent=true;
		    	   }
		    	   if(cursor.isFirst()){
		    		   firstEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
	                   if (cursor.getCount()<=1){
	                	          if(firstEventCode==2){firstEventCode=1;}
	                	          if(firstEventCode==4){firstEventCode=3;}
	                	   }
	                    }
		         if(cursor.isLast()){
		  			    lastEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
		  		 }
		         
		    	 record=new UserRecord();
		         record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		         record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		         record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		         record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
		         record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
		         record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
		         record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		         Log.i("DBManager", "record-->"+record.getYear()+","
		 		   		+record.getMonth()+","
		 		   		+record.getDay()+","
		 		   		+record.getHour()+","
		 		   		+record.getMinute()+","
		 		   		+record.getEventCode()+","
		 		   		+record.getCount());
		         lastCount+=cursor.getInt(cursor.getColumnIndex("count"));
			    }
			   
			   cursor.close();
			   OneRecord oneRecord=new OneRecord();	 
			   // Non-empty windows take the last row's code and the total of all rows; empty ones
			   // reuse the first code with count 0.
			   if(record!=null){
			    	oneRecord.setEventCode(lastEventCode);
			    	oneRecord.setCount(lastCount);
			    }else{
			    	oneRecord.setEventCode(firstEventCode);
			    	oneRecord.setCount(lastCount);	
			    	if(firstEventCode==2){firstEventCode=1;}
			    	if(firstEventCode==4){firstEventCode=3;}

			 	 }
			    
		        // Rows with the requested code replace the entry with that code's total, keeping
		        // the last code only when it is eventCode+1.
		        if(isAvailableEvent==true){
			    	oneRecord.setEventCode(eventCode);
			    	if(lastEventCode-eventCode==1){oneRecord.setEventCode(lastEventCode);}
			    	oneRecord.setCount(eventCount);		    		
			    }
		        // Entries run oldest first, from the current window to the one ending at 23:60.
		        l.add(oneRecord);
		        Log.i("DBManager", "oneDayAfter  save.event, count-->"+oneRecord.getEventCode()+", "+oneRecord.getCount());
		       
			    // The next window starts one minute after this window's end, so a boundary minute
			    // is never read by two windows; after a window that ends at 60 it is minute 0.
			    nowMinute=windowEnd%60+1;
			    if(nowMinute==1){nowMinute=0;}
			}
		
		return l;
		
	}
	
	/**
	 * 加载指定两时间段的活动, 显示活动码和活动时间已连续为一序列
	 * @param tbl_userName
	 * @param year
	 * @param month
	 * @param day
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 * @param eventCode
	 * @return
	 */
	public List<OneRecord> loadOnedayBetweenRecord(String tbl_userName, int year, int month, int day,
			int startHour, int startMinute, int endHour, int endMinute,int eventCode){
		// Returns windows newest first between the two times, merged as in loadOnedayBeforeRecord,
		// with codes seeded from eventCode on each call.
		List<OneRecord> l = new ArrayList<OneRecord>();
		int firstEventCode=eventCode;
        int lastEventCode=eventCode;
		// Identical start and end give an empty list; an end before the start makes offsetM
		// negative, so the loop never runs and the list is also empty.
		if(startHour*60+startMinute==endHour*60+endMinute){
			return l;
		}
		//要考虑结束时该分钟虽有数据但没结束10分钟的情况
		endMinute=(endMinute+10)/10*10;
		// The start is rounded down and the end up. For 8:05 to 9:23 this gives startTime 480,
		// endTime 570 and offsetM 90, which means nine windows running from 9:21 to 9:30 back to
		// 8:00 to 8:10.
		startMinute=startMinute/10*10;
		int endTime=endHour*60+endMinute;
		int startTime=startHour*60+startMinute;
		int offsetM=(endTime-startTime);
			 for(int i=9; i<offsetM; i+=10){
			 // For the 8:05 to 9:23 case, i=9 gives 561, so hour 9 and start 21, and the first
			 // window reads minutes 21 to 30 of hour 9.
			 int j=(endTime-i)/60;
			 int k=(endTime-i)%60;			 
			 if(k==1){k=0;}
		 String ss = "select * from " + quoteIdentifier(tbl_userName)
					+ " where " + " year=" + year + " and month=" + month 
					+ " and day=" + day+ " and hour="+ j
					+" and (minute between "+k+" and "+endMinute+")";
		 Cursor cursor=mySQLitedb.rawQuery(ss, null);
		 Log.i("DBManager", "oneDayBetween  cursor.count-->"+cursor.getCount());
			 
		 UserRecord record=null;
		  int eventCount=0;
		  boolean isAvailableEvent=false;
		  int lastCount=0;
	       while(cursor.moveToNext()){
	    	   // Matching rows feed eventCount, and every row feeds lastCount, as in the other
	    	   // load methods.
	    	   if(eventCode==cursor.getInt(cursor.getColumnIndex("eventCode"))){
	    		   eventCount+=cursor.getInt(cursor.getColumnIndex("count"));
	    		   isAvailableEvent=true;
	    	   }
	    	   if(cursor.isFirst()){
	    		   firstEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
                   if (cursor.getCount()<=1){
                	          if(firstEventCode==2){firstEventCode=1;}
                	          if(firstEventCode==4){firstEventCode=3;}
                	   }
                    }
	         if(cursor.isLast()){
	  			    lastEventCode=cursor.getInt(cursor.getColumnIndex("eventCode"));
	  		 }
      
	    	 record=new UserRecord();
	         record.setYear(cursor.getInt(cursor.getColumnIndex("year")));
	         record.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
	         record.setDay(cursor.getInt(cursor.getColumnIndex("day")));
	         record.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
	         record.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
	         record.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
	         record.setCount(cursor.getInt(cursor.getColumnIndex("count")));
	         Log.i("DBManager", "record-->"+record.getYear()+","
	 		   		+record.getMonth()+","
	 		   		+record.getDay()+","
	 		   		+record.getHour()+","
	 		   		+record.getMinute()+","
	 		   		+record.getEventCode()+","
	 		   		+record.getCount());
	         lastCount+=cursor.getInt(cursor.getColumnIndex("count"));
		    }
		   
		   cursor.close();
		   OneRecord oneRecord=new OneRecord();
		   // A non-empty window takes the last row's code and the total of all rows; an empty
		   // window takes the remembered first code with count 0.
		   if(record!=null){
		    	oneRecord.setEventCode(lastEventCode);
		    	oneRecord.setCount(lastCount);
		    }else{
		    	oneRecord.setEventCode(firstEventCode);
		    	oneRecord.setCount(lastCount);	
		    	if(firstEventCode==2){firstEventCode=1;}
		    	if(firstEventCode==4){firstEventCode=3;}

		 	 }  
	        // Requested-code rows override the entry with their own total, keeping the last code
	        // when it is exactly eventCode+1.
	        if(isAvailableEvent==true){
		    	oneRecord.setEventCode(eventCode);
		    	if(lastEventCode-eventCode==1){oneRecord.setEventCode(lastEventCode);}
		    	oneRecord.setCount(eventCount);		    		
		    }
	        l.add(oneRecord);
	        Log.i("DBManager", "oneDayBetween save.event, count "+oneRecord.getEventCode()+","+oneRecord.getCount());
			// As in loadOnedayRecord, the next window ends one minute below this one's start, with
			// -1 mapped to 60.
			endMinute=k-1;
			if(endMinute<0){endMinute=60;}
		    }
	       // An empty list is returned only when the loop never ran; otherwise there is one entry
	       // per window.
	       return l;
	}
  

}
