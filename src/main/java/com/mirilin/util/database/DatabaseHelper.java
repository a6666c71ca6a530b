/*
 * SQLiteOpenHelper for the etonband.db file. onCreate runs only when the file is first created,
 * and it builds the user table with the profile, goal, alarm and device-version columns.
 */
package com.mirilin.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the band database. It holds the "user" table created here; DBManager adds one record
 * table per user name.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "etonband.db";
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade, which does nothing here.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only on a new database, so editing the statement leaves existing installs with
		// their old columns; the column names must match what DBManager reads and writes.
		db.execSQL("create table user(id integer primary key autoincrement, userName text, userSex text,"
				+ " userHeight integer, userWeight integer, userBirthdayYear integer, userBirthdayMonth integer,"
				+ " userBirthdayDay integer, userSleepStart integer, userSleepEnd integer, userSleepGoal integer,"
				+ " userMoveGoal integer, userAlarmclock integer, userAlarmclockCycle integer,"
				+ " userAlarmclockRange integer, userMoveRange integer, userAfternoonStart integer,"
				+ " userAfternoonEnd integer, userMcuVersion text, userBTVersion text, userSN text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
