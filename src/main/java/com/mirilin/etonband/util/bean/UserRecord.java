/*
 * Holds one record with its date and time split into int fields. id has a getter but no setter, so
 * it is fixed by the full constructor and stays 0 after the no-argument one.
 */
package com.mirilin.etonband.util.bean;

/**
 * One row of a user's record table: the time of the record, its event code and its count.
 */
public class UserRecord {
	private int id;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int eventCode;
	private int count;

	public UserRecord() {
	}

	/**
	 * Arguments follow the field order: id, year, month, day, hour, minute, event code, count. All
	 * are ints, so swapped arguments still compile.
	 */
	public UserRecord(int id, int year, int month, int day, int hour, int minute, int eventCode, int count) {
		this.id = id;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.eventCode = eventCode;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getEventCode() {
		return eventCode;
	}

	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
